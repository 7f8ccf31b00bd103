/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding under an all-zero IV, exchanging
 * ciphertext as uppercase hex text. deriveKey turns a seed string into the key, and its method
 * depends on the Android version, so both ends must take the same branch for one seed to give one
 * key. encrypt goes from seed to key, then from text bytes to cipher bytes to hex. decrypt
 * reverses this through hexToBytes and builds the result with the platform default charset.
 * Exceptions are not caught here and reach the caller.
 */
package com.dortefen.wbpush.crypto;

import android.os.Build;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HexAesCipher {

   /**
    * Writes the high nibble, then the low nibble, as uppercase digits. The & 0x0f masks off sign
    * bits, so byte -1 becomes "FF" and 10 becomes "0A".
    */
   private static void appendHexByte(StringBuffer sb, byte b) { 
       sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)); 
       sb.append("0123456789ABCDEF".charAt(b & 0x0f)); 
   } 

   private static byte[] encryptAes(byte[] raw, byte[] text) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException { 
       SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES"); 
       Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); 
       // getBlockSize is 16 for AES, so the IV is 16 zero bytes; decryptAes builds the identical
       // IV, which is what lets it undo this step.
       IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]); 
       cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
       return cipher.doFinal(text); 
   } 
   
   private static byte[] decryptAes(byte[] raw, byte[] text) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
       SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES"); 
       Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); 
       IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]); 
       cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
       return cipher.doFinal(text); 
     }

   /**
    * Below API 24 (VERSION_CODES.N), a SHA1PRNG from the provider named "Crypto" is seeded with
    * the data and feeds a 128-bit KeyGenerator, giving a 16-byte key. From N on, the key is the
    * 32-byte SHA-256 digest, so AES-256 is used. The two branches give different keys for the same
    * seed.
    */
   private static byte[] deriveKey(byte[] data) throws NoSuchAlgorithmException, NoSuchProviderException {
       if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
           KeyGenerator kgen = KeyGenerator.getInstance("AES");
           SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
           sr.setSeed(data);
           kgen.init(128, sr);
           SecretKey skey = kgen.generateKey();
           return skey.getEncoded();
       } else {
           MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
           messageDigest.update(data, 0, data.length);
           return messageDigest.digest();
       }
   }

   /**
    * A null input gives the empty string; otherwise the output length is exactly twice the byte
    * count.
    */
   private static String toHex(byte[] buf) {
       if (buf == null) {
           return "";
       } else {
           StringBuffer result = new StringBuffer(2 * buf.length);
           for (int i = 0; i < buf.length; i++) {
               appendHexByte(result, buf[i]);
           }
           return result.toString();
       }
   }

   public static String encrypt(String seed, String cleartext) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
       byte[] rawKey = deriveKey(seed.getBytes());
       byte[] result = encryptAes(rawKey, cleartext.getBytes());
       return toHex(result);
   }

   /**
    * A seed or ciphertext that does not match usually surfaces as BadPaddingException from
    * doFinal. Text that is not hex throws NumberFormatException.
    */
   public static String decrypt(String seed, String encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
       byte[] rawKey = deriveKey(seed.getBytes());
       byte[] enc = hexToBytes(encrypted);
       byte[] result = decryptAes(rawKey, enc);
       return new String(result);
   }

   /**
    * Integer.valueOf with radix 16 accepts upper- or lowercase digits, so this reads what toHex
    * writes. An odd trailing digit is dropped.
    */
   private static byte[] hexToBytes(String str) {
       byte[] bytes = new byte[str.length() / 2];

       for (int i = 0; i < bytes.length; i++)
       {
           bytes[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16)
                   .byteValue();
       }

       return bytes;
   }
}
