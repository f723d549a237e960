/*
 * Connects the payment layer to the EgamePay SDK: onCreate initializes it, pay charges one
 * configured charge point, and exitGame and moreGame forward to the SDK's exit and more-games
 * calls. onCreate must run first, because it creates the worker pool and main-thread handler that
 * pay uses and, through initct, sets the static initsuc flag that pay checks. pay reads the charge
 * point from config, logs the request to BwcModule, then takes one of three routes: a server order
 * fetched on the pool for gameid "307", a direct alias charge, or a forced charge. Each route
 * reports 100, 101 or 102 to the callback and saves a result code in shared preferences.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.fxlib.util.android.FAToast;
import com.fxlib.util.android.FAUtil;
import com.obtalor.PaymentSdkV2.Log.FALog;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.PaymentJoy;
import com.use.bwc.BwcInitCallback;
import com.use.bwc.BwcModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 电信爱游戏ESDK支付
 */
public class PlatformCT extends PlatformAdapter  {
	
	/**
	 * Opened lazily by pay, and setSharedPreferences writes through it, so the pay listeners rely
	 * on pay having set it first.
	 */
	public static SharedPreferences pre = null;
	
	/**
	 * Static, so it is shared by all instances; only initct sets it, and pay answers 101 while it
	 * is false.
	 */
	public static boolean initsuc=false;
	
	/**
	 * Lets doPay start EgamePay.pay on the main thread even when it is called from a pool thread.
	 */
	private Handler mMainHandler;
	
	
	/**
	 * The pool and handler are created before anything that can throw, so the catch fallback still
	 * leaves pay usable.
	 */
	@Override
	public void onCreate(final PaymentCallback callback) {	
		try{	
			mThreadPool = Executors.newCachedThreadPool();
	        mMainHandler = new Handler(Looper.getMainLooper());
	        
	        // Throws when BwcModule is absent; the Throwable catch below then initializes
	        // directly.
	        Class.forName("com.use.bwc.BwcModule");
			FALog.i("BwcModule: setCallback1");	
			// With Showcj "1", initialization waits for the module's callback and is skipped when
			// it reports type "0", so initsuc stays false and pay keeps answering 101. Any other
			// value initializes at once; only values other than "0" also register a callback that
			// just logs.
			if(PaymentJoy.Showcj.equals("1")){
			BwcModule.setCallback("CT", new BwcInitCallback() {
				 
						@Override
						public void initOperator(String type) {				
						FALog.i("type_CT = " + type);	
							 if(!"0".equals(type)){
								 initct(getActivity(),callback);
							 }												
						}
					});
			}else if(PaymentJoy.Showcj.equals("0")){
				initct(getActivity(),callback);
			}else{		
				initct(getActivity(),callback);		
				BwcModule.setCallback("CT", new BwcInitCallback() {
			 
					@Override
					public void initOperator(String type) {				
					FALog.i("type_CT = " + type);	
					
					}
				});
			}
			  }catch(Throwable e){
				e.printStackTrace();
				initct(getActivity(),callback);
			}					
	}
	
	
	/**
	 * Runs the success callback synchronously, on whatever thread called it, and schedules
	 * BwcModuleInfo on the main looper 3000 ms later.
	 */
	private static void initct(Activity activity,final PaymentCallback callback){
		EgamePay.init(activity);
		new Handler(Looper.getMainLooper()).postDelayed(new BwcModuleInfo(activity),3000);
		FALog.i("EgamePay: init suc no cj");	
		
		initsuc=true;
		callback.onCallback(100, "初始化成功", null);
	}
	
