// Stand-in for the fxlib HTTP helper (not available here): a form request through HttpURLConnection.
package com.fxlib.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FJHttp {

	/**
	 * Sends params (an already encoded form, "a=1&b=2") by method "post" (as the body) or "get"
	 * (as the query) and returns the answer body; "" when the request fails.
	 */
	public static String request(String url, String params, String method) {
		boolean post = "post".equalsIgnoreCase(method);
		if (!post && params != null && params.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + params;
		}
		return send(url, post ? (params == null ? "" : params) : null,
				"application/x-www-form-urlencoded; charset=UTF-8");
	}

	/**
	 * Posts body with the given content type (a GET when body is null) and returns the answer
	 * body; "" when the request fails. Support's JSON post goes through here too.
	 */
	public static String send(String url, String body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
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
