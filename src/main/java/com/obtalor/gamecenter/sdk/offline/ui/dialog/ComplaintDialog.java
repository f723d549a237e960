/*
 * Builds and shows a full-screen translucent complaint dialog in code: a title bar, a content box
 * holding one text field capped at 30 characters, and a submit image at the bottom. Each show()
 * builds the views, binds the clicks, and turns off cancelling. While the static preferences field
 * is still null, show() also opens a private preferences file and stores it in that field for
 * every instance. Submitting trims the field's text, commits it under the key "ComplaintDialog"
 * and dismisses. The close icon appears only when buttonNum is 2 and dismisses without saving.
 * dismiss() then tells the listener true only after a submit click.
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

public class ComplaintDialog extends com.obtalor.PaymentSdkV2.dialog.BaseDialog {
	/**
	 * Public and shared by every ComplaintDialog instance; it stays null until the first show()
	 * and afterwards keeps the preferences opened through that first dialog's context.
	 */
	public static SharedPreferences pre = null;

	private Context mContext = null;
	private int curWidth = 0;

	private ImageView ivCancel = null;
	private ImageView ivConfirm = null;
	private ImageView ivClose = null;
	private EditText tvLine_2 = null;
	private EditText tvLine_3 = null;
	/**
	 * Receives onResult on each dismiss; when null, dismiss only closes the window.
	 */
	private CheckCodeListener listener = null;

	/**
	 * A value of 2 adds the close icon to the title bar; any other value leaves the submit image
	 * as the only control, because show() also turns off cancelling.
	 */
	private int buttonNum = 2;

	private String showText = "当前手机设备内存不足，继续游戏可能出现卡顿闪退等情况。建议您清理内存后继续体验游戏";
	// 默认提示 0 点击关闭 1 点击确定
	private int curClickType = -1;

	private final static String draw_mail_bg = "assets/certification/draw_mail_bg.png";
	private final static String draw_close_btn = "assets/certification/chacha.png";
	private final static String draw_mail_title = "assets/certification/draw_mail_title.png";
	private final static String draw_tijiao_btn = "assets/certification/tijiao.png";
	private final static String draw_mail_shur = "assets/certification/draw_mail_shur.png";
	// 0 是取消按钮 1 是确定按钮
	private final static int CANCEL_TYPE = 0;
	/**
	 * Only this value makes dismiss() report true; CANCEL_TYPE and the initial -1 both report
	 * false.
	 */
	private final static int CONFIRM_TYPE = 1;

	/**
	 * Only the context, buttonNum and listener are kept; no views exist until show() builds them.
	 */
	public ComplaintDialog(Context context, int buttonNum,String showText,CheckCodeListener listener) {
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
		// The view is built after super.show(), so each show() creates a fresh layout and re-binds
		// the click listeners, and the click type starts again from the default.
		curClickType = -1;
		super.show();

		initView();

		// Must follow initView, because it binds to the ivClose and ivConfirm objects that
		// initView has just created; run first, it would bind to the previous show's views or to
		// null.
		setFunction();
		// Back presses and outside touches no longer close the dialog, so it closes only through
		// the click handlers or an outside call to dismiss().
		this.setCancelable(false);

		// The submit handler bound above checks this field for null before writing, and clicks can
		// only arrive after show() has returned.
		if (pre == null)

			pre = mContext.getSharedPreferences("IDCardUtil_file",
					Context.MODE_PRIVATE);
	}

	private void initView() {

		// curWidth is the shorter of the base dialog's width and height. For example, width 1920
		// and height 1080 give 1080, a panel 1080 * 7 / 8 = 945 pixels wide, and a content area
		// 1080 / 2 = 540 high.
		if (width > height) {
			curWidth = height;
		} else {
			curWidth = width;
		}

		// The full-screen root holds a centred panel. The panel holds the title bar and, below it,
		// the content area with the text field and the submit row.
		RelativeLayout topLayout = new RelativeLayout(mContext);
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout layout = new RelativeLayout(mContext);
		LayoutParams layoutParams = new LayoutParams(curWidth * 7 / 8,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);

		// Fixed id so that contentLayout's BELOW rule can find the title bar among its siblings.
		final int titleID = 0x1017;

		RelativeLayout titleLayout = new RelativeLayout(mContext);
		titleLayout.setId(titleID);
		LayoutParams titleLayoutParams = new LayoutParams(curWidth * 7 / 8,
				LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setLayoutParams(titleLayoutParams);

		titleLayout.setBackgroundDrawable(util.getDrawable(draw_mail_title,
				scale));

		// Created on every show, but added to the title bar only when buttonNum is 2; setFunction
		// binds its click in both cases.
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
		tvTitle.setText("投    诉");

		tvTitle.setTextSize(15);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.BLACK);

		RelativeLayout contentLayout = new RelativeLayout(mContext);
		// The content box has a fixed height of half the shorter side, and the submit row is
		// pinned to its bottom.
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
		tvLine_1.setLineSpacing(2, 1);

		// This is the only input field placed in the view; the submit handler saves its trimmed
		// text.
		tvLine_2 = new EditText(mContext);
		tvLine_2.setTextSize(15);
		final int IDCARD = 11;
		tvLine_2.setId(IDCARD);
		tvTitle.getPaint().setFakeBoldText(true);
		tvLine_2.setHint("投诉建议内容                                                          ");
		// The filter cuts typed or pasted input to at most 30 characters.
		tvLine_2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				30) });
		tvLine_2.setHintTextColor(Color.GRAY);
		tvLine_2.setPadding(getWidth(15), getWidth(15), getWidth(15), getWidth(15));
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
		// This rule is added after setLayoutParams, but on the same params object the view keeps,
		// so the bottom alignment still applies when the content area is laid out.
		tvBottomlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams reparams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the confirm wrapper the free width of the row, and its centre gravity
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
		// The submit image is requested at 1.2 times the scale used for the other images; for
		// example, a scale of 1.5 becomes 1.8.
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
		subcontentLayout.addView(tvLine_2);
		contentLayout.addView(subcontentLayout);

		contentLayout.addView(contentBottomLayout);
		topLayout.addView(layout);
		// The whole content is replaced on each show, so the fields point at the views of the
		// latest build.
		this.setContentView(topLayout);
	}

	@Override
	public void dismiss() {

		// The window closes before the listener runs. When a listener is set, every dismiss call
		// reports once, so two calls give two results.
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

				// Set before dismiss() so the listener receives false.
				curClickType = CANCEL_TYPE;

				dismiss();// 默认取消吧。
			}
		});

		ivConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Because of the trim, an empty or all-blank field is stored as an empty string.
				String curCode = tvLine_2.getText().toString().trim();

				if (pre != null) {
					// commit() writes synchronously and overwrites any earlier entry under this
					// key, so only the latest submission is kept.
					pre.edit().putString("ComplaintDialog",
							curCode).commit();
				}

				// Set before dismiss() so that dismiss sees the confirm type and reports true.
				curClickType = CONFIRM_TYPE;

				dismiss();

			}
		});
	}
}
