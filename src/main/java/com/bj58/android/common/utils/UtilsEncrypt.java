/*
 * Hashes strings and files to MD5 hex, encrypts and decrypts text with AES using hex as the
 * transport form, and builds request signatures by joining values and hashing the result.
 * calcHeaderSign produces the hsign value for UtilsHttp's signed headers. encryptCirclePostMD5 and
 * getEncodedTimestamp each return a small map holding a key or timestamp plus its signature. Three
 * hex encoders coexist: getHashString and stringToMD5 emit lowercase, parseByte2HexStr emits
 * uppercase, and getMd5FromFile left-pads a BigInteger to 32 lowercase digits. Failures are
 * printed or logged and usually come back as null rather than as exceptions.
 */
package com.bj58.android.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class UtilsEncrypt {

	/**
	 * Signs only the values, never the keys. Keys are walked in sorted order and 'hurl' is
	 * skipped. Values that UtilsString.isEmpty reports as empty become the text null, each value
	 * is followed by '_', and the fixed suffix literal is appended before getMD5Encode runs.
	 * Example: {b="2", a="", hurl="x"} yields "null_2_" plus the suffix. Adding or renaming any
	 * key shifts the sort order and so changes the signature the receiver must reproduce.
	 */
	public static String calcHeaderSign(HashMap<String, String> map) {
		
		StringBuilder stringBuilder = new StringBuilder();
		TreeSet<String> hTree = new TreeSet<String>(map.keySet());
		
		for (String key : hTree) {
			if(key.equals("hurl"))
				continue;
			stringBuilder.append((UtilsString.isEmpty(map.get(key)) ? "null": map.get(key)) + "_");
		}
		stringBuilder.append("YOUR_HEADER_SIGN_SALT");
		
		return getMD5Encode(stringBuilder.toString());
	}

	/**
	 * 验证MD5码 应先判断file是否存在
	 * 
	 * @param file
	 * @param md5str
	 * @return 如果MD5验证通过则返回true
	 */
	public static boolean calculateMD5(File file, String md5str) {
		// An empty expected digest returns success without reading the file. Otherwise a missing
		// file or a read failure gives a null digest and so false. The comparison ignores case
		// because getMd5FromFile returns lowercase hex.
		if(TextUtils.isEmpty(md5str)){
			L.d("UtilsFile", "目标MD5为空，直接返回成功");
			return true;
		}
		
		String md5ResStr = getMd5FromFile(file);
		
		return !TextUtils.isEmpty(md5ResStr) && md5ResStr.equalsIgnoreCase(md5str);
	}

	/** 解密 */
	public static String decrypt(String decrString, String randomKey) {
		try {
			byte[] rawKey = randomKey.getBytes(); // AES密钥长度须为16、24或32字节
			// The key bytes are used as given, with no hashing or padding.
			// Cipher.getInstance("AES") takes the default provider's mode and padding, so text
			// from encrypt decrypts here only if that provider and BC resolve "AES" the same way.
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			// Accepts hex of either case. An empty string returns null here, while non-hex
			// characters throw NumberFormatException, which none of the catch blocks below handle.
			byte[] decodeBytes = parseHexStr2Byte(decrString);
			if (decodeBytes == null)
				return null;
			byte[] original = cipher.doFinal(decodeBytes);

			// The plaintext is decoded with the platform default charset, whereas encrypt encodes
			// it as UTF-8.
			String originalString = new String(original); 
			return originalString;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 加密 */
	public static String encrypt(String Key, String text) {
		try {
			byte[] raw = Key.getBytes(); // AES密钥长度须为16、24或32字节
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			// The argument order is key first, then text, the reverse of decrypt. The plaintext is
			// UTF-8 encoded, enciphered with the BC provider's AES and returned as uppercase hex,
			// two characters per byte, so a 16-byte block becomes 32 characters. Any of the listed
			// exceptions yields null.
			Provider provider = Security.getProvider("BC");
			Cipher cipher = Cipher.getInstance("AES", provider);
			byte[] byteRresult = text.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(byteRresult);
			String encryptedString = parseByte2HexStr(encrypted);
			return encryptedString;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static HashMap<String, String> encryptCirclePostMD5(String str) {

		HashMap<String, String> map = new HashMap<String, String>();
		// A fresh 20-character random key is returned as fku. The signature hashes the key's first
		// five characters, then str, then its characters 13 to 19. Example: key
		// ABCDEFGHIJKLMNOPQRST with str x hashes "ABCDExNOPQRST". A key shorter than 20 characters
		// would make substring throw.
		String key = UtilsString.getRandomString(20);
		map.put("fku", key);
		String singStr = key.substring(0, 5) + str + key.substring(13, 20);
		String singup = stringToMD5(singStr);
		map.put("singup", singup);

		return map;

	}

	public static Map<String, String> getEncodedTimestamp(String str) {

		Map<String, String> map = new HashMap<String, String>();

		// The same t is both stored and signed, so timestamp and timestampsingup always match. The
		// signed text is key[0,5) + str + "=" + t + key[13,20), which needs the key literal to
		// have at least 20 characters.
		long t = System.currentTimeMillis();
		
		 map.put("timestamp", t+"");
		 String userkey = "YOUR_TIMESTAMP_SIGN_KEY";
		 
		 String singStr = userkey.substring(0, 5) + str + "=" + t + userkey.substring(13, 20);
		 String singup = stringToMD5(singStr);
		 map.put("timestampsingup", singup);
	
		return map;
	}

	/**
	 * Emits the high nibble of each byte, then the low one, in lowercase hex, so an MD5 digest
	 * gives 32 characters; byte 0x0A becomes "0a". Calling digest() also resets the MessageDigest.
	 */
	private static String getHashString(MessageDigest digest) { 
		StringBuilder builder = new StringBuilder(); 
		for (byte b : digest.digest()) { 
			builder.append(Integer.toHexString((b >> 4) & 0xf)); 
			builder.append(Integer.toHexString(b & 0xf)); 
		} 

		return builder.toString(); 
	} 

	public static String getMD5Encode(String content) { 
		MessageDigest digest = null; 
		try { 
			// Hashes the UTF-8 bytes of content. The output matches stringToMD5's 32 lowercase
			// characters for the same input.
			digest = MessageDigest.getInstance("MD5");
			digest.reset(); 
			digest.update(content.getBytes("UTF-8")); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace(); 
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace(); 
		} 

		return getHashString(digest); 

	} 

	/**
	 * 计算文件的MD5
	 * 
	 * @param file
	 *            要计算的文件
	 * @return null 当文件不存在或计算MD5异常或MD5算法不存在时
	 */
	public static String getMd5FromFile(File file) {
		if (file == null) {
			return null;
		}
		if (!file.exists()) {
			return null;
		}
		MessageDigest md5 = null;
		InputStream inputStream = null;
		try {
			md5 = MessageDigest.getInstance("MD5"); // MD5
			inputStream = new FileInputStream(file);
			// Reads the file in 8 KB chunks so a large file is never loaded whole. read returns -1
			// at end of file, which ends the loop.
			byte[] buffer = new byte[8192]; // 8k
			int len;
			while ((len = inputStream.read(buffer)) > 0) {
				md5.update(buffer, 0, len);
			}
			byte[] digest = md5.digest();
			// Signum 1 keeps the digest positive, but toString(16) drops leading zeros. %32s
			// therefore left-pads with spaces, which are then turned into '0'. Example: a digest
			// starting 0x0A gives a 31-character "a..." that becomes "0a...".
			BigInteger bigInt = new BigInteger(1, digest);
			String md5String = String.format("%32s", bigInt.toString(16));
			return md5String.replace(' ', '0');
		} catch (NoSuchAlgorithmException e) {

			L.e("UtilsFile", "不支持MD5算法", e);

			return null;
		} catch (FileNotFoundException e) {

			L.e("UtilsFile", "没有找到匹配的MD5待验证文件", e);

			return null;
		} catch (IOException e) {

			return null;
		} finally {
			// Closing in finally releases the stream on every return path, including the catch
			// branches.
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				L.e("UtilsFile", "关闭MD5输入流异常", e);
			}
		}
	}

	private static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF maps signed bytes to 0..255, and single digits get a leading zero:
			// byte -1 becomes "FF" and byte 5 becomes "05".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	public static byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr.length() < 1)
			return null;
		// Each pair of hex digits becomes high*16+low, so "0A" gives 10 and "FF" gives 255, stored
		// as byte -1. With an odd length, the integer division drops the last digit.
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}
	
	public static String stringToMD5(String plainText) {
		  byte[] secretBytes = null;
		  try {
		   secretBytes = MessageDigest.getInstance("MD5").digest(
		     plainText.getBytes("UTF-8"));
		  } catch (NoSuchAlgorithmException e) {
		   e.printStackTrace();
		   return null;
		  } catch (UnsupportedEncodingException e) {
		   e.printStackTrace();
		   return null;
		  }
		  // Each byte below 0x10 gets a leading zero, so the result is 32 lowercase hex
		  // characters; byte 0x07 becomes "07".
		  StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
		  for (byte b : secretBytes) {
		   int i = b & 0xff;
		   if (i < 0x10)
		    md5code.append("0");
		   md5code.append(Integer.toHexString(i));
		  }
		  return md5code.toString();
		 }
}
