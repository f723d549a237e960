/*
 * Holds today's date as yyyy-MM-dd, fixed once when the class loads.
 */
package com.obtalor.PaymentSdkV2.constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {
	// 今天（yyyy-MM-dd），getDaySub 以它为终点
	public static String DATATIME = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
}
