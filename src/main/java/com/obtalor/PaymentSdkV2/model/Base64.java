/*
 * Turns a number into a short string, either by repeated division (base 62) or by bit shifting
 * (base 2^shift). Both use one shared 64-character digit table.
 */
package com.obtalor.PaymentSdkV2.model;

/**
 * 把数字压成短串：_10_to_62 为 62 进制（0-9a-zA-Z），CompressNumber 为 2^shift 进制（再加 +/ 共 64 个字符）。
 */
public class Base64 {
	final static char[] digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+/".toCharArray();

	public static String _10_to_62(long number) {
		StringBuilder sb = new StringBuilder();
		do {
			// The do-while loop makes 0 give "0", and 62 gives "10". A negative number produces a
			// negative index and throws.
			sb.insert(0, digits[(int) (number % 62)]);
			number /= 62;
		} while (number > 0);
		return sb.toString();
	}

	public static String CompressNumber(long number, int shift) {
		char[] buf = new char[64];
		int charPos = 64;
		// shift must be 1 to 6 for every digit to fit the table. For example, 255 with shift 4
		// gives "ff". The unsigned shift lets negative numbers end the loop too.
		long mask = (1L << shift) - 1;
		do {
			buf[--charPos] = digits[(int) (number & mask)];
			number >>>= shift;
		} while (number != 0);
		return new String(buf, charPos, 64 - charPos);
	}
}
