package com.obtalor.PaymentSdkV2.model;

import android.content.Context;

import com.obtalor.PaymentSdkV2.model.cu.FileUtils;

public class GetNice {

	// 本机号码的末 6 位数字（无号码时为 ""）：info2 = get1 + cmcid 不超过 11 位，压缩后与 info1 合计不超过 16 位
	public static String get1(Context context) {
		// Non-digits are stripped, so "+86 138-1234-5678" becomes "8613812345678" and yields
		// "345678". Shorter numbers are returned whole.
		String digits = FileUtils.getPhoneNum(context).replaceAll("\\D", "");
		return digits.length() > 6 ? digits.substring(digits.length() - 6) : digits;
	}
}
