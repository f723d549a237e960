/*
 * Client for a game-center HTTP service. Every call posts a form of gameId, uid and token, plus
 * call-specific pairs, to URL_GAME followed by the call name. Plain methods block and return the
 * answer. T methods queue the request on one worker thread and only log the answer. Page methods
 * open the URL in a WebView dialog on the main thread. initAPIT stores the activity in Global and
 * fills uid and token from the server. initGameCenter caches the mail list that the mail count,
 * the dialog and readMail use.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fxlib.util.FJHttp;
import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.listener.MailCloseListener;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 游戏中心接口：调用连同游戏ID、uid、token 以表单 post 到 URL_GAME + 调用名，T 结尾的在工作线程发出。 */
public class SdkAPI {
	private static final String TAG = "SdkAPI";
	/**
	 * Base URL for all calls. Each call appends its name, as in URL_GAME + "getRate".
	 */
	public static final String URL_GAME = "http://users.gamesvc.example:8100/game/";

	// 单个工作线程按调用顺序执行：initGameCenter 取邮件排在 initAPIT 取到 uid/token 之后
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * initAPIT writes this on the caller's thread before queuing work. Handing the task to the
	 * executor makes the value visible to the worker.
	 */
	private static int gameId = 0;
	/**
	 * Volatile because the worker writes uid, token and mails while other threads read them.
	 */
	private static volatile String uid = "";
	private static volatile String token = "";
	/**
	 * initGameCenter replaces the whole array. It starts empty, so a count taken before the first
	 * answer is 0.
	 */
	private static volatile JSONArray mails = new JSONArray();

	// 游戏ID、uid、token 加上调用的参数（名、值交替；同名的覆盖前者）
	private static Uri.Builder params(Uri.Builder builder, String... args) {
		// LinkedHashMap keeps insertion order, and a key that is overridden keeps its first
		// position.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("gameId", String.valueOf(gameId));
		map.put("uid", uid);
		map.put("token", token);
		// Pairs are read two at a time, and an odd trailing argument is dropped. Example: gameId 5
		// with args score and 10 gives gameId=5&uid=...&token=...&score=10.
		for (int i = 0; i + 1 < args.length; i += 2) {
			map.put(args[i], args[i + 1]);
		}
		for (Map.Entry<String, String> e : map.entrySet()) {
			builder.appendQueryParameter(e.getKey(), e.getValue());
		}
		return builder;
	}

	public static String request(String name, String... args) {
		// Runs on the calling thread and blocks until FJHttp returns. The answer is logged and
		// returned as it is.
		String answer = FJHttp.request(URL_GAME + name, params(new Uri.Builder(), args).build().getEncodedQuery(), "post");
		Log.i(TAG, name + ": " + answer);
		return answer;
	}

	private static void requestT(final String name, final String... args) {
		// The arguments are captured now, but uid and token are read when the task runs, which is
		// after any earlier queued initAPI request.
		worker.execute(new Runnable() {
			public void run() {
				request(name, args);
			}
		});
	}