	protected void pay(final PaymentCallback callback) {
		// The index picks the config key, e.g. "2" gives "charges.chargePoint_2".
		final String chargeIndex = this.getPaymentMap().get("CHARGE_POINT"); 
		JSONObject chargePoint = this.getPaymentConfig().optJSONObject(
				"charges" + ".chargePoint_" + chargeIndex);
		final String goodsPrice = chargePoint.optString("goodsPrice");
		final String goodsName = chargePoint.optString("goodsName");
		final String platIndex = chargePoint.optString("platIndex");
		
		if(pre == null)
    	{
    		pre = this.getActivity().getSharedPreferences("pay_ment_file", Activity.MODE_PRIVATE);
    	}
		
		final String gameid = PaymentJoy.getgameid();
		// The network is checked only for gameid "307", the one route that contacts a server
		// first.
		if(!FAUtil.isNetworkAvailable(this.getActivity())&& "307".equals(gameid)){
			callback.onCallback(101, "网络不可用", "网络不可用");
			return;
		}
		
		if(!initsuc){
			callback.onCallback(101, "未初始化成功，请稍后",null);	
			FAToast.show(getActivity(), "未初始化成功，请稍后");
			return;
		}
		
		//爱游戏可强制单独计费逻辑
		final String ctForceCharge = PlatformAdapter.getDefaultConfig(getActivity(), "ctForceCharge").trim();
		FALog.i("ctForceCharge="+ctForceCharge);
		
		try{			
			// Example: with ctForceCharge "4", charge "4" logs sdkId "5" and charge "2" logs "3";
			// an empty value always logs "3". Exceptions are swallowed so the payment still
			// proceeds.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sdkChargeId", platIndex);			
			if(!ctForceCharge.equals("")){//设置单独计费的sdkId为5
				if(ctForceCharge.equals(chargeIndex)){
					params.put("sdkId", "5");					
				}else{
					params.put("sdkId", "3");
				}
			}else{
				params.put("sdkId", "3");
			}
			params.put("chargeid", chargeIndex);
			FALog.i("BwcModule params="+params);
			Class.forName("com.use.bwc.BwcModule");
			BwcModule.logE(this.getActivity(), params);					  
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//爱游戏可强制单独计费逻辑
		if(ctForceCharge.equals("")||!ctForceCharge.equals(chargeIndex)){
			HashMap<String, String> map = new HashMap<String, String>();
			FALog.i("pay1:" +map);
			// The order request runs on the pool to keep network work off the caller's thread.
			// Status 1 stores orderId via PaymentJoy.setorderid and sends it as cpParams with the
			// price. Any other status, or any exception, reports 101 on the pool thread.
			if("307".equals(gameid)){
				mThreadPool.execute(new Runnable() {
					
					@Override
					public void run() {
						try{
						String resp = getOrderinfo("http://pay.example/single_telecom/order",
								null);	
						FALog.i("resp:" + resp);
						JSONObject respJson = new JSONObject(resp);
						int ret = respJson.getInt("status");
						if (ret == 1) {
							JSONObject data = respJson.getJSONObject("data");
							String ltOrderId = data.getString("orderId");
							PaymentJoy.setorderid(ltOrderId);
							map.put("toolsPrice", goodsPrice);							
							map.put("cpParams", ltOrderId );
							doPay(map,callback);
						}else {
							callback.onCallback(101, "下单失败，请稍后", null);
						}
					}catch(Exception e){					 
						 callback.onCallback(101, "支付失败 Exception"+e, null);
					}
					}
				});
			}else{//电信版本实际下单逻辑
				// Other games charge directly by the charge point's alias, with no server order.
				map.put("toolsAlias" , platIndex);       //请与开发者平台计费点别名保持一致
		        map.put("priority" , "sms");
		        doPay(map,callback);
			}
		}else{
			// The forced route passes PaymentJoy.Uid as both userId and cpParams. It calls
			// EgamePay.pay on the caller's thread, shows toasts, and on success returns data such
			// as {"chargeIndex":4,"goodsPrice":6}.
			final HashMap<String, String> map1 = new HashMap<String, String>();			
			map1.put("toolsAlias", "ORDER1");   //ORDER1为计费点别名，请开发者在开发平台创建计费点，并修改此处保证与开发平台一致
			map1.put("userId", PaymentJoy.Uid);	
			map1.put("cpParams",PaymentJoy.Uid);
			FALog.i("pay1:" +map1);
			EgamePay.pay(getActivity(), map1, new EgamePayListener() {					     	 
		            @Override
		            public void paySuccess(Map<String , String> param) {	            	
			            		callback.onCallback(100, "道具" + param.get("toolsAlias") + "支付成功",
										"{\"chargeIndex\":" + chargeIndex + ","
												+ "\"goodsPrice\":" + goodsPrice + "}");						
			            		// Code "1" records success; failure and cancel both record "2".
			            		setSharedPreferences("1", "支付成功" );//保存一个支付结果
								FAToast.show(getActivity(), "支付成功");		            	
		            }		 
		            @Override
		            public void payFailed(Map<String , String> param , int errorInt) {
		            	callback.onCallback(101, "道具" + param.get("toolsAlias") + "支付失败" + " 错误代码:" + errorInt, null);
		            	setSharedPreferences("2", "支付失败" + " 错误代码:" + errorInt );//保存一个支付结果
		            	FAToast.show(getActivity(), "支付失败" + " 错误代码:" + errorInt );
		            }		 
		            @Override
		            public void payCancel(Map<String , String> param) {
		            	callback.onCallback(102, "道具" + param.get("toolsAlias") + "支付取消", null);		
		            	setSharedPreferences("2", "支付取消" );//保存一个支付结果
                    	FAToast.show(getActivity(), "支付取消" );
		            }
		        });
		}	
	}
	/**
	 * Unlike the forced route, success here reports null data and shows no toast.
	 */
	private void doPay(final HashMap<String, String> map, final PaymentCallback mcallback){
		mMainHandler.post(new Runnable() {
            @Override
            public void run() {
            	FALog.i("map:"+String.valueOf(map));
             EgamePay.pay(getActivity(), map, new EgamePayListener() {					     	 
		            @Override
		            public void paySuccess(Map<String , String> param) {	            	
			            		mcallback.onCallback(100, "道具" + param.get("toolsAlias") + "支付成功", null);						
			            		setSharedPreferences("1", "支付成功" );//保存一个支付结果
		            }		 
		            @Override
		            public void payFailed(Map<String , String> param , int errorInt) {
		            	mcallback.onCallback(101, "道具" + param.get("toolsAlias") + "支付失败" + " 错误代码:" + errorInt, null);
		            	setSharedPreferences("2", "支付失败" + " 错误代码:" + errorInt );//保存一个支付结果
		            }		 
		            @Override
		            public void payCancel(Map<String , String> param) {
		            	mcallback.onCallback(102, "道具" + param.get("toolsAlias") + "支付取消", null);		
		            	setSharedPreferences("2", "支付取消" );//保存一个支付结果
		            }
		        });
            }
		});
	}
	public void setSharedPreferences(String payctcode, String payctInfo){
		FALog.i("payctcode:"+payctcode);
		FALog.i("payctInfo:"+payctInfo);
		// Two separate edits and commits, so PayctCode is saved before PayctInfo.
		pre.edit().putString("PayctCode", payctcode).commit();
		pre.edit().putString("PayctInfo", payctInfo).commit();
	}
	
	/**
	 * Used only by the order fetch for gameid "307".
	 */
	private ExecutorService mThreadPool;
	/**
	 * Reports 100 when the user confirms exit and 102 when they cancel.
	 */
	@Override
	public void exitGame(final PaymentCallback callback) {
		EgamePay.exit(getActivity(),new EgameExitListener() {
	
	        @Override
	        public void exit() {
	        	callback.onCallback(100, "成功退出", null);
	        }
	
	        @Override
	        public void cancel() {
	        	callback.onCallback(102, "取消退出", null);
	        }
	    });
	}
	/**
	 * Reports 100 as soon as EgamePay.moreGame returns, not on any result from it.
	 */
	@Override
	public void moreGame(PaymentCallback callback) {
		EgamePay.moreGame(getActivity());
		callback.onCallback(100, "成功调用更新游戏接口", null);
	}
}
