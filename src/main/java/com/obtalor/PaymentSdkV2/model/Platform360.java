/*
 * PlatformAdapter that logs the user in through the Matrix SDK, gets an order id from a backend,
 * then opens the Matrix payment screen and maps its result to callback codes 100, 101 or 102.
 * pay() copies the charge point data from the payment config into static fields and calls
 * realpay(). realpay() reuses a stored token or runs the login flow and token exchange before
 * loginSuccAndPay. loginSuccAndPay requests the order on mThreadPool and posts the pay screen to
 * the main thread through mMainHandler. Token, user info and goods data are static and shared
 * across instances, and onCreate or payqihoo must create the pool and handler first.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fxlib.util.FJHttp;
import com.obtalor.PaymentSdkV2.Log.FALog;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.PaymentBaseApplication;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform360 extends PlatformAdapter {
	private static String goodsInputid = "";
	
	/**
	 * Empty means no login. Set on login success and cleared when the token exchange fails or
	 * payment reports the token error below, which sends the next pay through login again.
	 */
	private  static String accessToken = "";
	private  static String gameName = "";
	private  static String chargeIndex ="";
	private  static String goodsName= "";
	private  static String goodsPrice= "";
	/**
	 * Sent as uid for the order and as app user name and id in the pay intent; 111111111 when
	 * FALog.DEBUG is set or SdkAPI.getUid throws.
	 */
	private  static String yunweiUid = "";
	private  static String qihoouserid="";
	private static int goodsPriceFen=0;
	private static boolean isLandScape=false;

	private Handler mMainHandler;
	private PaymentCallback mcallback;
	/**
	 * Filled from the order response before getPayIntent reads it as app_order_id.
	 */
	private String ltOrderId; // 订单号

	private ExecutorService mThreadPool;
	
	/**
	 * Token exchange reply; kept static so a later pay with a stored token takes its id without
	 * logging in again.
	 */
	public static JSONObject userInfo;

	/**
	 * Called by reflection from the application class; outside debug mode it uses
	 * PaymentCUApplication's instance and falls back to PaymentBaseApplication's if that throws an
	 * Exception.
	 */
	static public void onCreateOfApplication(Context base) {
		if(FALog.DEBUG){
			Matrix.initInApplication(PaymentBaseApplication.getApplication());
	}else{
		try{
			Class.forName("com.obtalor.PaymentSdkV2.model.PaymentCUApplication");
			Matrix.initInApplication(PaymentCUApplication.getApplication());
		}catch (Exception e) {
			e.printStackTrace();
			Matrix.initInApplication(PaymentBaseApplication.getApplication());
		}
		
		
	}
	}

	/**
	 * Empty; the reflective call from attachBaseContext finds it and returns.
	 */
	public static void attachBaseContextOfApplication(Context base) {
		
	}

	@Override
	public void onCreate(final PaymentCallback callback) {

		// loginSuccAndPay needs both the pool and the handler, so pay must follow onCreate.
		this.mThreadPool = Executors.newCachedThreadPool();
		this.mMainHandler = new Handler(Looper.getMainLooper());
		// In debug mode, success waits for the Matrix callback with code 2091, and other codes,
		// 258 included, send nothing; otherwise success is reported at once.
		if(FALog.DEBUG){	
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FALog.i("360: init start ");
					Matrix.setActivity(getActivity(), new CPCallBackMgr.MatrixCallBack() {
						public void execute(Context context, int functionCode, String functionParams) {
							if (functionCode != 258) {
								if (functionCode == 2091) {
									FALog.i("360: init end ");
									callback.onCallback(100, "初始化成功",
											null);
								}
							}
						}
					}, false);
					
				}
			});
			
		}else{
			callback.onCallback(100, "初始化成功",
					null);
		}
	}
	@Override
	protected void pay(PaymentCallback callback) {
		// Any is_landscape value other than "true", case ignored, gives false.
		isLandScape = getDefaultConfig(getActivity(), "is_landscape", "false").equalsIgnoreCase("true");
		try{
			if (FALog.DEBUG) {
				yunweiUid = "111111111";
			}else{
				yunweiUid = SdkAPI.getUid();
			}
		}catch(Exception e){
			e.printStackTrace();
			yunweiUid = "111111111";
		}
		mcallback = callback;
		gameName = getPaymentMap().get("GAME_NAME");
		chargeIndex =getPaymentMap().get("CHARGE_POINT");
		// Looked up as "charges.chargePoint_" plus CHARGE_POINT, e.g. "3" reads
		// charges.chargePoint_3; the entry must exist.
		JSONObject chargePoint = getPaymentConfig().optJSONObject("charges.chargePoint_"+chargeIndex);
				
		goodsName = chargePoint.optString("goodsName");
		goodsPrice = chargePoint.optString("goodsPrice");
		goodsInputid = chargePoint.optString("goodsInputid");
		FALog.e("goodInputid:"+goodsInputid);
		realpay(getActivity(), yunweiUid,gameName,chargeIndex,goodsPrice,
				goodsName,isLandScape,mcallback);
		
	}
	
	public void realpay(final Context con, final String yunweiUid,String gameName,String chargeIndex,String goodsPrice,String goodsName,boolean isLandScape,final PaymentCallback callback) {
		// E.g. goodsPrice "6.5" gives 650; a non-numeric price throws NumberFormatException before
		// login starts.
		goodsPriceFen=Math.round(Float.parseFloat(goodsPrice)*100);
		FALog.i("goodsPriceFen"+goodsPriceFen);
		// A non-empty token skips the login screen and reuses the id in userInfo; a JSON error
		// there reports 101.
		if (accessToken != null && accessToken.equals("") == false) {
			try {
				//登陆过免登
				qihoouserid = userInfo.getString("id");
				loginSuccAndPay(con);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onCallback(101, "登录失败",
						"登录失败");
			}
			
		} else {
			Intent intent = getLoginIntent(con,isLandScape);

			Matrix.execute(getActivity(), intent, new IDispatcherCallback() {
				public void onFinished(String data) {

					FALog.i("360 login data:" + data);

					try {
						JSONObject res = new JSONObject(data);
						// errno 0 carries data.access_token; -1, also used when errno is absent,
						// is reported as cancel, and any other value as failure.
						int errno = res.optInt("errno", -1);
						switch (errno) {

						case 0:
							accessToken = res.getJSONObject("data").getString("access_token");

							// The token exchange runs on its own thread; a reply with an id starts
							// the order, while a reply without one, or any exception, clears the
							// token and reports 101 with the login data.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										String url = "http://pay.gamesvc.example/single_qihoo/login";
										String params = "access_token=" + accessToken;

										String info = FJHttp.request(url, params, "post");

										FALog.i("token换取用户数据:" + info);

										userInfo = new JSONObject(info);
										if (userInfo.has("id") == true) {
											qihoouserid = userInfo.getString("id");
											loginSuccAndPay(con);
										} else {
											accessToken = "";
											callback.onCallback(101, "登录验证失败",
													data);
										}
									} catch (Exception e) {
										e.printStackTrace();
										accessToken = "";
										callback.onCallback(101, "登录验证失败", data);
									}
								}

							}).start();

							break;
						case -1:
							callback.onCallback(101, "登录取消", data);
							break;
						default:
							//登录失败
							callback.onCallback(101, "登录失败", data);
							break;
						}
					} catch (Exception e) {
						callback.onCallback(101, "登录失败", data);
					}
				}
			});
		}

	}

	/**
	 * Built only from the static fields and ltOrderId, so pay or payqihoo must have set them and
	 * the order id must be stored first; product_id is "id_" plus the charge index, e.g. id_3, and
	 * amount is goodsPriceFen as text.
	 */
	private Intent getPayIntent(Context con) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("amount", goodsPriceFen + "");
		bundle.putString("rate", "10");
		bundle.putString("product_name", goodsName);
		bundle.putString("product_id", "id_" + chargeIndex);
		bundle.putString("notify_uri", "http://pay.gamesvc.example/single_qihoo/notify");

		bundle.putString("app_name", gameName);

		bundle.putString("app_user_name", yunweiUid);
		bundle.putString("app_user_id", yunweiUid);
		bundle.putString("qihoo_user_id", qihoouserid);

		bundle.putString("app_ext_1", "1");
		bundle.putString("app_ext_2", "2");
		bundle.putString("app_order_id", ltOrderId);

		Intent intent = new Intent(con,ContainerActivity.class);

		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * On a pool thread it requests an order with uid and goodsPrice; only status 1 stores
	 * data.orderId and posts the pay screen to the main thread, any other status reports 101, and
	 * an exception, such as a non-JSON reply, reports 101 with its message.
	 */
	private void loginSuccAndPay(final Context con) {

		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> order = new HashMap<String, String>();
					order.put("uid", yunweiUid);
					order.put("goodsPrice", goodsPrice);
					String resp = getOrderinfo("http://pay.gamesvc.example/single_qihoo/order", order);
					Log.e("Payment", "resp:" + resp);
					JSONObject respJson = new JSONObject(resp);
					if (respJson.getInt("status") == 1) {
						ltOrderId = respJson.getJSONObject("data").getString("orderId");

						mMainHandler.post(new Runnable() {

							@Override
							public void run() {
								try {
									Intent intent = getPayIntent(con);
									intent.putExtra("function_code", 1025);

									Matrix.invokeActivity(con, intent, new IDispatcherCallback() {
										public void onFinished(String data) {

											FALog.i("360 pay data:" + data);

											if (!TextUtils.isEmpty(data)) {
												
												boolean isCallbackParseOk = false;
												try {
													JSONObject jsonRes = new JSONObject(data);
													// A missing error_code stays -1 and is reported as a
													// cancel (102).
													int errorCode = -1;
													if (jsonRes.has("error_code")) {
														errorCode = jsonRes.getInt("error_code");
													}

													// Set only after the JSON parses, so a malformed
													// result falls through to the format-error callback
													// below.
													isCallbackParseOk = true;
													switch (errorCode) {
													case 0: // 支付成功
														mcallback.onCallback(100,
																"支付成功",
																data);
														break;
													case 1: // 支付失败
														mcallback.onCallback(101,
																"支付失败",
																data);
														break;
														
													case -1: // 取消支付
														mcallback.onCallback(102,
																"支付取消", data);
														break;
														
													case 4010201: //Token过期
														// Clearing the token sends the next pay through the
														// login screen.
														accessToken = "";
														mcallback.onCallback(101,
																"Token过期", data);
														break;
													default:
														mcallback.onCallback(101,
																"支付失败", data);
														break;
													}
												} catch (Exception e) {
													e.printStackTrace();
												}

												if (!isCallbackParseOk) {
													mcallback.onCallback(101,
															"数据格式错误", data);
												}
											} else {
												mcallback.onCallback(101,
														"数据格式错误", data);
											}

										}

									});
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						mcallback.onCallback(101, "下单失败，请稍后", null);
					}
				} catch (Exception e) {
					mcallback
							.onCallback(101, "创建订单失败，" + e.getMessage(), null);
				}
			}
		});

	}

	/**
	 * Login screen intent with function code 257, showing the close icon and autologin switch and
	 * disallowing offline login.
	 */
	public static Intent getLoginIntent(Context context, boolean isLandScape) {
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 257);
		intent.putExtra("login_show_close_icon", true);
		intent.putExtra("support_offline", false);
		intent.putExtra("show_autologin_switch", true);
		intent.putExtra("hide_wellcom", true);
		intent.putExtra("autologin_noui", false);
		intent.putExtra("show_dlg_on_failed_autologin", true);
		return intent;
	}

	/**
	 * Shows the exit screen with function code 2050 on the UI thread; which 0 keeps playing
	 * without a callback, while any other value, or -1 when which is absent, reports 100.
	 */
	@Override
	public void exitGame(final PaymentCallback callback) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				String channelId = getPaymentMap().get("CHANNEL_ID");
				Log.e("1111", channelId);
				boolean isLandScape = getDefaultConfig(getActivity(),"is_landscape", "false")
						.equalsIgnoreCase("true");
				Bundle bundle = new Bundle();
				bundle.putBoolean("screen_orientation", isLandScape);
				bundle.putInt("function_code", 2050);
				Intent intent = new Intent(getActivity(), ContainerActivity.class);
				intent.putExtras(bundle);
				
				Matrix.invokeActivity(getActivity(), intent, new IDispatcherCallback() {

					@Override
					public void onFinished(String result) {
						try {
							JSONObject json = new JSONObject(result);
							int code = json.optInt("which", -1);
							switch (code) {
							case 0: // error_continue
								break;
							default: // exit
								callback.onCallback(100, "成功退出", null);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Static entry point for an Activity context, which is cast directly; it sets up the pool,
	 * handler and callback that onCreate would, then goes straight to realpay without calling pay.
	 */
	static public void payqihoo(final Context con, final String yunweiUid, String gameName,
			String chargeIndex, String goodsPrice, String goodsName,
			boolean isLandScape, final PaymentCallback callback){
		Platform360 platform = new Platform360();
		platform.setActivity((Activity) con);
		platform.mThreadPool = Executors.newCachedThreadPool();
		platform.mMainHandler = new Handler(Looper.getMainLooper());
		platform.mcallback = callback;
		platform.getPaymentMap().put("CHARGE_POINT", chargeIndex);
		// 支付界面和订单读这些静态参数, 平时只有 pay() 设置它们
		Platform360.yunweiUid = yunweiUid;
		Platform360.gameName = gameName;
		Platform360.chargeIndex = chargeIndex;
		Platform360.goodsName = goodsName;
		Platform360.goodsPrice = goodsPrice;
		Platform360.isLandScape = isLandScape;
		platform.realpay(con, yunweiUid, gameName, chargeIndex, goodsPrice, goodsName, isLandScape, callback);
	}

}
