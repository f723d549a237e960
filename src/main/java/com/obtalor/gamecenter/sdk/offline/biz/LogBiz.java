/*
 * Sends game-centre click reports through SdkAPI.request and returns its reply string; getInstance
 * ignores its context and always hands out the one eagerly created instance.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;

/**
 * 游戏中心日志上报
 */
public class LogBiz {
	private static final LogBiz instance = new LogBiz();

	public static LogBiz getInstance(Context context) {
		return instance;
	}

	// 界面点击日志：点击类型和点击的 id
	public String addGameClickLog(String token, int type, int clickId) {
		return SdkAPI.request("addGameClickLog", "token", token, "type", String.valueOf(type), "clickId", String.valueOf(clickId));
	}
}
