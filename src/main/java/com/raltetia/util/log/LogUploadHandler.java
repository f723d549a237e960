/*
 * Posts a log as JSON with a type tag through Support.post2 and reads success from the reply's
 * status field.
 */
package com.raltetia.util.log;

import com.obtalor.PaymentSdkV2.constants.UrlConfig;
import com.support.utils.Support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把日志内容发到错误日志接口, 服务器返回 status 1 为成功
 */
public class LogUploadHandler {
	private String type;

	public LogUploadHandler(String type) {
		this.type = type;
	}

	public boolean upload(String log) {
		return post(UrlConfig.URL_ADD_GAME_ERROR_LOG, type, log);
	}

	/**
	 * 以 {"type":type,"logdata":log} 发送到 url, 返回是否成功(status 1)
	 */
	public static boolean post(String url, String type, String log) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("logdata", log);
			String retData = new Support().post2(url, json);
			// A reply without status counts as 0, so only an explicit 1 succeeds; an unparsable
			// reply raises JSONException and returns false.
			return new JSONObject(retData).optInt("status", 0) == 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
