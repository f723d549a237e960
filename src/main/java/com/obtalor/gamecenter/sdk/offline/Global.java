package com.obtalor.gamecenter.sdk.offline;

import android.content.Context;

/**
 * 游戏中心的全局状态
 */
public class Global {
	// 游戏的 Activity，由 SdkAPI.initAPIT 设置
	public static Context gameContext = null;
}
