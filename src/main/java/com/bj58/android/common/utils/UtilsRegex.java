/*
 * Checks user-entered text by length, character range or pattern and returns booleans;
 * validateNickname throws IllegalArgumentException when its bounds are inconsistent.
 */
package com.bj58.android.common.utils;

import android.text.TextUtils;

import com.bj58.android.common.CharacterParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsRegex {

	/** 验证用户昵称 */
	public static boolean validateNickname(String nickname) {
		return validateNickname(nickname, 1, 8);
	}

	/** 验证用户昵称 */
	public static boolean validateNickname(String nickname, int minLen, int maxLen) {
		if (minLen < 0)
			throw new IllegalArgumentException("nickName`s minLen must > 0!");
		if (maxLen < minLen)
			throw new IllegalArgumentException("why nickName`s maxLen < minLen?");
		// Lengths count UTF-16 chars, so under the default 1 to 8 limit each CJK character counts
		// once. A null nickname is invalid.
		return nickname != null && nickname.length() >= minLen && nickname.length() <= maxLen;
	}

	/** 验证姓名 */
	public static boolean validateRealName(String name) {
		return name != null && name.length() >= 2 && name.length() <= 25;
	}

	/** 验证中文 */
	public static boolean isChinese(String str) {
		// True when the trimmed text comes through stringFilter unchanged, meaning every character
		// lies in U+4E00..U+9FA5. The filter strips inner spaces, so "中 文" fails, while a blank
		// string gives "" equal to "" and passes.
		String trimmedStr = str.trim();
		if (trimmedStr.equals(stringFilter(trimmedStr.toString()))) {
			return true;
		} else {
			return false;
		}
	}

	/** 验证中文名字 */
	public static boolean isChineseName(String name) {
		if (name.length() > 6 || name.length() < 2) {
			return false;
		}
		return CharacterParser.isChinese(name);

	}

	/** 大小写英文、数字及中文汉字 */
	public static boolean valEngNumOrCn(String str) {
		// The + needs at least one character, so an empty string fails.
		String reg = "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/** 大小写英文及中文汉字 */
	public static boolean valEngOrCn(String str) {
		String reg = "^[a-zA-Z\\u4E00-\\u9FA5]+$";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	public static String stringFilter(String str) {
		String regEx = "[^\u4e00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 是否是正确的手机号
	 * 
	 * @param phone
	 *            手机号
	 * @return 是否是正确的手机号
	 */
	public static boolean isMobilePhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// Only the length of 11 and the leading 1 are checked; the other characters are not tested
		// as digits.
		if (phone.length() != 11) {
			return false;
		}
		if (!phone.startsWith("1")) {
			return false;
		}
		return true;
	}

	public static boolean isSmsCode(String text) {
		// Accepts four or more ASCII digits with no upper bound: "1234" and "123456" pass but
		// "123" fails.
		return Pattern.matches("^[0-9]{4,}$", text);
	}

	public static boolean isCorrectPassword(String text) {

		// One or more ASCII letters or digits, with no length limits.
		return text.matches("^[A-Za-z0-9]+$");
	}
}