	// 在 WebView 框里打开页面 name
	private static void showPage(String name, String... args) {
		// The URL is built on the caller's thread with the current uid and token. The dialog and
		// WebView are created on the main looper, using the activity stored by initAPIT.
		final String url = params(Uri.parse(URL_GAME + name).buildUpon(), args).build().toString();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Dialog dialog = new Dialog(Global.gameContext);
				WebView webView = new WebView(Global.gameContext);
				// A plain WebViewClient keeps link navigation inside this WebView.
				webView.setWebViewClient(new WebViewClient());
				webView.loadUrl(url);
				dialog.setContentView(webView);
				dialog.show();
			}
		});
	}

	private static JSONObject json(String answer) {
		try {
			// Any non-JSON answer, including an empty one, becomes an empty object, so optString
			// falls back to its defaults.
			return new JSONObject(answer);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static void initAPIT(Activity activity, int gameId, final String extra) {
		Global.gameContext = activity;
		SdkAPI.gameId = gameId;
		worker.execute(new Runnable() {
			public void run() {
				JSONObject answer = json(request("initAPI", "extra", extra));
				// A missing field keeps the previous value rather than clearing it.
				uid = answer.optString("uid", uid);
				token = answer.optString("token", token);
			}
		});
	}

	// 取邮件列表：回答的 data 为邮件数组，每封 id、title、content、isRead（1 已读）
	public static void initGameCenter(Activity activity) {
		worker.execute(new Runnable() {
			public void run() {
				JSONArray list = json(request("getMailList")).optJSONArray("data");
				// A failed request or a missing data array resets the cache to an empty array.
				mails = list != null ? list : new JSONArray();
			}
		});
	}

	/**
	 * Empty until the queued initAPI request has completed with a uid.
	 */
	public static String getUid() {
		return uid;
	}

	public static String getToken() {
		return token;
	}

	public static String getCDKey(String cdkey) {
		return request("getCDKey", "cdkey", cdkey);
	}

	/**
	 * Queued on the worker. The answer is only logged, so the caller gets nothing back.
	 */
	public static void getPacksListT(String extra) {
		requestT("getPacksList", "extra", extra);
	}

	public static String getRate(String id) {
		return request("getRate", "id", id);
	}

	public static String addRankData(String score) {
		return request("addRankData", "score", score);
	}

	public static String addRankDataNew(String score) {
		return request("addRankDataNew", "score", score);
	}

	public static String getAddRank(String type) {
		return request("getAddRank", "type", type);
	}

	public static String getPuzzlePieces() {
		return request("getPuzzlePieces");
	}

	public static String addRechargeLog(String log) {
		return request("addRechargeLog", "log", log);
	}

	public static String getLogInit() {
		return request("getLogInit");
	}

	public static void getZhengBaiSaiT(String matchName, String extra) {
		requestT("getZhengBaiSai", "matchName", matchName, "extra", extra);
	}

	public static void addScoreT(String score, String matchName, String extra) {
		requestT("addScore", "score", score, "matchName", matchName, "extra", extra);
	}

	public static String updateNickName(String nickName) {
		return request("updateNickName", "nickName", nickName);
	}

	public static void getJingJiConfigT(String extra) {
		requestT("getJingJiConfig", "extra", extra);
	}

	public static void addJingJiScoreT(String score, String extra) {
		requestT("addJingJiScore", "score", score, "extra", extra);
	}

	public static void getJingJiRankT(String count, String extra) {
		requestT("getJingJiRank", "count", count, "extra", extra);
	}

	public static void getJingJiRewardT(String extra) {
		requestT("getJingJiReward", "extra", extra);
	}

	public static void gameArchiveT(String archive, String extra) {
		requestT("gameArchive", "archive", archive, "extra", extra);
	}

	public static void getPvpUserListT(String count, String score, String extra) {
		requestT("getPvpUserList", "count", count, "score", score, "extra", extra);
	}

	public static void getPvpUserDataT(String fightUid, String extra) {
		requestT("getPvpUserData", "fightUid", fightUid, "extra", extra);
	}

	public static void addPvpScoreT(String score, String fightUid, String result, String extra) {
		requestT("addPvpScore", "score", score, "fightUid", fightUid, "result", result, "extra", extra);
	}

	public static void getPvpRankT(String score, String count, String extra) {
		requestT("getPvpRank", "score", score, "count", count, "extra", extra);
	}

	public static String activityConfig(String config, String activityId, String extra) {
		return request("activityConfig", "config", config, "activityId", activityId, "extra", extra);
	}

	public static String luckyWheelResult(String config, String activityId, String extra) {
		return request("luckyWheelResult", "config", config, "activityId", activityId, "extra", extra);
	}

	public static String getGameInfo() {
		return request("getGameInfo");
	}

	public static String getGameInfo(int uid) {
		// The explicit uid replaces the session uid in the form and keeps its position after
		// gameId.
		return request("getGameInfo", "uid", String.valueOf(uid));
	}

	public static String getPkUserCount() {
		return request("getPkUserCount");
	}

	public static String getModelConfig(String type) {
		return request("getModelConfig", "type", type);
	}

	public static String rechargeGoods(String goodsId, String extra) {
		return request("rechargeGoods", "goodsId", goodsId, "extra", extra);
	}

	public static String addChenJiu(int chenJiuId) {
		return request("addChenJiu", "chenJiuId", String.valueOf(chenJiuId));
	}

	public static String getChenJiu() {
		return request("getChenJiu");
	}

	public static void getCollectionDataT(String extra) {
		requestT("getCollectionData", "extra", extra);
	}

	public static void addRewardsT(String rewardId, String extra) {
		requestT("addRewards", "rewardId", rewardId, "extra", extra);
	}

	public static String getScoreList(String type) {
		return request("getScoreList", "type", type);
	}

	public static void isSendShiWuT(String activityId, String address, String goodsId, int num, String extra) {
		requestT("isSendShiWu", "activityId", activityId, "address", address, "goodsId", goodsId,
				"num", String.valueOf(num), "extra", extra);
	}

	public static void getRankPage(String extra) {
		showPage("getRankPage", "extra", extra);
	}

	public static void showWebPage(String type) {
		showPage("showWebPage", "type", type);
	}

	public static void showLotteryPage(int score, int level) {
		showPage("showLotteryPage", "score", String.valueOf(score), "level", String.valueOf(level));
	}

	public static void showKefu() {
		showPage("showKefu");
	}

	public static void getAdPage() {
		showPage("getAdPage");
	}

	public static void getActivityPage() {
		showPage("getActivityPage");
	}

	public static void showInitAdByPositionT(int position) {
		// Opens a page through showPage on the main thread; it is not queued on the worker.
		showPage("showInitAdByPosition", "position", String.valueOf(position));
	}

	// 分享：系统的分享选择框
	public static void shareApp(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Started from the activity stored by initAPIT, so initAPIT must have run first.
		Global.gameContext.startActivity(Intent.createChooser(intent, "分享"));
	}

	// 未读邮件数
	public static int getNeverReadMailNum() {
		int count = 0;
		for (int i = 0; i < mails.length(); i++) {
			// A mail without isRead reads as 0 and counts as unread.
			if (mails.optJSONObject(i).optInt("isRead") != 1) {
				count++;
			}
		}
		return count;
	}

	public static void showMailDialog(String extra, MailCloseListener listener) {
		// Passes the cached array itself, so mails marked read in the dialog show up in
		// getNeverReadMailNum.
		new MailDialog(Global.gameContext, mails, listener).show();
	}

	// 在服务器上把邮件标为已读
	static void readMail(JSONObject mail) {
		try {
			// The local mark happens before the request is queued, so the unread count drops at
			// once.
			mail.put("isRead", 1);
		} catch (JSONException e) {
		}
		// Sent on the worker, so the dialog's click handler doesn't wait for the network.
		requestT("readMail", "mailId", mail.optString("id"));
	}
}
