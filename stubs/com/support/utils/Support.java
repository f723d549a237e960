// Stand-in for the support library's HTTP helper (not available here): posts a JSON body through HttpURLConnection.
package com.support.utils;

import com.fxlib.util.FJHttp;

import org.json.JSONObject;

public class Support {

	/** Posts json to url and returns the answer body; "" on any failure, never null. */
	public String post2(String url, JSONObject json) {
		return FJHttp.send(url, String.valueOf(json), "application/json; charset=UTF-8");
	}
}
