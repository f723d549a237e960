// Stand-in for the fxlib file helper (not available here): reads a whole file or stream as UTF-8 text.
package com.fxlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FJFile {

	/** The file's text, "" when it is missing or cannot be read. */
	public static String read(String path) {
		if (!new File(path).isFile()) {
			return "";
		}
		try {
			return read(new FileInputStream(path));
		} catch (IOException e) {
			return "";
		}
	}

	/** All of the stream's text (UTF-8); the stream is closed. "" when it cannot be read. */
	public static String read(InputStream in) {
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
