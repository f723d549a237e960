/*
 * Encodes text by shifting each byte by a key-driven amount and spelling every byte as two capital
 * letters; a negative key reverses both steps.
 */
package com.raltetia.util;

public class StringCodec{

	private static String toLetterPair(byte b) {
		int u = b + 128;
		// b + 128 lies in 0..255, so the first letter is A..J and the second A..Z; byte 65 gives u
		// 193, which is "HL".
		return (char) (u / 26 + 65) + "" + (char) (u % 26 + 65);
	}

	private static byte letterPairToByte(String letterPair) {
		return (byte) ((letterPair.charAt(0) - 65) * 26 + (letterPair.charAt(1) - 65) - 128);
	}

	/**
	 * 位移式的加密解密
	 */
	public static String shiftString(String data, int encryptKey) {
		String result = "";
		if (data != null && !data.equals("")) {
			int encryptFlag = 1;
			if (encryptKey < 0) {
				encryptKey *= -1;
				encryptFlag = -1;
			}

			byte[] dataBytes = null;
			if (encryptFlag == -1) {// 解密模式下
				dataBytes = lettersToBytes(data);
			} else {
				dataBytes = data.getBytes();
			}

			int oneEncryptKey = 0;
			for (int i = 0; i < dataBytes.length; i++) {
				// The key is read as base-3 digits, one per byte, and reloaded when they run out:
				// key 5 shifts bytes by 2, 1, 2, 1 and so on.
				if (oneEncryptKey == 0) {
					oneEncryptKey = encryptKey;
				}
				int c = dataBytes[i] + encryptFlag * (oneEncryptKey % 3);
				if (c > 127) {
					c = c - 255;
				} else if (c < -128) {
					c = c + 255;
				}
				dataBytes[i] = (byte) c;
				oneEncryptKey = oneEncryptKey / 3;
			}
			if (encryptFlag == 1) {// 加密模式下
				result = bytesToLetters(dataBytes);
			} else {
				result = new String(dataBytes);
			}

		}

		return result;
	}

	private static String bytesToLetters(byte[] bytes) {
		String output = "";
		int len = bytes.length;
		for (int i = 0; i < len; i++) {
			output += toLetterPair(bytes[i]);
		}
		return output;
	}

	private static byte[] lettersToBytes(String letters) {
		byte[] bytes = new byte[letters.length() / 2];
		// A trailing odd letter is ignored.
		for (int i = 0; i + 1 < letters.length(); i += 2) {
			String letterPair = letters.substring(i, i + 2);
			bytes[i / 2] = letterPairToByte(letterPair);
		}
		return bytes;
	}
}
