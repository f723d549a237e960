/*
 * Static helpers that read device data (MAC address and line number) and the cuPayinfo settings
 * block. Each returns a fallback rather than throwing.
 */
package com.obtalor.PaymentSdkV2.model.cu;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.obtalor.PaymentSdkV2.PaymentJoy;

import java.util.UUID;

import org.json.JSONObject;

public class FileUtils {

	// 联通计费信息取自设置 payment.json 的 cuPayinfo（channel_code、cpinfo.app_id、cpinfo.cp_id），没有时为 ""
	public static String getpayinfo(Context context) {
		JSONObject info = PaymentJoy.getConfig(context).optJSONObject("cuPayinfo");
		// Returns the block re-serialised as JSON text, not as a parsed object.
		return info == null ? "" : info.toString();
	}

	public static String getMacAddr(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any failure, such as a missing service, returns "".
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	// 本机号码；没有读电话状态的权限或没有号码时为 ""
	public static String getPhoneNum(Context context) {
		try {
			String num = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return num == null ? "" : num;
		} catch (Exception e) {
			return "";
		}
	}

	// 包月（10 元）上报的唯一号：每次一个新的 32 位 UUID
	public static String getMonth10UUID() {
		// Nothing is stored, so every call returns a new id.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
