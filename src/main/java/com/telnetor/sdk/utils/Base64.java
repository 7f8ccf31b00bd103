/*
 * Encodes bytes to standard Base64 text and decodes it back, using the 64-character alphabet with
 * = padding. encode inserts a space after every 15 groups, and decode skips whitespace between
 * groups, so its own output decodes again.
 */
package com.telnetor.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * '=' maps to 0 so a padded final group can still be combined into 24 bits; any other
	 * character outside the alphabet throws RuntimeException.
	 */
	private static int decodeChar(char ch) {
		if ((ch >= 'A') && (ch <= 'Z')) {
			return ch - 'A';
		}
		if ((ch >= 'a') && (ch <= 'z')) {
			return 26 + (ch - 'a');
		}
		if ((ch >= '0') && (ch <= '9')) {
			return 52 + (ch - '0');
		}

		int j = 62;

		switch (ch) {
		case '+':
			j = 62;
			break;
		case '/':
			j = 63;
			break;
		case '=':
			j = 0;
			break;
		default:
			throw new RuntimeException("unexpected code: " + ch);
		}

		return j;
	}

	private static void decodeTo(String s, OutputStream out) throws IOException {
		int len = s.length();
		int i = 0;
		while (i < len) {
			while ((i < len) && (s.charAt(i) <= ' ')) {
				i++;
			}
			if (i == len) {
				return;
			}
			// Four 6-bit values make one 24-bit group. For "TWE=": 19<<18 + 22<<12 + 4<<6 + 0 =
			// 5071104, giving bytes 77 and 97, and the = in the fourth place stops before a third
			// byte. Whitespace is skipped only before a group, so each group of four must be
			// contiguous.
			int tri = (decodeChar(s.charAt(i)) << 18)
					+ (decodeChar(s.charAt(i + 1)) << 12)
					+ (decodeChar(s.charAt(i + 2)) << 6)
					+ decodeChar(s.charAt(i + 3));

			out.write(tri >> 16 & 0xFF);
			if (s.charAt(i + 2) == '=') {
				return;
			}
			out.write(tri >> 8 & 0xFF);
			if (s.charAt(i + 3) == '=') {
				return;
			}
			out.write(tri & 0xFF);
			i += 4;
		}
	}

	public static byte[] decode(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decodeTo(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			System.err.println("Error while decoding BASE64: " + ex.toString());
		}
		return decodedBytes;
	}

	public static String encode(byte[] in) {
		int iLen = in.length;

		StringBuffer sb = new StringBuffer(in.length * 3 / 2);

		int end = iLen - 3;
		int i = 0;
		int iOff = 0;
		int line = 0;
		while (i <= end) {
			int d = ((in[(iOff++)] & 0xFF) << 16) | ((in[(iOff++)] & 0xFF) << 8)
					| in[(iOff++)] & 0xFF;

			sb.append(ALPHABET[(d >> 18 & 0x3F)]);
			sb.append(ALPHABET[(d >> 12 & 0x3F)]);
			sb.append(ALPHABET[(d >> 6 & 0x3F)]);
			sb.append(ALPHABET[(d & 0x3F)]);

			i += 3;

			// line runs from 0 to 14, so the space follows each 15th group, that is every 60
			// output characters.
			if (line++ >= 14) {
				line = 0;
				sb.append(" ");
			}
		}

		// Two leftover bytes give three characters plus one =, one leftover byte gives two plus
		// ==; an empty array yields an empty string.
		if (i == iLen - 2) {
			int d = ((in[(iOff++)] & 0xFF) << 16)
					| ((in[(iOff++)] & 0xFF) << 8);

			sb.append(ALPHABET[(d >> 18 & 0x3F)]);
			sb.append(ALPHABET[(d >> 12 & 0x3F)]);
			sb.append(ALPHABET[(d >> 6 & 0x3F)]);
			sb.append("=");
		} else if (i == iLen - 1) {
			int d = (in[iOff] & 0xFF) << 16;

			sb.append(ALPHABET[(d >> 18 & 0x3F)]);
			sb.append(ALPHABET[(d >> 12 & 0x3F)]);
			sb.append("==");
		}

		return sb.toString();
	}
}
