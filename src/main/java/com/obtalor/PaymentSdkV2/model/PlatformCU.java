/*
 * Adapts the PlatformAdapter payment flow to the Utils payment SDK, and to the com.ugmu.dcLoader
 * variant when that class is present. onCreate creates a thread pool and a main-thread handler,
 * then, depending on PaymentJoy.Showcj, starts initcu now, defers it to a BwcModule callback, or
 * falls back to initcupt when BwcModule cannot be loaded. Both init paths set the static initsuc
 * flag, query the monthly status, and report code 100. pay enforces a 20-second gap after the last
 * payment result, then picks one of four routes by charge point: a monthly order command,
 * payByWobi, a server-issued order for game 307, or plain pay. Each route reports 100, 101 or 102
 * through the callback and stores the outcome in shared preferences.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fxlib.util.android.FAToast;
import com.fxlib.util.android.FAUtil;
import com.obtalor.PaymentSdkV2.Log.FALog;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.PaymentJoy;
import com.obtalor.PaymentSdkV2.model.cu.FileUtils;
import com.support.utils.Support;
import com.unicom.dcLoader.Utils;
import com.unicom.shield.UnicomApplicationWrapper;
import com.use.bwc.BwcInitCallback;
import com.use.bwc.BwcModule;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCU extends PlatformAdapter {
	/**
	 * Opened lazily in pay and written by setSharedPreferences, so it has to be set before any
	 * payment result arrives.
	 */
	public static SharedPreferences pre = null;
	/**
	 * Set by either init path; pay refuses with code 101 until it is true.
	 */
	public static boolean initsuc = false;
	/**
	 * startime is reset to the current time whenever a payment result arrives and drives the
	 * 20-second gap in pay; endtime is only logged.
	 */
	public static long endtime, startime;
	/**
	 * Whole seconds left in the 20-second gap, rounded up; the countdown thread writes it and
	 * mhandler reads it.
	 */
	public static int showtime = 0;
	/**
	 * platIndex split on "_" for game 307: element 0 is passed to payOnline and element 1 is sent
	 * as serviceid.
	 */
	private String[] payinfo2;
	/**
	 * Order id returned by the order server, left-padded with zeros before payOnline uses it.
	 */
	public String ltOrderId;
	private ExecutorService mThreadPool;
	private Handler mMainHandler;
	private PaymentCallback mcallback;
	public boolean issecond=false;
	/**
	 * Countdown dialog created by loadview and dismissed when the countdown ends; it is static, so
	 * the handler and the threads share it.
	 */
	public static ProgressDialog dialog;
	/**
	 * Set in pay to whether com.ugmu.dcLoader.Utils can be loaded.
	 */
	public static boolean isugmu = false;
	/**
	 * Bound to the main looper so the countdown thread can update the dialog text; message 1
	 * writes the current showtime into it.
	 */
	private Handler mhandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dialog.setMessage("正在请求中(" + showtime + "秒)");
				break;
			}
		}
	};

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {
	}

	public static void attachBaseContextOfApplication(Context base) {
	}

	public static void onCreateOfApplication(Context context) {
	}

	/**
	 * Creates the class named by UnicomApplicationWrapper.mApplicationName through the context's
	 * class loader. It then invokes the hidden Application.attach(Context) by reflection, so the
	 * instance has a base context before onCreate is called on it. This does nothing once
	 * mApplication is set, and any reflection failure is only printed.
	 */
	public static void loadApplication(Context context) {
		if (UnicomApplicationWrapper.mApplication == null) {
			try {
				UnicomApplicationWrapper.mApplication = (Application) context
						.getClassLoader()
						.loadClass(UnicomApplicationWrapper.mApplicationName)
						.newInstance();
				Method attachBaseContext = Application.class
						.getDeclaredMethod("attach", Context.class);
				attachBaseContext.setAccessible(true);
				attachBaseContext.invoke(
						UnicomApplicationWrapper.mApplication, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When Showcj is "1", init waits until BwcModule calls back with a type other than "0". When
	 * it is "0", init runs at once; for any other value, init runs at once and a callback that
	 * only logs is registered. If Class.forName cannot find BwcModule, initcupt runs instead. A
	 * Throwable thrown by initcu inside this block also lands in the catch, so initcupt then runs.
	 */
	@Override
	public void onCreate(final PaymentCallback callback) {
		
		// The pool runs the order-server request for game 307, and the main handler brings the
		// payOnline call back to the main thread.
		mThreadPool = Executors.newCachedThreadPool();
		mMainHandler = new Handler(Looper.getMainLooper());
		try {
			Class.forName("com.use.bwc.BwcModule");
			if("1".equals(PaymentJoy.Showcj)){
				BwcModule.setCallback("CU", new BwcInitCallback() {

					@Override
					public void initOperator(String type) {
						FALog.i("type_CU = " + type);
						if (!"0".equals(type)) {
							initcu(getActivity(),callback);
						}

					}
				});
			}else if("0".equals(PaymentJoy.Showcj)){
				initcu(getActivity(),callback);
			}else{
				initcu(getActivity(),callback);
				BwcModule.setCallback("CU", new BwcInitCallback() {

					@Override
					public void initOperator(String type) {
						FALog.i("type_CU = " + type);
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
			initcupt(getActivity(),callback);
		}
		
	}

	/**
	 * Loads and starts the wrapped application before setting initsuc. Only when mOperatorName is
	 * "CU" does it send check_silentuser, mapping resultCode "1" to monthly status true and
	 * anything else to false; a reply that is not JSON leaves the status unchanged. Callback 100
	 * is sent right away, without waiting for that reply.
	 */
	private static void initcu(Activity act,final PaymentCallback callback) {
		loadApplication(UnicomApplicationWrapper.ctx);
		UnicomApplicationWrapper.mApplication.onCreate();
		initsuc = true;
		if ("CU".equals(PaymentJoy.mOperatorName)) {
			JSONObject silentuser = new JSONObject();
			try {

				silentuser.put("command", "check_silentuser");

			} catch (JSONException e1) {
			}
			Utils.getInstances().customCommand(act, silentuser.toString(),
					new Utils.UnipayCommandResultListener() {

						@Override
						public void CommandResult(String content) {
							FALog.d("result:" + content);
							try {
								JSONObject json = new JSONObject(content);
								String result = json.optString("resultCode");
								if ("1".equals(result))
									PaymentJoy.setMonthlyStatus(true);
								else
									PaymentJoy.setMonthlyStatus(false);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
		// The ugmu SDK is initialised only if its class loads; otherwise the exception is
		// swallowed and init still succeeds.
		try {
			Class.forName("com.ugmu.dcLoader.Utils");
			FALog.d("11111:ugmu init");
			com.ugmu.dcLoader.Utils.getInstances().initSDK(act);
			FALog.d("22222:ugmu init");
		} catch (Exception e) {
		}
		callback.onCallback(100, "初始化成功", null);
	}

	/**
	 * Same steps as initcu except that the wrapped application is neither loaded nor started; used
	 * when BwcModule is unavailable.
	 */
	private static void initcupt(Activity act,final PaymentCallback callback) {
		initsuc = true;
		FALog.i("Unicom: init suc no cj");
		if ("CU".equals(PaymentJoy.mOperatorName)) {
			JSONObject silentuser = new JSONObject();
			try {

				silentuser.put("command", "check_silentuser");

			} catch (JSONException e1) {
			}
			Utils.getInstances().customCommand(act, silentuser.toString(),
					new Utils.UnipayCommandResultListener() {

						@Override
						public void CommandResult(String content) {
							FALog.d("result:" + content);
							try {
								JSONObject json = new JSONObject(content);
								String result = json.optString("resultCode");
								if ("1".equals(result))
									PaymentJoy.setMonthlyStatus(true);
								else
									PaymentJoy.setMonthlyStatus(false);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
		try {
			Class.forName("com.ugmu.dcLoader.Utils");
			FALog.d("11111:ugmu init");
			com.ugmu.dcLoader.Utils.getInstances().initSDK(act);
			FALog.d("22222:ugmu init");
		} catch (Exception e) {

		}
		callback.onCallback(100, "初始化成功", null);
	}

	/**
	 * Keeps the callback so the countdown can retry pay with it. Within 20 s of startime, it shows
	 * a countdown and re-calls pay when the time is up. Otherwise the CHARGE_POINT index selects
	 * the config entry "charges.chargePoint_<index>", whose goodsPrice and platIndex drive the
	 * routes, tried in this order: cuForceCharge, mCUopen, game 307, default pay.
	 */
	@Override
	protected void pay(final PaymentCallback callback) {
		mcallback = callback;
		FALog.i("time=" + (endtime - startime));
		if (pre == null) {
			pre = getActivity().getSharedPreferences("pay_ment_file",
					Activity.MODE_PRIVATE);
		}
		// Example: if startime was 5 s ago, 15 s remain and the countdown runs instead of a
		// payment. startime starts at 0, so the first call goes straight to payment.
		if ((Calendar.getInstance().getTimeInMillis() - startime) < 20 * 1000) {
			new Thread() {
				public void run() {
					while (true) {
						try {
							// Adding 999 before dividing rounds up: 12001 ms left gives 13, 12000
							// gives 12, and 0 or less ends the loop.
							showtime = (int) ((20 * 1000) - (Calendar.getInstance().getTimeInMillis() - startime) + 999) / 1000;
							mhandler.sendEmptyMessage(1);
							if (showtime <= 0)
								break;
							// Polling twice a second keeps the displayed seconds at most half a
							// second behind.
							Thread.sleep(500);
						} catch (Exception e) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dialog.dismiss();
									pay(mcallback);
								}
							});
							e.printStackTrace();
						}
					}
					// Once the gap has passed, the dialog is closed and pay runs again on the UI
					// thread, this time reaching the charge.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							pay(mcallback);

						}
					});

				};
			}.start();
			loadview();

		} else {
			// Refuses with 101 and a toast until one of the init paths has run.
			if (!initsuc) {
				callback.onCallback(101, "未初始化成功，请稍后", null);
				FAToast.show(getActivity(), "未初始化成功，请稍后");
				return;
			}
			
			
			final String chargeIndex = getPaymentMap().get(
					"CHARGE_POINT");
			JSONObject chargePoint = getPaymentConfig().optJSONObject(
					"charges" + ".chargePoint" + "_" + chargeIndex);
			String goodsPrice = chargePoint.optString("goodsPrice");
			final String platIndex = chargePoint.optString("platIndex");
			SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMddHHmmss");
			Random rand = new Random();
			// A yyyyMMddHHmmss timestamp, a random 0 to 99, then cid and game id; the random part
			// has one or two digits, so lengths vary. Only the payByWobi route sends this id.
			final String orderid = myFmt2.format(new Date())+rand.nextInt(100)
					+PaymentJoy.getcid() + PaymentJoy.getgameid();
			final String gameid=PaymentJoy.getgameid();
			FALog.i("orderid=" + orderid);
			// A comma-separated list of charge indexes from the default config; empty means no
			// charge point takes the monthly route.
			String cuForceCharge = PlatformAdapter.getDefaultConfig(
					getActivity(), "cuForceCharge").trim();
			
			
			// Reports the charge to BwcModule when that class exists. The sdkId comparison is
			// against the whole cuForceCharge string, not its items: "3" gives index 3 sdkId 6,
			// but "3,5" gives every index 4.
			try {
				Class.forName("com.use.bwc.BwcModule");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sdkChargeId", platIndex);
				if (!cuForceCharge.equals("")) {
					if (cuForceCharge.equals(chargeIndex)) {
						params.put("sdkId", "6");

					} else {
						params.put("sdkId", "4");

					}
				} else {

					params.put("sdkId", "4");

				}
				params.put("chargeid", chargeIndex);
				BwcModule.logE(getActivity(), params);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			FALog.i("cuForceCharge=" + cuForceCharge);
			// If the charge index is one of the comma-separated items, a month_order_<goodsPrice>
			// command is sent with cpKey gameid_cid_Uid, and pay returns without trying the other
			// routes. Example: with "3,5" and index "5", this route is taken. Items are not
			// trimmed, so "3, 5" would not match "5".
			if (!cuForceCharge.equals("")) {
				String[] cuForceChargeArr = cuForceCharge.split(",");
				// A value made only of commas splits to an empty array, which this check skips.
				if (cuForceChargeArr.length > 0) {
					List<String> cuForceChargeList = Arrays
							.asList(cuForceChargeArr);
					if (cuForceChargeList.contains(chargeIndex)) {
						JSONObject object = new JSONObject();
						try {
							object.put("command", "month_order_" + goodsPrice);
							object.put("cpKey", PaymentJoy.getgameid() + "_"
									+ PaymentJoy.getcid() + "_"
									+ PaymentJoy.Uid);
							FALog.i("object=" + object.toString());
							try {
								Class.forName("com.ugmu.dcLoader.Utils");
								isugmu = true;
							} catch (Exception e) {
								isugmu = false;
							}
							// The ugmu SDK handles the command only when the function control code
							// is "1" and its class loaded; otherwise Utils handles it. Both
							// listeners treat result "1" as success: they upload device info,
							// report 100 and store "1". Any other result reports 101 and stores
							// that result. A reply that is not JSON is only printed, and the
							// callback is never invoked.
							if("1".equals(PaymentJoy.getFunctionContronlCUCode())&&isugmu){
								com.ugmu.dcLoader.Utils.getInstances()
								.customCommand(getActivity(),
										object.toString(),
										new com.ugmu.dcLoader.Utils.UnipayCommandResultListener() {

											@Override
											public void CommandResult(
													String arg0) {
												FALog.i("arg0=" + arg0);
												// Resetting startime on each reply starts the
												// 20-second gap for the next pay.
												startime = Calendar
														.getInstance()
														.getTimeInMillis();
												JSONObject json;
												try {
													json = new JSONObject(arg0);
													String result = json
															.optString("result");
													if (result.equals("1")) {
														uploadcuinfo();
														callback.onCallback(
																100,
																"支付成功", arg0);
														setSharedPreferences(
																"1", "支付成功");

													} else {
														callback.onCallback(
																101,
																"支付失败", "" + arg0);
														setSharedPreferences(
																result, "支付失败"
																		+ arg0);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}

											}
										});
							}else{
								Utils.getInstances().customCommand(
										getActivity(), object.toString(),
										new Utils.UnipayCommandResultListener() {

											@Override
											public void CommandResult(
													String arg0) {
												FALog.i("arg0=" + arg0);
												startime = Calendar
														.getInstance()
														.getTimeInMillis();
												JSONObject json;
												try {
													json = new JSONObject(arg0);
													String result = json
															.optString("result");
													if (result.equals("1")) {
														uploadcuinfo();
														callback.onCallback(
																100,
																"支付成功", arg0);
														setSharedPreferences(
																"1", "支付成功");

													} else {
														callback.onCallback(
																101,
																"支付失败", "" + arg0);
														setSharedPreferences(
																result, "支付失败"
																		+ arg0);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}

											}
										});
							}
							

						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}
				}

			}
			// mCUopen 中列出的计费点走 payByWobi
			FALog.i("PaymentJoy.mCUopen=" + PaymentJoy.mCUopen);
			// mCUopen lists charge indexes routed to payByWobi; items that are not numbers read as
			// 0. Integer.parseInt throws if chargeIndex is not numeric.
			if(PaymentJoy.mCUopen!=null&&PaymentJoy.mCUopen.length()>0){
				for(int i=0;i<PaymentJoy.mCUopen.length();i++){
					int k=PaymentJoy.mCUopen.optInt(i);
					if (Integer.parseInt(chargeIndex) == k) {
						FALog.i("orderid=" + orderid);
						Utils.getInstances().payByWobi(getActivity(), platIndex, orderid,
								new Utils.UnipayPayResultListener() {

									@Override
									public void PayResult(String paycode, int flag,
											int flag2, String error) {
										startime = Calendar.getInstance().getTimeInMillis();
										FALog.i("error=" + error);
										String msg = "paycode=" + paycode + "," + "flag="
												+ flag + "," + "flag2" + flag2 + ","
												+ "error=" + error;
										// Flag 1 reports success (100), flag 2 failure (101) and
										// flag 3 cancel (102); cancel stores code "2" like a
										// failure, and any other flag invokes no callback.
										switch (flag) {
										case 1:
											callback.onCallback(
													100, "支付成功",
													msg);
											setSharedPreferences("1", "支付成功");
											break;
										case 2:
											callback.onCallback(
													101, "支付失败",
													msg);
											setSharedPreferences("2", "支付失败"+error);
											break;
										case 3:
											callback.onCallback(
													102, "支付取消",
													msg);
											setSharedPreferences("2", "支付失败"+error);
											break;
										}
									}
								});
						return;
					}
				}
			}
			
			
			// Game id 307 first gets an order id from the order server on a pool thread. platIndex
			// must contain "_", or 101 is reported as a configuration error.
			if("307".equals(gameid)){
				
				mThreadPool.execute(new Runnable() {
            		
					@Override
					public void run() {
						try{
						if(platIndex.contains("_")){
						payinfo2 = platIndex.split("_");
						
						HashMap<String, String> order = new HashMap<String, String>();
						
						String payinfo = FileUtils.getpayinfo(getActivity());
						PackageManager pm = getActivity().getPackageManager();
						PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
						int versioncode=pi.versionCode;
						
						if(!"".equals(payinfo) && payinfo != null){
							order.put("Unicomchannelid",new JSONObject(payinfo).optString("channel_code"));
						}
						order.put("gameaccount", PaymentJoy.Uid+"-"+gameid);
						order.put("imei", PaymentJoy.mimei);
						order.put("macaddress", FileUtils.getMacAddr(getActivity()));
						order.put("serviceid", payinfo2[1]);
						order.put("appversion", ""+versioncode);

						String resp = getOrderinfo("http://order.example/single_unicom/order",order);

						FALog.i("resp:" + resp);
						JSONObject respJson = new JSONObject(resp);
						// Status 1 means the order was created; any other status reports 101 with
						// no payment attempted.
						if (respJson.getInt("status") == 1) {
							ltOrderId = respJson.getJSONObject("data")
									.getString("orderId");
							// 订单号左侧补 0 至 24 位
							int length2 = 24 - ltOrderId.length();
							for (int j = 0; j < length2; j++) {
								ltOrderId = "0" + ltOrderId;
							}

							// payOnline is posted to the main thread with payinfo2[0] as the pay
							// code; its result mapping matches the payByWobi route.
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									Utils.getInstances().payOnline(getActivity(),
										payinfo2[0], "0", ltOrderId,
										new Utils.UnipayPayResultListener() {
											public void PayResult(String paycode,int resultcode, int flag2,
													String error) {
												startime = Calendar.getInstance().getTimeInMillis();
												FALog.i("error=" + error);
												String msg = "paycode=" + paycode + "," + "flag="
														+ resultcode + "," + "flag2" + flag2 + ","
														+ "error=" + error;
												switch (resultcode) {
												case 1:
													callback.onCallback(
															100, "支付成功",
															msg);
													setSharedPreferences("1", "支付成功");
													break;
												case 2:
													callback.onCallback(
															101, "支付失败",
															msg);
													setSharedPreferences("2", "支付失败"+error);
													break;
												case 3:
													callback.onCallback(
															102, "支付取消",
															msg);
													setSharedPreferences("2", "支付失败"+error);
													break;
												}
											}
								
								

										});
								}
							});

						} else {

							callback.onCallback(101, "下单失败，请稍后", null);

						}
						}else{
							callback.onCallback(101, "支付失败,配置参数错误", null);

						}
						}catch (Exception e) {
							// Any exception in this block, such as a platIndex like "abc_" that
							// leaves no element 1 or a response that is not JSON, reports 101 with
							// the exception text.
							callback.onCallback(101, "支付失败 Exception"+e, null);
						}
					}
            	});
        	}else{
    			// Default route: plain pay with platIndex and the same flag mapping as the other
    			// routes.
    			Utils.getInstances().pay(getActivity(), platIndex,
                        new Utils.UnipayPayResultListener(){
                        
    						@Override
    						public void PayResult(String paycode, int flag,
    								int flag2, String error) {
    							String msg="paycode="+paycode+","+"flag="+flag+","+
    									 "flag2"+flag2 +","+"error="+error;
    							startime=Calendar.getInstance().getTimeInMillis();
    					        FALog.i("msg="+msg);
    					        switch (flag)
    					        {
    					            case 1: 
    					            	callback.onCallback(100,"支付成功",msg);
    					                setSharedPreferences("1","支付成功");
    					                break;
    					            case 2: 
    					            	callback.onCallback(101,"支付失败",msg);
    					                setSharedPreferences("2","支付失败"+error);
    					                break;
    					            case 3: 
    					            	callback.onCallback(102,"支付取消",msg);
    					                setSharedPreferences("2","支付失败"+error);
    					                break;
    					        }
    						}

    					});
    		}

		}
			
	}

	/** 保存支付结果 * */
	public void setSharedPreferences(String paycuCode, String paycuInfo) {
		FALog.i("paycucode:" + paycuCode);
		FALog.i("paycuInfo:" + paycuInfo);
		// Overwrites the last outcome under PaycuCode and PaycuInfo in two separate synchronous
		// commits; pay opens pre before any route starts.
		pre.edit().putString("PaycuCode", paycuCode).commit();
		pre.edit().putString("PaycuInfo", paycuInfo).commit();
	}

	/**
	 * ProgressDialog.show already displays the dialog; mhandler then replaces its text with the
	 * seconds left.
	 */
	public void loadview() {
		dialog = ProgressDialog.show(getActivity(), "",
				"正在请求中。。。倒计时秒", false);
		dialog.show();
	}
	/**
	 * Only when the network is available, a background thread builds a JSON object of device
	 * identifiers. If payinfo is non-empty, it adds the app id, channel and source from it, then
	 * posts the object with Support.post2. It is called only after a successful monthly-order
	 * reply. A JSONException is only printed and nothing is reported back.
	 */
	public void uploadcuinfo(){
		if (FAUtil.isNetworkAvailable(getActivity())) {
			new Thread(){
			public void run() {
				try {
				String payinfo = FileUtils.getpayinfo(getActivity());
				JSONObject json = new JSONObject();
					json.put("userImsi", PaymentJoy.mimsi);
				json.put("imei", PaymentJoy.mimei);
				
				json.put("model",  android.os.Build.MODEL);
				json.put("brand",  android.os.Build.BRAND);
				json.put("macAddress",  FileUtils.getMacAddr(getActivity()));
				json.put("userCode",  FileUtils.getPhoneNum(getActivity()));

				
				// The channel and cpinfo fields are sent only when a payinfo string is present;
				// consumeCodeAmount and sdkVersion below are fixed values.
				if(!"".equals(payinfo) && payinfo != null){
					JSONObject obj = new JSONObject(payinfo);
					json.put("appId", obj.optJSONObject("cpinfo").optString("app_id"));
					json.put("channelId",  obj.optString("channel_code"));
					json.put("sourceId", obj.optJSONObject("cpinfo").optString("cp_id"));
				}
				json.put("consumeCodeAmount", "1000");
				json.put("sdkVersion",  "4.5.0L2111B0928");
				json.put("uuid",  FileUtils.getMonth10UUID());
				FALog.i("json:"+json);
				
				Support sup = new Support();
				
				sup.post2("http://account.example/apporder/unicombaoyue",json);
				
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			}.start();
		}
	}
	
}
