/*
 * Drives MainTest's buttons under Robolectric and checks what SdkAPI sends to StandInServer and
 * what it shows. Setup answers getMailList and captures every log line with the thread that wrote
 * it. It then starts the activity and waits for the start-up mail fetch. The click, page and await
 * helpers match a call's answer by its "SdkAPI: <call>: " log line. They then check the recorded
 * request or the loaded WebView URL for gameId, uid and token.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import static com.obtalor.Start.view;
import static com.obtalor.Start.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.demo.MainTest;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ComplaintDialog;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
	/**
	 * Three mails: A and C unread, B read, so the first unread count is 2.
	 */
	private static final String MAILS = "{\"status\":1,\"data\":[{\"id\":\"11\",\"title\":\"A\",\"content\":\"a\",\"isRead\":0},"
			+ "{\"id\":\"12\",\"title\":\"B\",\"content\":\"b\",\"isRead\":1},{\"id\":\"13\",\"title\":\"C\",\"content\":\"c\",\"isRead\":0}]}";
	// "SdkAPI" 日志行，前面记下写它的线程是不是主线程
	private final List<String> lines = new CopyOnWriteArrayList<>();
	private MainTest activity;
	/**
	 * Set by click from the prefix of the awaited line: true when the answer was logged on the
	 * main thread.
	 */
	private boolean onMain;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StandInServer.clear();
		StandInServer.setAnswer("getMailList", MAILS);
		// println(String) is overridden without calling super, so lines are recorded rather than
		// printed.
		ShadowLog.stream = new PrintStream(System.out) {
			@Override
			public void println(String s) {
				lines.add((Looper.getMainLooper().isCurrentThread() ? "main " : "worker ") + s);
			}
		};
		activity = Robolectric.buildActivity(MainTest.class).setup().get();
		// Every test starts after the start-up mail fetch has been answered.
		await("getMailList");
	}

	@Test
	public void startGetsUidAndTokenThenFetchesMail() {
		StandInServer.Request mail = StandInServer.last("/game/getMailList");
		assertEquals(SdkAPI.getUid(), mail.params.get("uid"));
		assertEquals(SdkAPI.getToken(), mail.params.get("token"));
		assertFalse(SdkAPI.getToken().isEmpty());
	}

	@Test
	public void plainCallAndTCallWhichRunsOffTheMainThread() throws Exception {
		click("兑换码", "getCDKey", "cdkey", "dafa3");
		// The score parameter is a JSON text holding fightUid 12574.
		assertTrue(click("竞技场提交积分", "addJingJiScore").params.get("score").contains("\"fightUid\":12574"));
		assertFalse("addJingJiScoreT ran on the main thread", onMain);
	}

	@Test
	public void pageOpensTheWebViewDialogAndShareTheChooser() throws Exception {
		Uri lottery = page("打开SDK大转盘界面", "showLotteryPage");
		assertEquals("100", lottery.getQueryParameter("score"));
		assertEquals("30", lottery.getQueryParameter("level"));

		// Sharing starts a chooser wrapping an ACTION_SEND intent.
		view(activity.getWindow().getDecorView(), TextView.class, "分享").performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void mailCountDialogReadAndClose() throws Exception {
		view(activity.getWindow().getDecorView(), TextView.class, "邮件系统").performClick();
		assertEquals("未读消息 2", ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		mail(dialog, "A").performClick();
		// Reading A sends its id, 11.
		await("readMail");
		assertEquals("11", StandInServer.last("/game/readMail").params.get("mailId"));
		dialog.dismiss();
		// Runs the dismiss work so the updated count toast appears: one unread left, C.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未读消息 1", ShadowToast.getTextOfLatestToast());

		// 已读的不再计数；onClose 报这次读了几封
		int[] closed = { -1 };
		// The -1 start shows whether onClose ran at all.
		SdkAPI.showMailDialog("", n -> closed[0] = n);
		dialog = ShadowDialog.getLatestDialog();
		mail(dialog, "A").performClick();
		mail(dialog, "B").performClick();
		mail(dialog, "C").performClick();
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// A and B were already read, so only C counts as read this time.
		assertEquals(1, closed[0]);
		assertEquals(0, SdkAPI.getNeverReadMailNum());
	}

	@Test
	public void pkScoreOpensComplaintAndQuickLoginAsksTheStore() throws Exception {
		view(activity.getWindow().getDecorView(), TextView.class, "PK赛提交积分").performClick();
		// The complaint dialog appears later, so it is polled for.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ComplaintDialog);
		view(activity.getWindow().getDecorView(), TextView.class, "快速登陆").performClick();
		Intent it = shadowOf(activity).getNextStartedActivity();
		// Quick login opens the app store page for this package's appId.
		assertEquals("http://www.samsungapps.com/appquery/appDetail.as?appId=" + activity.getPackageName(), it.getDataString());
		assertEquals("com.sec.android.app.samsungapps", it.getPackage());
	}

	// 点按钮，等 call 的回答记进 "SdkAPI" 日志，核对服务器收到的游戏ID、uid、token 和参数；onMain 记下是否在主线程发出
	private StandInServer.Request click(String button, String call, String... kv) throws Exception {
		// Clearing both lets last() and await see only this click's request and answer.
		StandInServer.clear();
		lines.clear();
		view(activity.getWindow().getDecorView(), TextView.class, button).performClick();
		String line = await(call);
		StandInServer.Request r = StandInServer.last("/game/" + call);
		assertEquals("users.gamesvc.example:8100", r.host);
		assertEquals("307", r.params.get("gameId"));
		assertEquals(SdkAPI.getUid(), r.params.get("uid"));
		assertEquals(SdkAPI.getToken(), r.params.get("token"));
		// kv holds name and value pairs; on failure the message names the call and the key.
		for (int i = 0; i < kv.length; i += 2) {
			assertEquals(call + " " + kv[i], kv[i + 1], r.params.get(kv[i]));
		}
		onMain = line.startsWith("main");
		return r;
	}

	private Uri page(String button, String call) throws Exception {
		// Kept so the wait below can detect a newly shown dialog by identity.
		Dialog before = ShadowDialog.getLatestDialog();
		view(activity.getWindow().getDecorView(), TextView.class, button).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		WebView web = view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, null);
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		// Dropping the query compares only the page address.
		assertEquals("http://users.gamesvc.example:8100/game/" + call, url.buildUpon().clearQuery().toString());
		assertEquals("307", url.getQueryParameter("gameId"));
		assertEquals(SdkAPI.getUid(), url.getQueryParameter("uid"));
		assertEquals(SdkAPI.getToken(), url.getQueryParameter("token"));
		return url;
	}

	private View mail(Dialog dialog, String text) {
		return view(dialog.getWindow().getDecorView(), TextView.class, text);
	}

	private String await(String call) throws Exception {
		String[] line = { null };
		waitFor(() -> {
			for (String l : lines) {
				// The trailing ": " stops a call name from matching a longer one, such as
				// addJingJiScore and addJingJiScoreT.
				if (l.contains("SdkAPI: " + call + ": ")) {
					// The loop goes on, so the latest matching line wins.
					line[0] = l;
				}
			}
			return line[0] != null;
		});
		return line[0];
	}
}
