/*
 * Shows each offline SDK dialog on a plain Robolectric activity and checks that its images loaded.
 * It clicks the dialog's image buttons and records what each listener receives in results. Dialogs
 * that save input are checked through the IDCardUtil_file preferences; the certification dialog is
 * also checked through a request StandInServer recorded. The helpers walk the view tree depth
 * first, so image indexes follow layout order.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import static com.obtalor.Start.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalor.PaymentSdkV2.listener.CheckCodeListener;
import com.obtalor.gamecenter.sdk.offline.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Activity activity;
	private SharedPreferences prefs;
	private final List<Object> results = new ArrayList<>();
	/**
	 * Every dialog's listener appends its value to results, so the list shows the order of
	 * outcomes.
	 */
	private final CheckCodeListener code = results::add;

	@Before
	public void setUp() {
		// 静态 pre 会留住上一个测试的 SharedPreferences
		AgreementDialog.pre = CertificationDialog.pre = ComplaintDialog.pre = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Mode 0 is private; the dialogs store their answers in this file.
		prefs = activity.getSharedPreferences("IDCardUtil_file", 0);
	}

	@Test
	public void agreement() {
		Dialog d = show(new AgreementDialog(activity, 2, "", code), 4);
		images(d).get(0).performClick();
		assertFalse(d.isShowing());
		d = show(new AgreementDialog(activity, 2, "", code), 4);
		images(d).get(1).performClick();
		assertEquals("1", prefs.getString("hasAgreenString", null));
		// The close image gave false and the agree image gave true, the latter also saving "1".
		assertEquals(Arrays.asList(false, true), results);

		d = show(new AgreementDialog(activity, 2, "", code), 4);
		text(d, "<SDK用户协议>").performClick();
		// The agreement link opens the terms on top while the agreement stays shown.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ServerDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing() && d.isShowing());
	}

	@Test
	public void certification() throws Exception {
		StandInServer.start();
		Global.gameContext = activity;
		Dialog d = show(new CertificationDialog(activity, 2, "", code), 6);
		// The name and ID fields have ids 11 and 12.
		EditText name = (EditText) d.findViewById(11), id = (EditText) d.findViewById(12);
		ImageView confirm = images(d).get(1);

		// A blank name is rejected first, even though the ID number is valid.
		name.setText("  ");
		id.setText("11010519491231002X");
		confirm.performClick();
		assertToast("姓名输入不合法");
		name.setText("张三");
		// The same number with check digit 1 instead of X.
		id.setText("110105194912310021");
		confirm.performClick();
		assertToast("身份证校验码错误, 不是合法的身份证号码");
		assertTrue(d.isShowing() && results.isEmpty());

		id.setText("11010519491231002X");
		confirm.performClick();
		assertEquals(Arrays.asList(true), results);
		assertEquals("张三", prefs.getString("xmString", null));
		assertEquals("11010519491231002X", prefs.getString("IDString", null));
		// The upload runs after the dialog's result, so its toast is polled for.
		waitFor(() -> "uploaduseList成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sent("张三", "11010519491231002X"));
	}

	@Test
	public void complaint() {
		Dialog d = show(new ComplaintDialog(activity, 2, "", code), 4);
		((EditText) d.findViewById(11)).setText("  太卡了 ");
		images(d).get(1).performClick();
		// The saved text has its surrounding spaces trimmed.
		assertEquals("太卡了", prefs.getString("ComplaintDialog", null));
		assertEquals(Arrays.asList(true), results);
	}

	@Test
	public void terms() {
		Dialog d = show(new ServerDialog(activity, 1, "", code), 3);
		// With null, text picks the longest text, which is the terms body.
		assertTrue(text(d, null).getText().toString().contains("卸载本游戏停止信息的收集"));
		images(d).get(0).performClick();
		assertEquals(Arrays.asList(true), results);
	}

	@Test
	public void lowMoneyTips() {
		images(show(new LowMoneyTipsDialog(activity, 2, "", code), 4)).get(1).performClick();
		images(show(new LowMoneyTipsDialog(activity, 2, "", code), 4)).get(0).performClick();
		// Image 1 gives true, image 0 gives false.
		assertEquals(Arrays.asList(true, false), results);
	}

	@Test
	public void thanksForSupport() {
		// 图片顺序: 关闭, 确定(投诉), 取消(好评)
		for (int i : new int[] { 1, 2, 0 }) {
			images(show(new TksSupporDialog(activity, 2, "", results::add), 5)).get(i).performClick();
		}
		// Worked: image 1 gives 1, image 2 gives 0 and image 0 gives 2.
		assertEquals(Arrays.asList(1, 0, 2), results);
	}

	/** 显示并检查每张图都读到了 */
	private Dialog show(Dialog d, int imageCount) {
		d.show();
		// A view with both a bitmap background and a bitmap image counts twice.
		int n = 0;
		for (View v : views(d.getWindow().getDecorView())) {
			if (v.getBackground() instanceof BitmapDrawable) n++;
			if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) n++;
		}
		assertEquals(imageCount, n);
		return d;
	}

	private List<ImageView> images(Dialog d) {
		List<ImageView> list = new ArrayList<>();
		for (View v : views(d.getWindow().getDecorView())) {
			if (v instanceof ImageView) list.add((ImageView) v);
		}
		return list;
	}

	/** 文字相同的 TextView; text 为 null 时取最长的一个 */
	private TextView text(Dialog d, String text) {
		TextView found = null;
		for (View v : views(d.getWindow().getDecorView())) {
			if (!(v instanceof TextView)) continue;
			String s = ((TextView) v).getText().toString();
			// With text, the last equal view wins; with null, ties keep the first of the longest.
			if (text == null ? found == null || s.length() > found.getText().length() : s.equals(text)) {
				found = (TextView) v;
			}
		}
		return found;
	}

	private List<View> views(View v) {
		// Preorder: the view itself, then each child's subtree in child order.
		List<View> list = new ArrayList<>(Arrays.asList(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				list.addAll(views(((ViewGroup) v).getChildAt(i)));
			}
		}
		return list;
	}

	private void assertToast(String text) {
		// Runs posted main-looper work so a posted toast is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private boolean sent(String name, String id) {
		for (StandInServer.Request r : StandInServer.requests()) {
			// The values may sit under any parameter names.
			if (r.params.containsValue(name) && r.params.containsValue(id)) return true;
		}
		return false;
	}
}
