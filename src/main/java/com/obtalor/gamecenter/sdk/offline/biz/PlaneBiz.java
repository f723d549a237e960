/*
 * Sends a name and ID-card number through SdkAPI.request as the name and idCard fields and returns
 * the reply.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;

/**
 * 实名认证上报
 */
public class PlaneBiz {
	public PlaneBiz(Context context) {
	}

	// 上报姓名和身份证号，返回服务器的回答
	public String uploaduseList(String name, String id) {
		return SdkAPI.request("uploaduseList", "name", name, "idCard", id);
	}
}
