/*
 * Drives the 360 SDK through Matrix: init stores the context and registers a callback, login turns
 * the SDK's access token into a user id fetched from URL_LOGIN, quit may finish the activity, and
 * pay charges as that user. All calls share mContext and mUserId, so init must run first and with
 * an Activity, and pay before a successful login sends an empty user id. Login results reach the
 * caller through onLogin, possibly on a worker thread.
 */
package com.obtalor.sdk360.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fxlib.util.FJHttp;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.model.Platform360;
import com.obtalor.sdk360.api.SDK360API;
import com.obtalor.sdk360.listener.LoginCallback;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import org.json.JSONObject;

/**
 * 360 SDK logic behind SDK360API: init, login (token exchanged for the user at the game's login
 * URL), quit and pay through Platform360's pay path.
 */
public class SDK360Biz {
	private static final String TAG = "SDK360Biz";
	private static final String URL_LOGIN = "http://pay.gamesvc.example/single_qihoo/login";
	private static SDK360Biz instance;
	private Context mContext;
	/**
	 * Set only on a successful login; until then pay sends this empty string.
	 */
	private String mUserId = "";

	public static synchronized SDK360Biz getInstance() {
		if (instance == null) {
			instance = new SDK360Biz();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Matrix.setActivity((Activity) context, new CPCallBackMgr.MatrixCallBack() {
			public void execute(Context context, int functionCode, String functionParams) {
				// Only the callback with function code 2091 marks SDK360API as initialised; other
				// codes are ignored.
				if (functionCode == 2091) {
					Log.i(TAG, "init end");
					SDK360API.initsuc = true;
				}
			}
		}, false);
	}

	public void doSdkLogin(boolean isLandScape) {
		doSdkLogin(isLandScape, null);
	}

	public void doSdkLogin(boolean isLandScape, final LoginCallback callback) {
		Intent intent = Platform360.getLoginIntent(mContext, isLandScape);
		Matrix.execute(mContext, intent, new IDispatcherCallback() {
			public void onFinished(final String data) {
				Log.i(TAG, "login data:" + data);
				JSONObject res;
				try {
					res = new JSONObject(data);
				} catch (Exception e) {
					onLogin(callback, false, "登录失败");
					return;
				}
				int errno = res.optInt("errno", -1);
				// A reply without errno reads as -1 and counts as a cancel, not a failure.
				if (errno == -1) {
					onLogin(callback, false, "登录取消");
				} else if (errno != 0) {
					onLogin(callback, false, "登录失败");
				} else {
					final String token = res.optJSONObject("data").optString("access_token");
					// The token exchange is a network call, so it runs on a new thread and onLogin
					// is then called from that thread.
					new Thread(new Runnable() {
						public void run() {
							try {
								JSONObject user = new JSONObject(FJHttp.request(URL_LOGIN,
										"access_token=" + token, "post"));
								// A reply lacking an id field, or any parse or network error, ends
								// as the same verification failure.
								if (user.has("id")) {
									mUserId = user.getString("id");
									onLogin(callback, true, user.toString());
								} else {
									onLogin(callback, false, "登录验证失败");
								}
							} catch (Exception e) {
								onLogin(callback, false, "登录验证失败");
							}
						}
					}).start();
				}
			}
		});
	}

	private void onLogin(LoginCallback callback, boolean success, String data) {
		// On success the shown text uses mUserId, which the worker stored just before calling; on
		// failure it shows data.
		SDK360API.show(mContext, success ? "登录成功 id=" + mUserId : data);
		if (callback != null) {
			callback.onLoginResult(success, data);
		}
	}

	public void doSdkQuit(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(mContext, intent, new IDispatcherCallback() {
			public void onFinished(String data) {
				Log.i(TAG, "quit data:" + data);
				// A missing which reads as -1, so anything but an explicit 0 finishes the activity
				// held in mContext.
				try {
					// which 0: continue the game; anything else exits
					if (new JSONObject(data).optInt("which", -1) != 0) {
						((Activity) mContext).finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Pays cash yuan for coin game coins; source is the charge point.
	 */
	public void pay(int cash, int coin, int source) {
		// Cash and source go as strings and the product name is the coin count followed by 金币,
		// e.g. 100 coins gives 100金币; every result only shows its message.
		Platform360.payqihoo(mContext, mUserId, "sdk360", String.valueOf(source),
				String.valueOf(cash), coin + "金币", false, new PaymentCallback() {
					public void onCallback(int code, String msg, String data) {
						SDK360API.show(mContext, msg);
					}
				});
	}
}
