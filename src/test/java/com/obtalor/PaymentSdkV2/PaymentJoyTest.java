/*
 * Robolectric tests of PaymentJoy's init, pay, exit and more-games calls across the CM, CU, CT and
 * 360 paths, chosen by the shadowed SIM operator. Each callback is stored as "code msg | data" in
 * results, and next() pops the oldest, waiting when it arrives from another thread. Requests go to
 * StandInServer, whose per-path answers tests set and whose last request they inspect, while lines
 * under tag Payment are matched by prefix. setUp resets the static state each test depends on and
 * tearDown restores what PaymentCUApplication replaces.
 */
package com.obtalor.PaymentSdkV2;

import static com.obtalor.Start.setStatic;
import static com.obtalor.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.obtalor.PaymentSdkV2.Log.PayLog;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.constants.Constants;
import com.obtalor.PaymentSdkV2.model.PaymentCUApplication;
import com.obtalor.PaymentSdkV2.model.Platform360;
import com.obtalor.PaymentSdkV2.model.PlatformCM150;
import com.obtalor.PaymentSdkV2.model.PlatformCT;
import com.obtalor.PaymentSdkV2.model.PlatformCU;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentJoyTest {
	private Activity activity;
	/**
	 * Thread-safe because callbacks may be added from worker threads while the test thread polls
	 * and removes.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();
	private final PaymentCallback cb = (code, msg, data) -> results.add(code + " " + msg + " | " + data);
	/**
	 * Read once per test instance, before any test code can replace the default handler.
	 */
	private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(handler); // PaymentCUApplication sets LogManager's handler: put the old one back
		PaymentCUApplication.pre = null; // static: it would keep this test's preferences for the next app start
	}

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StandInServer.clear();
		// Static fields keep their values across tests in one JVM, so the cached config, each
		// platform's init flag and saved sign-ins are cleared first.
		PaymentJoy.mConfig = null;
		PlatformCM150.initsuc = PlatformCU.initsuc = PlatformCT.initsuc = false;
		PlatformCU.startime = 0;
		setStatic(Platform360.class, "accessToken", "");
		setStatic(SdkAPI.class, "uid", ""); // a game-centre test may have signed in
		// Default billing answer for every test; tests that need another answer set it and put
		// this one back.
		GameInterface.setResultForTest(2, "");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The line number feeds the phone part of the CM info lines checked later.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
	}

	@Test
	public void initPicksThePlatformOfTheSimOperator() throws Exception {
		init("46000", "1"); // CM: bwc callback, then the 15 s delayed init
		assertEquals("100 CM初始化成功 | null", next());
		assertTrue(PlatformCM150.initsuc);
		// On a first run the registration time equals Constants.DATATIME, which the day-bucket
		// test counts back from.
		assertEquals(Constants.DATATIME, PaymentJoy.regtime);
		init("46011", "2"); // CT, other value: at once, bwc callback set as well
		assertEquals("100 初始化成功 | null", next());
		assertTrue(PlatformCT.initsuc);
		init("46020", "0"); // no known operator: 360
		assertEquals("100 初始化成功 | null", next());
		assertEquals("", PaymentJoy.mOperatorName);
	}

	@Test
	@Config(application = PaymentCUApplication.class)
	public void initCuUnderItsApplicationChecksTheMonthlyUser() throws Exception {
		// Paid is true only while init runs, so monthlyStatus shows init read it then.
		com.unicom.dcLoader.Utils.setPaidForTest(true);
		init("46001", "0");
		com.unicom.dcLoader.Utils.setPaidForTest(false);
		assertEquals("100 初始化成功 | null", next());
		assertTrue(PlatformCU.initsuc && PaymentJoy.monthlyStatus);
	}

	@Test
	public void payCmRefusesBeforeInitThenBillsWithTheCmParameter() throws Exception {
		sim("46000");
		PaymentJoy.init(activity, cb);
		PaymentJoy.pay(1, cb);
		assertEquals("101 未初始化成功，请稍后 | 未初始化成功，请稍后", next());
		// CM's init waits on the main looper; idling 15 s delivers its success before the next
		// pay.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertEquals("100 CM初始化成功 | null", next());
		pay(1);
		assertTrue(next().startsWith("101 购买道具：[001] 失败！"));
		// info1 100000000000005 (bwc 0, day 0, uid 0, map 05), info2 13800012003 (phone 138000, cid 12003)
		assertTrue(logged("getcmdata:info1=mLcguA05"));
		assertTrue(logged("getcmdata:info2=cSyTzz"));
		// answer "10": CmDialog; confirm pays again, refusal fails
		GameInterface.setResultForTest(1, "10");
		pay(1);
		GameInterface.setResultForTest(2, "");
		// The positive button pays again with the default answer restored, so it fails like an
		// ordinary charge.
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(next().startsWith("101 购买道具：[001] 失败！"));
		GameInterface.setResultForTest(1, "10");
		pay(1);
		click(AlertDialog.BUTTON_NEGATIVE);
		// The negative button reports a cancellation instead of a billing failure.
		assertEquals("101 失败！ | 取消支付", next());
	}

	@Test
	public void payCm307FetchesTheOrderFirst() throws Exception {
		PaymentJoy.getConfig(activity).put("gameId", "307");
		init("46000", "0");
		next();
		pay(1);
		// The order fetch finishes off the main thread, so results is polled rather than read
		// right after idling.
		waitFor(() -> !results.isEmpty());
		StandInServer.Request order = StandInServer.last("/single_mobile/order");
		assertEquals("307", order.params.get("gameId"));
		assertEquals("1", order.params.get("chargePoint"));
		// goodsPrice goes as the string 2 for charge point 1 in this config.
		assertEquals("2", order.params.get("goodsPrice"));
		assertTrue(next().startsWith("101 购买道具：[001] 失败！"));
		assertTrue(logged("inof2" + "1380000003"));
		// The fetched order id is kept in the static orderid.
		assertFalse(PaymentJoy.orderid.isEmpty());
	}

	@Test
	public void cmForceChargeListAndDayBuckets() throws Exception {
		PaymentJoy.getConfig(activity).put("cmForceCharge", "12,2");
		init("46000", "0");
		next();
		pay(2); // listed: monthly, propsType 4, base 62 without map id
		assertTrue(PlatformCM150.ismonthpay);
		assertEquals(4, getField(PaymentJoy.mPlatform, "propsType"));
		assertTrue(logged("getcmdata:info1=hBxM5A4") && logged("getcmdata:info2=f3VrwL"));
		pay(1); // "1" is only part of "12": not listed
		assertFalse(PlatformCM150.ismonthpay);
		assertEquals(2, getField(PaymentJoy.mPlatform, "propsType"));
		// Each pair is days since registration and the digit expected in info1: 6 days gives 6, 7
		// to 29 give 7, 30 to 60 give 8, 61 gives 9.
		int[][] buckets = { { 6, 6 }, { 7, 7 }, { 29, 7 }, { 30, 8 }, { 60, 8 }, { 61, 9 } };
		for (int[] b : buckets) {
			PaymentJoy.regtime = new SimpleDateFormat("yyyy-MM-dd").format(
					new SimpleDateFormat("yyyy-MM-dd").parse(Constants.DATATIME).getTime() - b[0] * 86400000L);
			pay(1);
			assertTrue(b[0] + " days", logged("inof110" + b[1] + "000000000005"));
		}
	}

	@Test
	@Config(application = PaymentCUApplication.class)
	public void payCuMonthlyWobiOnlineOrderAndPlain() throws Exception {
		JSONObject config = PaymentJoy.getConfig(activity);
		// Charge point 2 is forced monthly and charge point 1 listed in CUopen, so the first two
		// pays take different paths.
		config.put("cuForceCharge", "2").put("CUopen", new JSONArray("[1]"));
		init("46001", "0");
		next();
		pay(2); // monthly: customCommand month_order_10
		assertEquals("101 支付失败 | {\"resultCode\":\"0\",\"result\":\"2\"}", next());
		pay(1); // listed in CUopen: payByWobi
		assertTrue(next().startsWith("101 支付失败 | paycode=001,flag=2"));
		assertTrue(logged("orderid="));
		// Clearing the static list takes charge point 1 off the wobi path for the rest of the
		// test.
		PaymentJoy.mCUopen = null;
		config.put("gameId", "307");
		// The part after the underscore in platIndex is sent as serviceid, here 9000.
		config.getJSONObject("charges.chargePoint_1").put("platIndex", "001_9000");
		pay(1); // 307: online order, then payOnline
		waitFor(() -> !results.isEmpty());
		StandInServer.Request order = StandInServer.last("/single_unicom/order");
		assertEquals("9000", order.params.get("serviceid"));
		assertEquals("00012243", order.params.get("Unicomchannelid"));
		// The game account for a 307 order is the game id with a leading minus.
		assertEquals("-307", order.params.get("gameaccount"));
		assertTrue(next().startsWith("101 支付失败 | paycode=001,flag=2"));
		// With another game id the same charge point pays plainly, using the whole platIndex
		// 001_9000 as paycode.
		config.put("gameId", "101");
		pay(1); // plain pay
		assertTrue(next().startsWith("101 支付失败 | paycode=001_9000,flag=2"));
		assertTrue(logged("msg=paycode=001_9000"));
	}

	@Test
	public void payCtForcedOrderAndSms() throws Exception {
		JSONObject config = PaymentJoy.getConfig(activity);
		config.put("ctForceCharge", "2");
		init("46003", "0");
		next();
		pay(2); // forced single charge
		// The forced charge uses paycode ORDER1 while the SMS charge uses 001.
		assertEquals("101 道具ORDER1支付失败 错误代码:-1 | null", next());
		pay(1); // sms
		assertEquals("101 道具001支付失败 错误代码:-1 | null", next());
		config.put("gameId", "307");
		pay(1); // order first
		waitFor(() -> !results.isEmpty());
		assertEquals("307", StandInServer.last("/single_telecom/order").params.get("gameId"));
		assertTrue(next().startsWith("101 道具"));
	}

	@Test
	public void pay360SignsInFetchesUserAndOrderThenPays() throws Exception {
		init("", "0");
		next();
		pay(1);
		waitFor(() -> !results.isEmpty());
		// Sign-in first sends a token to the 360 login path, then the order is fetched for charge
		// point 1.
		assertNotNull(StandInServer.last("/single_qihoo/login").params.get("access_token"));
		assertEquals("1", StandInServer.last("/single_qihoo/order").params.get("chargePoint"));
		// Two activities start in order: the pay screen with function code 1025, then one with
		// 257.
		Intent payIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(1025, payIntent.getIntExtra("function_code", 0));
		assertEquals("200", payIntent.getStringExtra("amount"));
		assertEquals("100金币", payIntent.getStringExtra("product_name"));
		assertEquals(257, shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0));
		assertEquals("101 支付失败 | {\"error_code\":1}", next());
		// An order reply with status 0 stops the charge before any pay screen.
		StandInServer.setAnswer("/single_qihoo/order", "{\"status\":0}");
		pay(1);
		assertEquals("101 下单失败，请稍后 | null", next());
		// a token whose user data fails is not kept: the next charge signs in again
		setStatic(Platform360.class, "accessToken", "");
		StandInServer.setAnswer("/single_qihoo/login", "{\"status\":0}");
		pay(1);
		assertTrue(next().startsWith("101 登录验证失败"));
		// With the default answers back the next charge signs in afresh, and clearing the started
		// activities leaves only this charge's two intents to check.
		StandInServer.clear();
		shadowOf(activity).clearNextStartedActivities();
		pay(1);
		assertEquals("101 支付失败 | {\"error_code\":1}", next());
		assertEquals(1025, shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0));
		assertEquals(257, shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0));
	}

	@Test
	public void exitAndMoreGames() throws Exception {
		sim("46000");
		PaymentJoy.init(activity, cb);
		PaymentJoy.exitGame(cb); // before CM's init: exit initialises first
		idle();
		assertEquals("100 成功退出 | null", next());
		assertTrue(PlatformCM150.initsuc);
		PaymentJoy.moreGame(cb);
		idle();
		assertEquals("100 成功调用更新游戏接口 | null", next());
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		results.clear();
		init("46003", "0");
		PaymentJoy.exitGame(cb);
		PaymentJoy.moreGame(cb);
		idle();
		// Exit was called before moreGame, yet its result comes last in the list.
		assertEquals("[100 初始化成功 | null, 100 成功调用更新游戏接口 | null, 100 成功退出 | null]", results.toString());
		results.clear();
		init("", "0");
		PaymentJoy.exitGame(cb);
		idle();
		// Index 1 because index 0 holds this round's init result.
		assertEquals("100 成功退出 | null", results.get(1));
		Matrix.setQuitWhichForTest(0); // continue: no callback
		PaymentJoy.exitGame(cb);
		idle();
		// Reset to 2 so later exits report again; with 0 no callback arrives and the count stays
		// 2.
		Matrix.setQuitWhichForTest(2);
		assertEquals(2, results.size());
	}

	@Test
	public void payLogIsSentKeptLocallyAndResentAtNextInit() throws Exception {
		// External storage is marked mounted before any pay log is written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		init("46003", "0");
		next();
		pay(1);
		waitFor(() -> StandInServer.last("sdkpaylog") != null);
		JSONObject log = new JSONArray(StandInServer.last("sdkpaylog").params.get("paydata")).getJSONObject(0);
		assertEquals("1", log.getString("chargePoint"));
		assertEquals("2", log.getString("goodsPrice"));
		assertEquals(101, log.getInt("code"));
		File kept = new File(PayLog.payLogPath + PayLog.filename);
		// A status 1 reply to the pay log leaves no kept file.
		assertFalse(kept.exists());
		// Status 0 makes PayLog keep the entry on disk.
		StandInServer.setAnswer("sdkpaylog", "{\"status\":0}");
		pay(1);
		waitFor(kept::exists);
		StandInServer.clear();
		init("46003", "0");
		// The next init resends the kept entry and deletes the file once the default answer comes
		// back.
		waitFor(() -> !kept.exists());
		assertTrue(StandInServer.last("sdkpaylog").params.get("paydata").contains("\"chargePoint\":1"));
	}

	private void sim(String operator) {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator(operator);
	}

	/**
	 * Sets the SIM and the Showcj flag, starts PaymentJoy, then advances the main looper 15 s so a
	 * delayed CM init also finishes.
	 */
	private void init(String operator, String showcj) throws Exception {
		sim(operator);
		PaymentJoy.getConfig(activity).put("Showcj", showcj);
		PaymentJoy.init(activity, cb);
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
	}

	private void pay(int chargeIndex) {
		// Clearing the log first lets logged() see only this charge's lines.
		ShadowLog.clear();
		PlatformCU.startime = 0; // no 20 s wait between CU charges
		PaymentJoy.pay(chargeIndex, cb);
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails at once if the expected dialog was never shown.
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		idle();
	}

	private String next() throws Exception {
		waitFor(() -> !results.isEmpty());
		// Oldest first, so results are checked in arrival order.
		return results.remove(0);
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Payment")) {
			// Prefix match, so a check such as inof2 plus a number also accepts any longer line.
			if (item.msg.startsWith(text)) {
				return true;
			}
		}
		return false;
	}

	private static Object getField(Object target, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
}
