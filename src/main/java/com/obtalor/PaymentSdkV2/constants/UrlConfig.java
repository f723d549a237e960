/*
 * Holds the absolute HTTP endpoints the payment SDK calls for recharge init, old-version order and
 * config, and the pay, error and init log uploads; URL_CONFIG and URL_ADD_PAY_LOG are not final,
 * so code can reassign them at run time.
 */
package com.obtalor.PaymentSdkV2.constants;

public class UrlConfig {
	//初始化充值
	public static final String URL_INIT_RECHARGE = "http://account.paysvc.example/Apporder/initRecharge";

	//老版下单
	public static final String URL_SUC_ORDER="http://account.paysvc.example/Apporder/oldAppOrder";

	//获取老版默认配置
	public static String URL_CONFIG="http://account.paysvc.example/Apporder/oldConfig";

	//新增支付log
	public  static String URL_ADD_PAY_LOG="http://account.paysvc.example/sdk/sdkpaylog";
	
	//新增支付异常log
	public static final String URL_ADD_GAME_ERROR_LOG = 
			"http://users.gamesvc.example:8100/game/addGameErrorLog";
	//新增支付初始化log
	public static final String URL_ADD_GAME_INIT_LOG = 
			"http://users.gamesvc.example:8100/game/addInitLog";
}
