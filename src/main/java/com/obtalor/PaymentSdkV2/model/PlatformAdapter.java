/*
 * Base class for one operator's payment platform. PaymentJoy creates the subclass by reflection,
 * sets the activity, fills the payment map and then calls onCreate. startPay records the charge
 * point and calls the subclass's pay. pay can use getOrderinfo to post an order form built from
 * the shared settings and that map. exitGame, moreGame, isMusicOn and the lifecycle hooks have
 * defaults that subclasses may override.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.Activity;
import android.content.Context;

import com.fxlib.util.FJHttp;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.PaymentJoy;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 各运营商支付平台的基类。PaymentJoy 建一个平台，设好 activity 与支付参数后调用它。
 */
public abstract class PlatformAdapter {
	private Activity mActivity;
	// CHARGE_POINT、GAME_NAME、CHANNEL_ID
	private HashMap<String, String> mPaymentMap = new HashMap<String, String>();

	public PlatformAdapter() {
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public HashMap<String, String> getPaymentMap() {
		return mPaymentMap;
	}

	/** 设置（含计费点 charges.chargePoint_N） */
	public JSONObject getPaymentConfig() {
		// Uses the activity from setActivity, so call this only after that.
		return PaymentJoy.getConfig(mActivity);
	}

	public static String getDefaultConfig(Context context, String key, String def) {
		return PaymentJoy.getConfig(context).optString(key, def);
	}

	public static String getDefaultConfig(Context context, String key) {
		return getDefaultConfig(context, key, "");
	}

	/** 填入计费点后调用平台的 pay（pay 是 protected，PaymentJoy 在别的包里） */
	public void startPay(String chargeIndex, PaymentCallback callback) {
		// Must run before pay, because getOrderinfo reads CHARGE_POINT from this map.
		mPaymentMap.put("CHARGE_POINT", chargeIndex);
		pay(callback);
	}

	/**
	 * 下单：以表单 post 游戏号、渠道号、计费点、价格、uid 与 extra，返回服务器的应答（失败时为 ""）。
	 */
	public String getOrderinfo(String url, HashMap<String, String> extra) {
		String chargeIndex = mPaymentMap.get("CHARGE_POINT");
		// Literal dotted key, such as "charges.chargePoint_2". When there is no entry, goodsPrice
		// is sent empty.
		JSONObject charge = getPaymentConfig().optJSONObject("charges.chargePoint_" + chargeIndex);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameId", PaymentJoy.getgameid(mActivity));
		params.put("channelId", PaymentJoy.getcid(mActivity));
		params.put("chargePoint", chargeIndex);
		params.put("goodsPrice", charge == null ? "" : charge.optString("goodsPrice"));
		params.put("uid", PaymentJoy.Uid);
		if (extra != null) {
			// Extra entries replace standard entries that have the same key.
			params.putAll(extra);
		}
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values become empty. For example, gameId 12 and chargePoint 2 give a body
				// such as gameId=12&chargePoint=2, with the pairs in HashMap order.
				String value = e.getValue() == null ? "" : e.getValue();
				body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return FJHttp.request(url, body.toString(), "post");
	}

	/** 能加载到的 Platform 类的后缀 */
	public static ArrayList<String> getSupportPlatform() {
		ArrayList<String> platforms = new ArrayList<String>();
		// Each suffix is probed separately. A Throwable from a class that won't load only drops
		// that suffix.
		for (String platform : new String[] { "CM150", "CU", "CT", "360" }) {
			try {
				Class.forName("com.obtalor.PaymentSdkV2.model.Platform" + platform);
				platforms.add(platform);
			} catch (Throwable e) {
			}
		}
		return platforms;
	}

	public abstract void onCreate(PaymentCallback callback);

	protected abstract void pay(PaymentCallback callback);

	/** 运营商没有退出界面时直接确认退出 */
	public void exitGame(PaymentCallback callback) {
		// By default, exit is confirmed at once with code 100.
		callback.onCallback(100, "成功退出", null);
	}

	public void moreGame(PaymentCallback callback) {
		callback.onCallback(101, "不支持更多游戏", null);
	}

	public boolean isMusicOn() {
		return true;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
