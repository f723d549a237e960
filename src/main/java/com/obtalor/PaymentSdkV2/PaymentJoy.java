/*
 * Static entry point that the game calls. init reads the asset JSON settings and records the
 * first-run date, the SIM operator and the device ids. It then loads a PlatformAdapter subclass by
 * name, chosen from the operator, and gives it the activity, game name and channel id. pay,
 * exitGame, moreGame and isMusicOn forward to that platform. pay wraps the game's callback so each
 * result is first reported through PayLog. The settings object is cached in mConfig and shared
 * with PlatformAdapter and FileUtils.
 */
package com.obtalor.PaymentSdkV2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.fxlib.util.FJFile;
import com.obtalor.PaymentSdkV2.Log.PayLog;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.constants.Constants;
import com.obtalor.PaymentSdkV2.model.PlatformAdapter;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏调用的支付入口：init、pay（按计费点）、exitGame、moreGame、isMusicOn。
 */
public class PaymentJoy {
	// 设置是 JSON：assets/payment_res/payment.json（游戏号、渠道号、开关与计费点 charges.chargePoint_N）
	private static final String SETTINGS = "payment_res/payment.json";
	static JSONObject mConfig = null;

	public static String Showcj = "";
	public static String regtime = "";
	public static String Mapid = "";
	public static boolean Showaddhint = false;
	public static String Uid = "";
	public static String mOperatorName = "";
	public static JSONArray mCUopen = null;
	public static String mimei = "";
	public static String mimsi = "";
	public static boolean cmInit = false;
	public static boolean monthlyStatus = false;
	public static String orderid = "";

	/**
	 * Context saved by init. The no-argument getters and sendPayLog use it, so they need init to
	 * have run first.
	 */
	private static Context mContext;
	static PlatformAdapter mPlatform;

	public static void init(Activity activity, PaymentCallback callback) {
		mContext = activity;
		JSONObject config = getConfig(activity);
		Showcj = config.optString("Showcj");
		Mapid = config.optString("Mapid");
		mCUopen = config.optJSONArray("CUopen");
		SharedPreferences pre = activity.getSharedPreferences("pay_ment_file", Context.MODE_PRIVATE);
		// Only the first run stores today's date, so regtime keeps the first-run day across later
		// launches.
		if (!pre.contains("regtime")) {
			pre.edit().putString("regtime", Constants.DATATIME).commit();
		}
		regtime = pre.getString("regtime", Constants.DATATIME);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		mOperatorName = getOperatorName(tm.getSimOperator());
		// getDeviceId and getSubscriberId throw without phone-state permission. The ids then keep
		// their previous values, which start out empty.
		try {
			mimei = tm.getDeviceId();
			mimsi = tm.getSubscriberId();
		} catch (Exception e) { // 没有读电话状态的权限
			e.printStackTrace();
		}
		// 类名同 PaymentCUApplication：Platform + 后缀
		String platform = "CM".equals(mOperatorName) ? "CM150" : "".equals(mOperatorName) ? "360" : mOperatorName;
		try {
			mPlatform = (PlatformAdapter) Class.forName("com.obtalor.PaymentSdkV2.model.Platform" + platform)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure mPlatform is not replaced, so pay, exitGame, moreGame and isMusicOn
			// depend on an earlier successful init.
			callback.onCallback(101, "初始化失败", platform);
			return;
		}
		mPlatform.setActivity(activity);
		mPlatform.getPaymentMap().put("GAME_NAME", config.optString("gameName"));
		mPlatform.getPaymentMap().put("CHANNEL_ID", getcid());
		PayLog.init(activity);
		mPlatform.onCreate(callback);
	}

	public static void pay(final int chargeIndex, final PaymentCallback callback) {
		// Cleared for each payment, so the result logged for this charge carries only an id that
		// setorderid sets during this charge.
		orderid = "";
		try {
			// Probes for the game-center class first. Catching Throwable covers the class being
			// absent, and a null uid also leaves Uid unchanged.
			Class.forName("com.obtalor.gamecenter.sdk.offline.api.SdkAPI");
			String uid = SdkAPI.getUid();
			if (uid != null) {
				Uid = uid;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The index is passed as a string, which startPay stores as CHARGE_POINT. The wrapper logs
		// each result before passing it on unchanged.
		mPlatform.startPay(chargeIndex + "", new PaymentCallback() {
			@Override
			public void onCallback(int code, String msg, String data) {
				sendPayLog(chargeIndex, code, msg);
				callback.onCallback(code, msg, data);
			}
		});
	}

	public static void exitGame(PaymentCallback callback) {
		mPlatform.exitGame(callback);
	}

	public static void moreGame(PaymentCallback callback) {
		mPlatform.moreGame(callback);
	}

	public static boolean isMusicOn() {
		return mPlatform.isMusicOn();
	}

	// PayLog 的格式：只含一条记录的 JSON 数组
	private static void sendPayLog(int chargeIndex, int code, String msg) {
		try {
			// The key is one literal name that contains a dot, such as "charges.chargePoint_3".
			// optJSONObject does not follow paths, and a missing entry leaves goodsPrice empty.
			JSONObject charge = getConfig(mContext).optJSONObject("charges.chargePoint_" + chargeIndex);
			JSONObject log = new JSONObject();
			log.put("gameId", getgameid());
			log.put("channelId", getcid());
			log.put("operator", mOperatorName);
			log.put("chargePoint", chargeIndex);
			log.put("goodsPrice", charge == null ? "" : charge.optString("goodsPrice"));
			log.put("uid", Uid);
			log.put("orderId", orderid);
			log.put("code", code);
			log.put("msg", msg);
			log.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			// Any JSON or logging failure is printed and dropped, so the game's callback still
			// runs.
			PayLog.sendLogToServer(new JSONArray().put(log).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置，读一次后留在内存；读不到时为空（不留） */
	public static JSONObject getConfig(Context con) {
		// After a failed read, callers get empty strings from optString, and the next call tries
		// the asset again.
		if (mConfig == null) {
			try {
				mConfig = new JSONObject(FJFile.read(con.getAssets().open(SETTINGS)));
			} catch (Exception e) {
				e.printStackTrace();
				return new JSONObject();
			}
		}
		return mConfig;
	}

	static String getOperatorName(String simOperator) {
		// Exact match on the MCC+MNC string. For example, 46011 maps to CT, while any code not
		// listed, or null, gives "".
		if (Arrays.asList("46000", "46002", "46004", "46007", "46008").contains(simOperator)) {
			return "CM";
		} else if (Arrays.asList("46001", "46006", "46009").contains(simOperator)) {
			return "CU";
		} else if (Arrays.asList("46003", "46005", "46011").contains(simOperator)) {
			return "CT";
		}
		return "";
	}

	public static String getgameid(Context con) {
		return getConfig(con).optString("gameId");
	}

	public static String getcid(Context con) {
		return getConfig(con).optString("channelId");
	}

	public static String getgameid() {
		return getgameid(mContext);
	}

	public static String getcid() {
		return getcid(mContext);
	}

	public static void setCmInit(boolean init) {
		cmInit = init;
	}

	public static void setorderid(String id) {
		orderid = id;
	}

	public static void setMonthlyStatus(boolean status) {
		monthlyStatus = status;
	}

	public static String getFunctionContronlCUCode() {
		return getConfig(mContext).optString("functionContronlCUCode");
	}
}
