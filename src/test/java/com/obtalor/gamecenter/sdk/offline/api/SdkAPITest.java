package com.obtalor.gamecenter.sdk.offline.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.demo.MainTest;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ComplaintDialog;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** MainTest 的按钮经 SdkAPI 到服务器替身（MainTest 不销毁：onDestroy 调 System.exit） */
@RunWith(RobolectricTestRunner.class)
public class SdkAPITest {
	private static final String MAILS = "{\"status\":1,\"data\":[{\"id\":\"11\",\"title\":\"A\",\"content\":\"a\",\"isRead\":0},"
			+ "{\"id\":\"12\",\"title\":\"B\",\"content\":\"b\",\"isRead\":1},{\"id\":\"13\",\"title\":\"C\",\"content\":\"c\",\"isRead\":0}]}";
	// "SdkAPI" 日志行，前面记下写它的线程是不是主线程
	private final List<String> lines = new CopyOnWriteArrayList<>();
	private MainTest activity;
	private boolean onMain;

	@Before
	public void setUp() {
		StandInServer.start();
		StandInServer.clear();
		StandInServer.setAnswer("getMailList", MAILS);
		ShadowLog.stream = new PrintStream(System.out) {
			@Override
			public void println(String s) {
				lines.add((Looper.getMainLooper().isCurrentThread() ? "main " : "worker ") + s);
			}
		};
		activity = Robolectric.buildActivity(MainTest.class).setup().get();
		await("getMailList");
	}

	@Test
	public void startGetsUidAndTokenThenFetchesMail() {
		StandInServer.Request init = StandInServer.last("/game/initAPI");
		assertEquals("307", init.params.get("gameId"));
		assertNotEquals(init.params.get("uid"), SdkAPI.getUid());
		Integer.parseInt(SdkAPI.getUid());
		StandInServer.Request mail = StandInServer.last("/game/getMailList");
		assertEquals(SdkAPI.getUid(), mail.params.get("uid"));
		assertEquals(SdkAPI.getToken(), mail.params.get("token"));
		assertFalse(SdkAPI.getToken().isEmpty());
	}

	@Test
	public void cdKeyControlRateRankingsPuzzle() {
		click("兑换码", "getCDKey", "cdkey", "dafa3");
		clickT("获取控制参数", "getPacksList", "extra", "");
		click("getRate", "getRate", "id", "23244534");
		click("提交排行榜积分", "addRankData", "score", "123423");
		click("提交排行榜积分(新)", "addRankDataNew", "score", "123423");
		click("获取排行榜数据", "getAddRank", "type", "0");
		click("最后一张卡牌是否允许下发", "getPuzzlePieces");
	}

	@Test
	public void logs() {
		assertTrue(click("发送日志", "addRechargeLog").params.get("log").contains("\"HeroID\":\"1_2_3_4\""));
		click("日志初始化", "getLogInit");
		click("发送界面点击日志(SDK内调用，游戏无关)", "addGameClickLog", "type", "1", "clickId", "101");
	}

	@Test
	public void tournamentNicknameArenaArchivePvpOffMainThread() {
		clickT("获取争霸赛数据", "getZhengBaiSai", "matchName", "Zhengbasai", "extra", "");
		assertTrue(clickT("争霸赛上传积分", "addScore", "matchName", "Zhengbasai").params.get("score").contains("\"totalScore\":\"1300\""));
		click("修改昵称", "updateNickName", "nickName", "testplayer");
		clickT("请求竞技场数据", "getJingJiConfig");
		assertTrue(clickT("竞技场提交积分", "addJingJiScore").params.get("score").contains("\"fightUid\":12574"));
		clickT("请求竞技场排行榜数据", "getJingJiRank", "count", "20");
		clickT("竞技场领取奖励", "getJingJiReward");
		clickT("游戏存档", "gameArchive", "archive", "");
		clickT("PVP竞技赛下发前十位 ", "getPvpUserList", "count", "10", "score", "21213");
		clickT("取得PVP竞技赛对手存档 ", "getPvpUserData", "fightUid", "2324");
		clickT("PVP竞技赛结果上传 ", "addPvpScore", "score", "2", "fightUid", "2342", "result", "1");
		clickT("PVP竞技赛排行榜 ", "getPvpRank", "score", "100", "count", "20");
	}

	@Test
	public void wheelGameInfoPkModelGoodsAchievementsCollectionShiWu() {
		assertTrue(click("获取大转盘配置", "activityConfig", "activityId", "12").params.get("config").contains("\"linkType\":\"normal\""));
		click("获取活动大转盘的结果 ", "luckyWheelResult", "activityId", "12");
		click("获取游戏信息", "getGameInfo");
		click("获取游戏信息(传UID)", "getGameInfo");
		click("获取PK赛挑战的人数", "getPkUserCount");
		click("getModelConfig", "getModelConfig", "type", "0");
		click("rechargeGoods", "rechargeGoods", "goodsId", "0");
		click("addChenJiu", "addChenJiu", "chenJiuId", "43530");
		click("getChenJiu", "getChenJiu");
		clickT("getCollectionData", "getCollectionData");
		clickT("addRewards", "addRewards", "rewardId", "1");
		click("getScoreList", "getScoreList", "type", "0");
		clickT("isSendShiWu", "isSendShiWu", "activityId", "122", "address", "", "goodsId", "12", "num", "1");
	}

