package com.telnetor.sdk.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The cashier protocol's encoding: triple DES (CBC, PKCS5 padding) over UTF-8 text, carried as
 * Base64. Requests carry encoded values (the WeChat appid) and the cashier answers with encoded
 * JSON; the cashier server uses the same key and iv.
 */
public class Des3 {
    private static final String SECRET_KEY = "telnetor.sdk.cashier.key";
    private static final String IV = "01234567";
    private static final String ENCODING = "utf-8";

    private static Cipher cipher(int mode) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING));
        Key key = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec(IV.getBytes(ENCODING)));
        return cipher;
    }

    public static String encode(String plainText) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(ENCODING));
        return Base64.encode(encrypted);
    }

    public static String decode(String encryptText) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText));
        return new String(decrypted, ENCODING);
    }
}
