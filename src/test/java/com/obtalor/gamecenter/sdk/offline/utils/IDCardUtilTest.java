/*
 * Checks that IDCardUtil.IDCardValidate returns "yes" for a valid number in either letter case,
 * and otherwise a message naming the failed rule.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IDCardUtilTest {

	private static String v(String id) {
		return IDCardUtil.IDCardValidate(id);
	}

	@Test
	public void validNumberAndLowerCaseX() {
		assertEquals("yes", v("11010519491231002X"));
		assertEquals("yes", v("11010519491231002x"));
	}

	@Test
	public void eachRuleGivesItsReason() {
		// Seventeen characters, one short.
		assertEquals("身份证号码长度应该为18位", v("44030019900101123"));
		assertEquals("身份证号码前17位应为数字, 最后一位应为数字或X", v("44030019900101123A"));
		// 1900 年不是闰年; 2999 年还没到
		assertEquals("身份证出生日期无效", v("51010019000229001X"));
		assertEquals("身份证出生日期无效", v("440300299901011231"));
		// Area code 99 is rejected.
		assertEquals("身份证地区编码错误", v("990300199001011235"));
		assertEquals("身份证校验码错误, 不是合法的身份证号码", v("110105194912310021"));
	}
}
