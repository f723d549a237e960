package com.obtalor.gamecenter.sdk.offline.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IDCardUtilTest {
	private static final String CHECK = "身份证校验码错误, 不是合法的身份证号码";
	private static final String DATE = "身份证出生日期无效";

	private static String v(String id) {
		return IDCardUtil.IDCardValidate(id);
	}

	@Test
	public void checkCharacter() {
		assertEquals("yes", v("11010519491231002X"));
		assertEquals("yes", v("440300199001011238"));
		assertEquals(CHECK, v("440300199001011239"));
		assertEquals(CHECK, v("110105194912310021"));
		assertEquals(CHECK, v("44030019900101123X"));
	}

	@Test
	public void birthDate() {
		assertEquals("yes", v("510100200002290016"));
		// 1900 年不是闰年, 2 月 30 日不存在, 2999 年还没到
		assertEquals(DATE, v("51010019000229001X"));
		assertEquals(DATE, v("440300199002301237"));
		assertEquals(DATE, v("440300299901011231"));
	}

	@Test
	public void province() {
		assertEquals("身份证地区编码错误", v("990300199001011235"));
	}

	@Test
	public void lengthAndCharacters() {
		String length = "身份证号码长度应该为18位";
		assertEquals(length, v("44030019900101123"));
		assertEquals(length, v("4403001990010112380"));
		assertEquals(length, v("440300900101123"));
		String chars = "身份证号码前17位应为数字, 最后一位应为数字或X";
		assertEquals(chars, v("44030019900101123A"));
		assertEquals(chars, v("4403001990010112X8"));
	}

	@Test
	public void lowerCaseX() {
		assertEquals("yes", v("11010519491231002x"));
	}
}
