/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The first 16 characters
 * of a text key supply both the key bytes and the IV. decodeText first turns hex text (version 0)
 * or Base64 text into bytes and then decrypts them. encryptText returns raw cipher bytes with no
 * text encoding. Both return the input's own bytes unchanged when the key is null or empty, and on
 * failure they log through PushUtils2.logError and return null.
 */
package com.dortefen.wbpush.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.dortefen.wbpush.PushUtils2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcCipher {

	/**
	 * The key bytes also serve as the IV, which must be 16 bytes long. So only keys whose first 16
	 * characters encode to exactly 16 bytes can work; any other length is caught and gives null.
	 */
	public static byte[] decodeText(String keyS, String selfDT, int selfVersion) {
		byte[] decrypted = null;
		if(TextUtils.isEmpty(keyS)) {
			return selfDT.getBytes();
		}

		try {
			// version 0 carries hex text, others Base64
			if(selfVersion == 0) {
				decrypted=hexToBytes(selfDT);
			} else {
				decrypted=Base64.decode(selfDT.getBytes(), 0);
			}

			// Truncates the key, so a 20-character key keeps only characters 0 to 15; a shorter
			// key is left as it is.
			if (keyS.length() > 16) {
				keyS=keyS.substring(0, 16);
			}
			// Uses the platform default charset, so both ends must agree on it for non-ASCII keys.
			byte[] key= keyS.getBytes();
			
			byte[] original=decrypt(key, key, decrypted);
			return original;
		}catch(Exception ex){
			PushUtils2.logError("dec", ex.toString());
			return null;
		}
	}
	
	/**
	 * Reads two hex digits per byte, and integer halving ignores an odd trailing digit: "abc"
	 * gives the single byte 0xAB. Text that is not hex throws NumberFormatException, which
	 * decodeText catches.
	 */
	private static byte[] hexToBytes(String str){
		byte[] bytes=new byte[str.length() / 2];
		for(int i=0;i<bytes.length;i++){
			bytes[i]= Integer.valueOf(str.substring(2*i, 2*i+2), 16).byteValue();
		}
		return bytes;
	}
	
	private static byte[] decrypt(byte[] key, byte[] iv, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
		return cipher.doFinal(encrypted);
	}
	 
	
	/**
	 * The result is always a multiple of 16 bytes because PKCS5 adds 1 to 16 pad bytes: 5 bytes of
	 * text give 16, and 16 give 32.
	 */
	public static byte[] encryptText(String keyS,String selfDT) {
		byte[] encrypted = null;
		
		if(TextUtils.isEmpty(keyS)){
			return selfDT.getBytes();
		}
		try {
			if (keyS.length() > 16) {
				keyS=keyS.substring(0, 16);
			}
			byte[] key= keyS.getBytes();
			byte[] iv=key;
			byte[] byteValue =selfDT.getBytes();
			byte[] encryptedData= encrypt(key, iv, byteValue);
			return encryptedData;
		}catch(Exception ex){
			PushUtils2.logError("enc", ex.toString());
		}
		return encrypted;
	}

	private static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(data);
	}
}
