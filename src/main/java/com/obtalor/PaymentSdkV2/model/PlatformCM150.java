/*
 * Adapts the GameInterface billing library to the PlatformAdapter contract. onCreate picks an init
 * path based on whether BwcModule loads and on PaymentJoy.Showcj; each path calls
 * GameInterface.initializeApp, sets initsuc and reports code 100. pay refuses to run until initsuc
 * is true. For game "307" it first fetches an order id on a pool thread; doPay then builds the
 * digit strings info1 and info2 on the main thread, encodes them with getcmdata and calls
 * GameInterface.doBilling. Billing results become callback codes 100, 101 or 102 and are stored in
 * the "pay_ment_file" preferences, while static fields carry state between these calls.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.fxlib.util.android.FAProperty;
import com.fxlib.util.android.FAToast;
import com.fxlib.util.android.FAUtil;
import com.obtalor.PaymentSdkV2.Log.FALog;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.PaymentJoy;
import com.obtalor.PaymentSdkV2.constants.Constants;
import com.use.bwc.BwcInitCallback;
import com.use.bwc.BwcModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PlatformCM150 extends PlatformAdapter {


	public PlatformCM150() {
	}

	public static boolean isok = false;
	public static boolean isinitbaidu = false;
	private PaymentCallback mcallback;

	/**
	 * Created lazily by pay, and setSharedPreferences dereferences it directly, so pay must have
	 * run once before any result is stored.
	 */
	public static SharedPreferences pre = null;
	private ExecutorService mThreadPool;
	private Handler mMainHandler;
	public static boolean isload = false;
	/**
	 * Set to true by every init path and by exitGame, and never reset here; pay answers 101 while
	 * it is false.
	 */
	public static boolean initsuc = false;
	public static boolean isWoking = false;
	private static String yunweiUid = "";
	private static String info1 = "";
	private static String info2 = "";
	private static long daynum;
	private String telnum = "";
	private String mapid = "";
	private String disableBwc = "";
	/**
	 * Reset and recomputed on each doPay; getcmdata reads it to choose an encoding, so it must be
	 * set before getcmdata runs.
	 */
	public static boolean ismonthpay = false;
	public static String ltOrderId = "";
	/**
	 * Shared by getcid and doPay. getcid returns whatever value is here when its parsing throws,
	 * so a bad channel id reuses the previous code.
	 */
	public static String cmcid = "1234";
	public ProgressDialog dialog;

	/**
	 * Static so it can run from the Application before any adapter instance exists; it only loads
	 * the native library named "megjb".
	 */
	public static void onCreateOfApplication(Context context) {
		FALog.i("CM: load megjb");
		System.loadLibrary("megjb");
	}

	@Override
	public void onCreate(PaymentCallback callback) {
		mcallback = callback;
		mThreadPool = Executors.newCachedThreadPool();
		mMainHandler = new Handler(Looper.getMainLooper());

		
		try {
			// Probes the classpath; if BwcModule is absent, the Throwable (for example
			// NoClassDefFoundError) is caught below and initcm runs instead.
			Class.forName("com.use.bwc.BwcModule");
			// "1" waits for BwcModule to call back before initializing. "0" and any other value
			// initialize at once; only other values also register a "CM" callback, and that
			// callback does nothing.
			if ("1".equals(PaymentJoy.Showcj)) { //1显示拦截弹窗
				initbwccm(mcallback);
			} else if("0".equals(PaymentJoy.Showcj)){ // 0不显示拦截弹窗 
				initcm(mcallback);
			}else{  //其他值：直接初始化
				initcm(mcallback);
				BwcModule.setCallback("CM", new BwcInitCallback() {

					@Override
					public void initOperator(String type) {

					}
				});
			}
		
		} catch (Throwable e) {
			initcm(mcallback);
			e.printStackTrace();
		}
	}

	/**
	 * Defers initialization until BwcModule calls initOperator for "CM". A type of "0" does
	 * nothing, so initsuc stays false and pay keeps answering 101 until exitGame initializes.
	 */
	private void initbwccm(final PaymentCallback mcallback) {
		BwcModule.setCallback("CM", new BwcInitCallback() {

			@Override
			public void initOperator(String type) {
				FALog.i("type_CM = " + type);
				if (!"0".equals(type)) {
					try {
						// If Platform360 is present, initialization waits 15000 ms on the main
						// looper. If it is absent, the ClassNotFoundException leads to the catch,
						// which initializes at once on the UI thread and then calls
						// BaiDuSDKAPI.init2 reflectively 5000 ms later.
						Class.forName("com.obtalor.PaymentSdkV2.model.Platform360");
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								String tel = FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel",
									"0000-00000000");
								GameInterface.initializeApp(getActivity(), null, null, tel, null, null);
						
								initsuc = true;
								PaymentJoy.setCmInit(true);
								PlatformCM150.this.mcallback.onCallback(100, "CM初始化成功", null);
							}
						}, 15000);
					} catch (Exception e) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {						
								String tel = FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel",
								"0000-00000000");
								GameInterface.initializeApp(getActivity(), null, null, tel, null, null);
								initsuc = true;
								PaymentJoy.setCmInit(true);
								PlatformCM150.this.mcallback.onCallback(100, "CM初始化成功", null);

								Handler handler = new Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										try {
											// Called reflectively so this class compiles and runs
											// without that SDK; a missing class or method is only
											// logged.
											Class<?> baiduClass = Class
											.forName("com.obtalor.baidusdk.api.BaiDuSDKAPI");
											java.lang.reflect.Method method = baiduClass
											.getMethod("init2");
											if (method != null) {
												method.invoke(null);
											}
										} catch (Exception e) {
											FALog.i("CM: init baidu faild");
										e.printStackTrace();
									}
								}
							}, 5000);						}
						});
					}
				}
			}
		});
	}

	/**
	 * Same two timing paths as initbwccm, but started directly instead of waiting for BwcModule.
	 */
	private void initcm(final PaymentCallback mcallback) {
		FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel",
				"0000-00000000");
		try {
			Class.forName("com.obtalor.PaymentSdkV2.model.Platform360");
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String tel = FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel",
							"0000-00000000");
					GameInterface.initializeApp(getActivity(), null, null, tel, null, null);
					
					initsuc = true;
					PaymentJoy.setCmInit(true);
					PlatformCM150.this.mcallback.onCallback(100, "CM初始化成功", null);
				}
			}, 15000);
		} catch (Exception e) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String tel = FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel",
							"0000-00000000");
					GameInterface.initializeApp(getActivity(), null, null, tel, null, null);
					initsuc = true;
					PaymentJoy.setCmInit(true);
					PlatformCM150.this.mcallback.onCallback(100, "CM初始化成功", null);

					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								Class<?> baiduClass = Class
								.forName("com.obtalor.baidusdk.api.BaiDuSDKAPI");
								java.lang.reflect.Method method = baiduClass
								.getMethod("init2");
								if (method != null) {
									method.invoke(null);
								}
							} catch (Exception e) {
								FALog.i("CM: init baidu faild");
								e.printStackTrace();
							}
						}
					}, 5000);
				}
			});
		}
	}
	
	/**
	 * Reads in 1024-byte chunks until read returns -1 or 0, then closes the output file and the
	 * caller's input stream.
	 */
	public static void copyFile(File dst, InputStream is) throws IOException, InterruptedException {
		FileOutputStream fos = new FileOutputStream(dst);
		byte[] buf = new byte[1024];
		int len;
		while((len = is.read(buf)) > 0){
			fos.write(buf, 0, len);
		}
		fos.close(); is.close();
	}

	/**
	 * Returns false on any exception, such as a missing asset name, and true once the copy
	 * finishes.
	 */
	public static boolean copyAssets(Context context , String resName, File dest) {
		try {
			AssetManager assetManager = context.getAssets();
			InputStream is = assetManager.open(resName);
			copyFile(dest, is);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String gameid = "";
	public String goodsPrice = "";
	public String platIndex = "";
	public String chargeIndex = "";
	private int propsType = 2;

	@Override
	protected void pay(final PaymentCallback callback) {
		if (pre == null) {
			pre = getActivity().getSharedPreferences("pay_ment_file",
					Context.MODE_PRIVATE);
		}
		// The charge point selects the config object "charges.chargePoint_<n>". That entry must
		// exist, because json is used without a null check.
		chargeIndex = getPaymentMap().get("CHARGE_POINT");
		JSONObject json = getPaymentConfig().optJSONObject(
				"charges.chargePoint_" + chargeIndex);

		gameid = PaymentJoy.getgameid();
		goodsPrice = json.optString("goodsPrice");

		platIndex = json.optString("platIndex");

		// The network check applies only to game "307", the one path that needs a server order
		// before billing.
		if (!FAUtil.isNetworkAvailable(getActivity()) && "307".equals(gameid)) {
			callback.onCallback(101, "网络不可用", "网络不可用");
			return;
		}

		if (!initsuc) {
			callback.onCallback(101, "未初始化成功，请稍后", "未初始化成功，请稍后");
			FAToast.show(getActivity(), "未初始化成功，请稍后");
			return;
		}

		if ("307".equals(gameid)) {
			// The order request runs on the pool thread, off the main thread; doPay posts its work
			// back to the main thread.
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						String	url="http://pay-order.example/single_mobile/order";
						
						String resp = getOrderinfo(url, null);
						FALog.i("resp:" + resp);
						JSONObject json = new JSONObject(resp);
						int code = json.getInt("status");
						// Only status 1 carries an order; any other status, or any exception below
						// (bad JSON included), ends with 101.
						if (code == 1) {
							JSONObject data = json.getJSONObject("data");
							// This id is also used later as the uid part of info1 for game 307.
							ltOrderId = data.getString("orderId");
							PaymentJoy.setorderid(ltOrderId);
							doPay(callback);
						} else {
							callback.onCallback(101, "下单失败，请稍后", null);
						}
					} catch (Exception e) {
						callback.onCallback(101, "支付失败 Exception" + e, null);
						return;
					}
				}
			});
		} else {
			doPay(callback);
		}
	}

	private void doPay(final PaymentCallback callback) {
		// Posting keeps billing on the main thread whether doPay is called from pay directly or
		// from the pool thread.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				FALog.i("daynum" + PaymentJoy.regtime);
				FALog.i("daynum" + Constants.DATATIME);
				// Whole days from registration to Constants.DATATIME, bucketed into one character.
				// For example, 15 days gives "7" and 45 gives "8". A negative count adds a "-" to
				// info1, so getcmdata's parse throws and the billing catch reports 101.
				daynum = getDaySub(PaymentJoy.regtime, Constants.DATATIME);
				FALog.i("daynum" + daynum);
				String daytime = "";
				if (daynum <= 6) {
					daytime = daynum + "";
				} else if (daynum >= 7
						&& daynum <= 29) {

					daytime = "7";
				} else if (daynum >= 30
						&& daynum <= 60) {
					daytime = "8";
				} else {
					daytime = "9";
				}
				FALog.i("daynum" + daynum);
				telnum = GetNice.get1(getActivity());
				// Pads a one-character map id to two, keeping info1's tail a fixed width.
				if (PaymentJoy.Mapid.length() == 1) {
					mapid = "0" + PaymentJoy.Mapid;
				} else {
					mapid = PaymentJoy.Mapid;
				}
				boolean showAddHint = false;
				try {			
					HashMap<String, String> event = new HashMap<String, String>();
					// cmForceCharge is a comma-separated list of charge indexes matched exactly.
					// With "3,5", index "5" is monthly (sdkId "7") but "15" is not. An empty
					// setting leaves sdkId out of the event.
					String cmForceCharge = PlatformAdapter.getDefaultConfig(
							getActivity(), "cmForceCharge").trim();
					FALog.i("cmForceCharge=" + cmForceCharge);
					ismonthpay = false;
					if (!cmForceCharge.equals("")) {
						String[] cmForceChargeArr = cmForceCharge.split(",");
						if (cmForceChargeArr.length > 0) {
							List<String> cmForceChargeList = Arrays
									.asList(cmForceChargeArr);
							if (cmForceChargeList.contains(chargeIndex)) {
								event.put("sdkId", "7");
								ismonthpay = true;
							} else {
								event.put("sdkId", "1");
							}
						} else {
							event.put("sdkId", "1");
						}
					}

					event.put("sdkChargeId", platIndex);
					event.put("chargeid", chargeIndex);
					Class.forName("com.use.bwc.BwcModule");
					// The module's answer decides disableBwc. Any Throwable here leaves
					// showAddHint false, so disableBwc becomes "0".
					showAddHint = BwcModule.logE(getActivity(), event);
					
				} catch (Throwable e) {
					e.printStackTrace();
				}

				PaymentJoy.Showaddhint = showAddHint;

				if (PaymentJoy.Showaddhint) {
					disableBwc = "1";
				} else {
					disableBwc = "0";
				}
				try {
					// Without SdkAPI on the classpath, the uid falls back to "1111111111".
					// Otherwise DEBUG overrides PaymentJoy.Uid, and game "307" overrides both with
					// the order id.
					Class.forName("com.obtalor.gamecenter.sdk.offline.api.SdkAPI");
					yunweiUid = PaymentJoy.Uid;
					if(FALog.DEBUG) {
						yunweiUid = "1111111111";
					}
					if ("307".equals(gameid)) {
						yunweiUid = ltOrderId;
					}
					// Left-pads the uid with zeros to 10 characters. A longer uid is kept whole,
					// which makes info1 longer.
					int length2 = 10 - yunweiUid.length();
					for (int j = 0; j < length2; j++) {
						yunweiUid = "0" + yunweiUid;
					}

				} catch (Exception e) {
					e.printStackTrace();
					yunweiUid = "1111111111";
				}
				if (ismonthpay) {
					// info1 is "1", then disableBwc, daytime, the 10-digit uid and, unless
					// monthly, the 2-char mapid. With 0, 3, 0000012345 and 05 it is
					// "103000001234505", 15 digits. getcmdata parses it as a long.
					info1 = 1 + disableBwc + daytime + yunweiUid;
				} else {
					info1 = 1 + disableBwc + daytime + yunweiUid + mapid;
				}
						
				// getcid derives a code from the channel id; game "307" always uses "0003"
				// instead.
				cmcid = getcid(PaymentJoy.getcid());
				if ("307".equals(gameid)) {
					cmcid = "0003";
				}
				// info2 is the phone-derived string followed by the channel code. getcmdata parses
				// it as a long, so both parts must be digits.
				info2 = telnum + cmcid;
				FALog.i("inof1" + info1);
				FALog.i("inof2" + info2);
				FALog.i("doBilling");
				try {
					String cmForceCharge = PlatformAdapter.getDefaultConfig(
							getActivity(), "cmForceCharge").trim();
					if (!cmForceCharge.equals("")) {
						// exact match against the comma separated list, as for ismonthpay
						if (Arrays.asList(cmForceCharge.split(",")).contains(chargeIndex)) {
							// Uses the same list as ismonthpay, so propsType 4 always goes
							// together with getcmdata's monthly encoding.
							propsType = 4;
						} else {
							propsType = 2;
						}
					} else {
						propsType = 2;
					}
					FALog.i("doBilling propsType");
					GameInterface.doBilling(getActivity(), propsType, platIndex,
							getcmdata(info1, info2), new GameInterface.IPayCallback() {
						public void onResult(int resultCode, String billingIndex,
								Object obj) {
							// Closes the progress dialog that showtip opens, if one is showing.
							if (dialog != null) {
								dialog.dismiss();
							}
							String msg = "resultCode=" + resultCode
							+ ", billingIndex=" + billingIndex + ", obj="
							+ obj;
							FALog.i(msg);
							switch (resultCode) {
								case 1: // 成功
									// A success whose obj is "10" shows CmDialog instead of
									// reporting. Code 100 from the dialog reruns pay with the same
									// callback, which restarts the whole flow, including the order
									// fetch for game "307".
									if("10".equals(obj.toString())){
										CmDialog dialog = new CmDialog(
												getActivity(), null, new CmDialog.Callback() {

													@Override
													public void onCallback(int code,
															String msg, String json) {
														FALog.i("code=" + code
																+ ", msg=" + msg
																+ ",json=" + json);
														switch (code) {
														case 100:
															pay(callback);
															break;
														default:
															FAToast.show(
																	getActivity(),
																	"支付失败");
															callback.onCallback(
																	101,
																	"失败！",
																	msg);
															setSharedPreferences(
																	"2",
																	"支付失败");

															break;
														}
													}
												});
										dialog.show();
									}else{
										FAToast.show(getActivity(), "支付成功");
										callback.onCallback(100,
												"购买道具：[" + billingIndex + "] 成功！",
												msg);
										setSharedPreferences("1", "支付成功");
									}
									break;
								case 2: // 失败
									FAToast.show(getActivity(), "支付失败");
									callback.onCallback(101, "购买道具：["
											+ billingIndex + "] 失败！", msg);
									setSharedPreferences("2", "支付失败");
									break;
								case 3: // 取消
									FAToast.show(getActivity(), "支付取消");
									callback.onCallback(102, "购买道具：["
											+ billingIndex + "]取消！", msg);
									setSharedPreferences("2", "支付取消");
									break;
								// Unknown result codes are reported to the caller as 102 (cancel)
								// but stored with the failure text.
								default:
									FAToast.show(getActivity(), "支付失败");
									callback.onCallback(102, "购买道具：["
											+ billingIndex + "] 取消！", msg);
									setSharedPreferences("2", "支付失败");

									break;
							}

						}

					});

				} catch (Throwable e) {
					e.printStackTrace();
					FAToast.show(getActivity(), "支付失败");
					setSharedPreferences("2", "支付失败");
					callback.onCallback(101, "error失败！", "");
				}
			}
		});

	}

	/**
	 * A first digit of 1 to 9 keeps character 0, character 3 and everything from index 5;
	 * "12345678" gives "14678". A leading "0" keeps indexes 3 to 6; "00012345" gives "1234". A
	 * non-digit start, a short id or null throws and returns the previous cmcid.
	 */
	public static String getcid(String channelId) {
		try {
			if (Integer.parseInt(channelId.substring(0, 1)) > 0) {
				cmcid = channelId.substring(0, 1) + channelId.substring(3, 4)
				+ channelId.substring(5);
				Log.e("Payment", "channnid" + channelId);
			} else {
				cmcid = channelId.substring(3, 7);
				Log.e("Payment", "channnid" + channelId);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return cmcid;
	}
	
	/**
	 * Parses both dates as yyyy-MM-dd and divides the millisecond gap by 86400000, truncating
	 * toward zero, so dates three days apart give 3. A parse failure returns 0.
	 */
	public static long getDaySub(String beginDateStr, String endDateStr) {
		long day = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date beginDate;
		java.util.Date endDate;
		try {
			beginDate = format.parse(beginDateStr);
			endDate = format.parse(endDateStr);
			day = (endDate.getTime() - beginDate.getTime())
			/ (24 * 60 * 60 * 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
	
	/**
	 * Both inputs must be plain digit strings that fit in a long; otherwise parseLong throws to
	 * the caller. Monthly charges use _10_to_62, others use CompressNumber with 6, and the two
	 * encoded parts are joined with A first.
	 */
	public String getcmdata(String info1, String info2) {
		String temp = "";
		long aa = Long.parseLong(info1);
		long bb = Long.parseLong(info2);
		String dataA;
		String dataB;
		if(ismonthpay) {
			dataA = Base64._10_to_62(aa);
			dataB = Base64._10_to_62(bb);
			temp = dataA + dataB;
		}else {
			dataA = Base64.CompressNumber(aa, 6);
			dataB = Base64.CompressNumber(bb, 6);
			temp = dataA + dataB;
		}
		FALog.i("ismonthpay=" + ismonthpay);
		FALog.i("getcmdata:info1=" + dataA);
		FALog.i("getcmdata:info2=" + dataB);
		return temp;
		}

	/**
	 * Opens a non-cancelable progress dialog on the UI thread and keeps it in dialog, so that the
	 * billing callback can dismiss it.
	 */
	public void showtip() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				FALog.i("dialog1111");
				dialog = ProgressDialog.show(getActivity(), "", "正在初始化中",
						false);
				FALog.i("dialog2222");
			}
		});
	}

	/**
	 * Left-pads gameId to 5 characters and mynum to 11, keeping longer values whole; "307" and
	 * "123" give "0030700000000123".
	 */
	public String getReserve(String gameId, String mynum) {
		int len = 5 - gameId.length();
		for (int i = 0; i < len; i++) {
			gameId = "0" + gameId;
		}
		int len2 = 11 - mynum.length();
		for (int j = 0; j < len2; j++) {
			mynum = "0" + mynum;
		}
		return gameId + mynum;
	}

	@Override
	public boolean isMusicOn() {
		FALog.i("isMusicOn:" + GameInterface.isMusicEnabled());
		return GameInterface.isMusicEnabled();
	}

	@Override
	public void exitGame(final PaymentCallback callback) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// GameInterface.exit needs an initialized library, so an uninitialized platform is
				// initialized here first. The default tel here differs from the one used by
				// onCreate's paths.
				if (!initsuc) {
					String tel = FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel",
							"4000000000");
					GameInterface.initializeApp(getActivity(), null, null, tel, null, null);
					
					initsuc = true;
					PaymentJoy.setCmInit(true);
					FALog.i("CM: init suc no cj");
				}
				GameInterface.exit(getActivity(), new GameInterface.GameExitCallback() {
					public void onConfirmExit() {
						// Confirming exit reports 100 and cancelling reports 102, each through the
						// callback passed to exitGame.
						callback.onCallback(100, "成功退出", null);
					}
					public void onCancelExit() {
						
						callback.onCallback(102, "取消退出", null);
					}

				});
			}
		});
	}

	/**
	 * PaycmCode is "1" after success and "2" after any failure or cancel. The two keys are written
	 * by separate commits, one after the other.
	 */
	public void setSharedPreferences(String paycmCode, String paycmInfo) {
		FALog.i("paycmcode:" + paycmCode);
		FALog.i("paycmInfo:" + paycmInfo);
		pre.edit().putString("PaycmCode", paycmCode).commit();
		pre.edit().putString("PaycmInfo", paycmInfo).commit();
	}


	@Override
	public void moreGame(final PaymentCallback callback) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Code 100 is reported right after the call returns, not after any result from the
				// more-games screen.
				GameInterface.viewMoreGames(getActivity());
				callback.onCallback(100, "成功调用更新游戏接口", null);
			}
		});
	}


}
