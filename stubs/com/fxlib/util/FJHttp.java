// Stand-in for the fxlib HTTP helper (not available here): a form request through HttpURLConnection.
package com.fxlib.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FJHttp {

	/**
	 * Posts params (an already encoded form, "a=1&b=2") and returns the answer body; "" when the
	 * request fails. Every caller passes "post" as the method.
	 */
	public static String request(String url, String params, String method) {
		return send(url, params == null ? "" : params, "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/**
	 * Posts body with the given content type and returns the answer body; "" when the request
	 * fails. Support's JSON post goes through here too.
	 */
	public static String send(String url, String body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
			return FJFile.read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
