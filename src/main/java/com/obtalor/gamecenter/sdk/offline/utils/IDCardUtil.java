/*
 * Checks an 18-character resident ID number in stages and returns "yes" or the message of the
 * first stage that fails; every check is static and keeps no state.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 居民身份证号码校验 (GB 11643: 18 位, 前 17 位数字, 最后一位 ISO 7064 MOD 11-2 校验码)
 */
public class IDCardUtil {
	// 15 位一代证已于 2013 年停用, 只认 18 位
	private static final int ID_LENGTH = 18;
	/**
	 * Weight for each of the first 17 digits; the weighted sum mod 11 indexes CHECK_CODES, e.g. a
	 * sum of 13 gives 13 % 11 = 2, so the last character must be X.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";
	private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15",
			"21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44",
			"45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82");

	/**
	 * 校验身份证号, 合法返回 "yes", 否则返回给用户看的原因
	 */
	public static String IDCardValidate(String id) {
		if (id.length() != ID_LENGTH) {
			return "身份证号码长度应该为18位";
		}
		// 输入框不限大小写, 小写 x 按 X 算
		String upper = id.toUpperCase();
		if (!upper.matches("\\d{17}[\\dX]")) {
			return "身份证号码前17位应为数字, 最后一位应为数字或X";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as month 13 or day 32 instead of
		// rolling them into the next month or year.
		format.setLenient(false);
		try {
			Date birth = format.parse(upper.substring(6, 14));
			if (birth.after(new Date())) {
				return "身份证出生日期无效";
			}
		} catch (ParseException e) {
			return "身份证出生日期无效";
		}
		if (!PROVINCES.contains(upper.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		int sum = 0;
		for (int i = 0; i < WEIGHTS.length; i++) {
			// Subtracting '0' yields 0 to 9 here only because the regex already forced the first
			// 17 characters to be digits.
			sum += (upper.charAt(i) - '0') * WEIGHTS[i];
		}
		if (CHECK_CODES.charAt(sum % 11) != upper.charAt(17)) {
			return "身份证校验码错误, 不是合法的身份证号码";
		}
		return "yes";
	}
}
