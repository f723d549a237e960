/*
 * Builds and shows a full-screen translucent notice dialog in code: a title bar, a fixed-height
 * content area with one message line from the showText field, and an acknowledge image at the
 * bottom. Each show() builds the views, binds the clicks, and turns off cancelling. While this
 * class's own static preferences field is null, show() also opens the preferences file named
 * "IDCardUtil_file", the same name ComplaintDialog uses. The acknowledge image records a confirm
 * and dismisses. The close icon appears only when buttonNum is 2 and records a cancel. dismiss()
 * then tells the listener true only when the recorded click is a confirm.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obtalor.PaymentSdkV2.listener.CheckCodeListener;

public class LowMoneyTipsDialog extends com.obtalor.PaymentSdkV2.dialog.BaseDialog {
	/**
	 * A separate static field from ComplaintDialog.pre, set on the first show() of this class.
	 */
	public static SharedPreferences pre = null;

	private Context mContext = null;
	private int curWidth = 0;

	private ImageView ivCancel = null;
	private ImageView ivConfirm = null;
	private ImageView ivClose = null;
	private EditText tvLine_2 = null;
	private EditText tvLine_3 = null;
	private CheckCodeListener listener = null;

	/**
	 * A value of 2 adds the close icon; any other value leaves the acknowledge image as the only
	 * control, since cancelling is turned off.
	 */
	private int buttonNum = 2;

	/**
	 * initView displays this value as the dialog's message.
	 */
	private String showText = "当前手机设备内存不足，继续游戏可能出现卡顿闪退等情况。建议您清理内存后继续体验游戏";
	// 默认提示 0 点击关闭 1 点击确定
	private int curClickType = -1;

	private final static String draw_mail_bg = "assets/certification/draw_mail_bg.png";
	private final static String draw_close_btn = "assets/certification/chacha.png";
	private final static String draw_mail_title = "assets/certification/draw_mail_title.png";
	private final static String draw_tijiao_btn = "assets/certification/lowmoneykonw.png";
	private final static String draw_mail_shur = "assets/certification/draw_mail_shur.png";
	// 0 是取消按钮 1 是确定按钮
	private final static int CANCEL_TYPE = 0;
	/**
	 * Only this value makes dismiss() report true; CANCEL_TYPE and the initial -1 report false.
	 */
	private final static int CONFIRM_TYPE = 1;

	/**
	 * Only the context, buttonNum and listener are kept; the views are built on each show().
	 */
	public LowMoneyTipsDialog(Context context, int buttonNum,String showText,CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		this.listener = listener;
		this.buttonNum = buttonNum;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		super.show();

		initView();

		// Must run after initView, because it binds listeners to the image views that initView has
		// just created.
		setFunction();
		// Back presses and outside touches cannot close the dialog.
		this.setCancelable(false);

		if (pre == null)

			pre = mContext.getSharedPreferences("IDCardUtil_file",
					0);
	}

	private void initView() {

		// curWidth is the shorter side. For example, width 720 and height 1280 give 720, a panel
		// 720 * 7 / 8 = 630 wide, and a content area 720 / 2 = 360 high.
		if (width > height) {
			curWidth = height;
		} else {
			curWidth = width;
		}

		// The full-screen root holds a centred panel, which holds the title bar and, below it, the
		// content area with the message and the acknowledge row.
		RelativeLayout topLayout = new RelativeLayout(mContext);
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout layout = new RelativeLayout(mContext);
		LayoutParams layoutParams = new LayoutParams(curWidth * 7 / 8,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);

		// Fixed id so that contentLayout's BELOW rule can find the title bar.
		final int titleID = 0x1017;

		RelativeLayout titleLayout = new RelativeLayout(mContext);
		titleLayout.setId(titleID);
		LayoutParams titleLayoutParams = new LayoutParams(curWidth * 7 / 8,
				LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setLayoutParams(titleLayoutParams);

		titleLayout.setBackgroundDrawable(util.getDrawable(draw_mail_title,
				scale));

		// Built on every show, but placed in the title bar only when buttonNum is 2.
		ivClose = new ImageView(mContext);
		LayoutParams paramsClose = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsClose.setMargins(getWidth(20), 0, getWidth(20), 0);
		paramsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsClose.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(paramsClose);
		ivClose.setImageDrawable(util.getDrawable(draw_close_btn, scale));

		TextView tvTitle = new TextView(mContext);
		LayoutParams paramsTitle = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsTitle
		.setMargins(0, getWidth(20), 0, getWidth(20));
		tvTitle.setLayoutParams(paramsTitle);
		tvTitle.setText("提   示");

		tvTitle.setTextSize(15);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.BLACK);

		// The fixed height is half the shorter side, and the acknowledge row is pinned to the
		// bottom of this box.
		RelativeLayout contentLayout = new RelativeLayout(mContext);
		LayoutParams contentLayoutParams = new LayoutParams(
				curWidth * 7 / 8, curWidth * 1 / 2);
		contentLayoutParams
		.addRule(RelativeLayout.BELOW, titleID);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setBackgroundDrawable(util.getDrawable(
				draw_mail_bg, scale));

		LinearLayout subcontentLayout = new LinearLayout(mContext);
		subcontentLayout.setPadding(getWidth(100), getWidth(55),
				getWidth(100), getWidth(100));
		RelativeLayout.LayoutParams subLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subcontentLayout.setOrientation(LinearLayout.VERTICAL);
		subLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		subcontentLayout.setGravity(Gravity.CENTER);
		subcontentLayout.setLayoutParams(subLayoutParams);

		TextView tvLine_1 = new TextView(mContext);
		LayoutParams paramsLine_1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		tvLine_1.setPadding(getWidth(15), getWidth(15), getWidth(35), getWidth(15));
		tvLine_1.setTextSize(15);
		final int keyID = 10;
		tvLine_1.setId(keyID);
		tvLine_1.setTextColor(Color.BLACK);
		tvLine_1.setLayoutParams(paramsLine_1);
		tvLine_1.setText(showText);
		// Adds 2 pixels between lines while keeping the normal line height, since the multiplier
		// is 1.
		tvLine_1.setLineSpacing(2, 1);

		tvLine_2 = new EditText(mContext);
		tvLine_2.setTextSize(15);
		final int IDCARD = 11;
		tvLine_2.setId(IDCARD);
		tvTitle.getPaint().setFakeBoldText(true);
		tvLine_2.setHint("请输入真实姓名");
		tvLine_2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				8) });
		tvLine_2.setHintTextColor(Color.GRAY);
		tvLine_2.setBackgroundDrawable(util.getDrawable(draw_mail_shur, scale));
		tvLine_2.setPadding(getWidth(15), getWidth(15), getWidth(35), getWidth(15));
		tvLine_2.setTextColor(Color.GRAY);

		TextView tvLine_Title2 = new TextView(mContext);
		tvLine_Title2.setTextSize(11);

		tvLine_3 = new EditText(mContext);
		tvLine_3.setTextSize(11);
		final int CODENAME_ID = 12;
		tvLine_3.setId(CODENAME_ID);
		tvLine_3.setPadding(getWidth(15), getWidth(15), getWidth(35), getWidth(15));
		tvLine_3.setHint("请输入身份证号");
		tvLine_3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				18) });
		tvLine_3.setHintTextColor(Color.GRAY);
		tvLine_3
		.setBackgroundDrawable(util.getDrawable(draw_mail_shur, scale));
		tvLine_3.setTextColor(Color.GRAY);

		//提交按钮
		LinearLayout contentBottomLayout = new LinearLayout(mContext);
		contentBottomLayout.setGravity(Gravity.CENTER);
		LayoutParams tvBottomlayoutParams = new LayoutParams(
				curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
		tvBottomlayoutParams.setMargins(0, getWidth(40), 0, getWidth(40));
		tvBottomlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentBottomLayout.setLayoutParams(tvBottomlayoutParams);
		// This rule is added after setLayoutParams on the same params object the view holds, so it
		// still takes effect at layout time.
		tvBottomlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams reparams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the single confirm wrapper the row's free width, and its centre gravity
		// keeps the image in the middle.
		reparams.weight = 1;
		LinearLayout confirmLayout = new LinearLayout(
				context);
		confirmLayout.setGravity(Gravity.CENTER);
		confirmLayout.setLayoutParams(reparams);

		ivConfirm = new ImageView(context);
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(confirmParams);
		// The image is requested at 1.2 times the shared scale; for example, 1.0 becomes 1.2.
		ivConfirm.setBackgroundDrawable(util.getDrawable(draw_tijiao_btn, scale*1.2f));

		LinearLayout cancelLayout = new LinearLayout(
				context);
		cancelLayout.setGravity(Gravity.CENTER);
		cancelLayout.setLayoutParams(reparams);

		if (buttonNum == 2) {
			titleLayout.addView(ivClose);
		}
		titleLayout.addView(tvTitle);
		confirmLayout.addView(ivConfirm);
		contentBottomLayout.addView(confirmLayout);

		layout.addView(titleLayout);
		layout.addView(contentLayout);
		// The message line is the only child of the content block, so the dialog shows text and no
		// input.
		subcontentLayout.addView(tvLine_1);
		contentLayout.addView(subcontentLayout);

		contentLayout.addView(contentBottomLayout);
		topLayout.addView(layout);
		this.setContentView(topLayout);
	}

	@Override
	public void dismiss() {

		// The window closes first, then the listener is told the result, once per dismiss call.
		super.dismiss();

		if (listener != null) {
			if (curClickType == CONFIRM_TYPE) {
				listener.onResult(true);
			} else {
				listener.onResult(false);
			}
		}
	}

	private void setFunction() {

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Recorded before dismiss() so the listener receives false.
				curClickType = CANCEL_TYPE;

				dismiss();// 默认取消吧。
			}
		});

		ivConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Nothing is read or stored here; the click only records the confirm before
				// dismissing.
				curClickType = CONFIRM_TYPE;

				dismiss();
			}
		});
	}
}