	@Test
	public void pagesOpenTheWebViewDialogAndShareTheChooser() {
		assertEquals("", page("打开SDK排行榜界面", "getRankPage").getQueryParameter("extra"));
		assertEquals("normal", page("打开网页", "showWebPage").getQueryParameter("type"));
		Uri lottery = page("打开SDK大转盘界面", "showLotteryPage");
		assertEquals("100", lottery.getQueryParameter("score"));
		assertEquals("30", lottery.getQueryParameter("level"));
		page("打开客服", "showKefu");
		page("打开公告界面", "getAdPage");
		page("活动中心", "getActivityPage");
		assertEquals("0", page("计费点公告", "showInitAdByPosition").getQueryParameter("position"));

		view(activity.getWindow().getDecorView(), TextView.class, "分享").performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void mailCountDialogReadAndClose() {
		view(activity.getWindow().getDecorView(), TextView.class, "邮件系统").performClick();
		assertEquals("未读消息 2", ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		mail(dialog, "A").performClick();
		await("readMail");
		assertEquals("11", StandInServer.last("/game/readMail").params.get("mailId"));
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未读消息 1", ShadowToast.getTextOfLatestToast());

		// 已读的不再计数；onClose 报这次读了几封
		int[] closed = { -1 };
		SdkAPI.showMailDialog("", n -> closed[0] = n);
		dialog = ShadowDialog.getLatestDialog();
		mail(dialog, "A").performClick();
		mail(dialog, "B").performClick();
		mail(dialog, "C").performClick();
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, closed[0]);
		assertEquals(0, SdkAPI.getNeverReadMailNum());
	}

	@Test
	public void pkScoreOpensComplaintAndQuickLoginAsksTheStore() {
		view(activity.getWindow().getDecorView(), TextView.class, "PK赛提交积分").performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof ComplaintDialog);
		view(activity.getWindow().getDecorView(), TextView.class, "快速登陆").performClick();
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.samsungapps.com/appquery/appDetail.as?appId=" + activity.getPackageName(), it.getDataString());
		assertEquals("com.sec.android.app.samsungapps", it.getPackage());
	}

	// 点按钮，等 call 的回答记进 "SdkAPI" 日志，核对服务器收到的游戏ID、uid、token 和参数；onMain 记下是否在主线程发出
	private StandInServer.Request click(String button, String call, String... kv) {
		StandInServer.clear();
		lines.clear();
		view(activity.getWindow().getDecorView(), TextView.class, button).performClick();
		String line = await(call);
		StandInServer.Request r = StandInServer.last("/game/" + call);
		assertEquals("users.gamesvc.example:8100", r.host);
		assertEquals("307", r.params.get("gameId"));
		assertEquals(SdkAPI.getUid(), r.params.get("uid"));
		assertEquals(SdkAPI.getToken(), r.params.get("token"));
		for (int i = 0; i < kv.length; i += 2) {
			assertEquals(call + " " + kv[i], kv[i + 1], r.params.get(kv[i]));
		}
		onMain = line.startsWith("main");
		return r;
	}

	// T 调用：请求不在主线程
	private StandInServer.Request clickT(String button, String call, String... kv) {
		StandInServer.Request r = click(button, call, kv);
		assertFalse(call + " ran on the main thread", onMain);
		return r;
	}

	private Uri page(String button, String call) {
		Dialog before = ShadowDialog.getLatestDialog();
		view(activity.getWindow().getDecorView(), TextView.class, button).performClick();
		until(() -> ShadowDialog.getLatestDialog() != before);
		WebView web = view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, null);
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("http://users.gamesvc.example:8100/game/" + call, url.buildUpon().clearQuery().toString());
		assertEquals("307", url.getQueryParameter("gameId"));
		assertEquals(SdkAPI.getUid(), url.getQueryParameter("uid"));
		assertEquals(SdkAPI.getToken(), url.getQueryParameter("token"));
		return url;
	}

	private View mail(Dialog dialog, String text) {
		return view(dialog.getWindow().getDecorView(), TextView.class, text);
	}

	private String await(String call) {
		String[] line = { null };
		until(() -> {
			for (String l : lines) {
				if (l.contains("SdkAPI: " + call + ": ")) {
					line[0] = l;
				}
			}
			return line[0] != null;
		});
		return line[0];
	}

	private void until(BooleanSupplier done) {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static <T extends View> T view(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = view(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
