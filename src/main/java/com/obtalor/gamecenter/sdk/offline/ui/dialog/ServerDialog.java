/*
 * Shows a full-screen translucent terms dialog with a title bar and scrollable text read from the
 * asset "certification/info.txt". It has a single confirm image at the bottom. Each show() reads
 * the asset into showText, builds the view tree, binds the click, and turns off cancelling, so the
 * confirm click is the only control that closes it. dismiss() closes the window and tells the
 * listener true after that click, or false if no confirm click has been recorded.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fxlib.util.FJFile;
import com.obtalor.PaymentSdkV2.listener.CheckCodeListener;

import java.io.IOException;

public class ServerDialog extends com.obtalor.PaymentSdkV2.dialog.BaseDialog {
	private Context mContext = null;
	private int curWidth = 0;

	private ImageView ivConfirm = null;
	private CheckCodeListener listener = null;

	/**
	 * Empty until show() reads the asset; if the first read fails, the body shows no text.
	 */
	private String showText = "";
	// 默认提示 0 点击关闭 1 点击确定
	private int curClickType = -1;

	private final static String draw_mail_bg = "assets/certification/draw_mail_bg.png";
	private final static String draw_mail_title = "assets/certification/draw_mail_title.png";
	private final static String draw_tijiao_btn = "assets/certification/know1.png";
	// 1 是确定按钮
	private final static int CONFIRM_TYPE = 1;

	/**
	 * Only the context and listener are kept.
	 */
	public ServerDialog(Context context, int buttonNum,String showText,CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		super.show();

		try {
			// The asset is read before initView places showText in the scroll view; an IOException
			// is printed, and the text keeps its previous value.
			this.showText = FJFile.read(mContext.getAssets().open("certification/info.txt"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		initView();

		setFunction();
		// Back presses and outside touches are ignored, so the confirm image is the way out.
		this.setCancelable(false);
	}

	private void initView() {

		// curWidth is the shorter of the base dialog's width and height. For example, 1080 by 2340
		// gives 1080, so the title bar is 945 wide and the content area 540 high.
		if (width > height) {
			curWidth = height;
		} else {
			curWidth = width;
		}

		RelativeLayout topLayout = new RelativeLayout(mContext);
		// Wraps its children; the outer layoutAll supplies the centred width.
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		final int titleID = 0x1017;

		RelativeLayout titleLayout = new RelativeLayout(mContext);
		titleLayout.setId(titleID);
		LayoutParams titleLayoutParams = new LayoutParams(curWidth * 7 / 8,
				LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setLayoutParams(titleLayoutParams);

		titleLayout.setBackgroundDrawable(util.getDrawable(draw_mail_title,
				scale));

		TextView tvTitle = new TextView(mContext);
		LayoutParams paramsTitle = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsTitle
		.setMargins(0, getWidth(20), 0, getWidth(20));
		tvTitle.setLayoutParams(paramsTitle);
		tvTitle.setText("青禾游戏用户条款");

		tvTitle.setTextSize(15);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.BLACK);

		RelativeLayout contentLayout = new RelativeLayout(mContext);
		LayoutParams contentLayoutParams = new LayoutParams(
				curWidth * 7 / 8, curWidth * 1 / 2);
		// The title bar and the content area are both children of topLayout, so the BELOW rule can
		// resolve the title's id.
		contentLayoutParams
		.addRule(RelativeLayout.BELOW, titleID);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setBackgroundDrawable(util.getDrawable(
				draw_mail_bg, scale));
		
		// Holds the long text inside the content area, whose height is fixed at curWidth / 2, so
		// text taller than the space above the button scrolls.
		ScrollView innerScrollViewLayout = new ScrollView(mContext);
		innerScrollViewLayout.setPadding(getWidth(50), getWidth(15), getWidth(50),
				getWidth(15));
		RelativeLayout.LayoutParams subScrollParams2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 放在确定按钮的上面
		subScrollParams2.addRule(RelativeLayout.ABOVE, 2);
		innerScrollViewLayout.setId(1);
		subScrollParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		innerScrollViewLayout.setLayoutParams(subScrollParams2);
		
		TextView tvLine_1 = new TextView(mContext);
		LayoutParams paramsLine_1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		tvLine_1.setTextSize(12);
		tvLine_1.setTextColor(Color.BLACK);
		tvLine_1.getPaint().setFakeBoldText(true);
		tvLine_1.setLayoutParams(paramsLine_1);
		tvLine_1.setText(showText);

		ivConfirm = new ImageView(context);
		// The scroll view's ABOVE rule refers to this id 2; changing either id breaks that
		// placement.
		int ivConfirmId = 2;
		ivConfirm.setId(ivConfirmId);
		LayoutParams confirmParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		confirmParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivConfirm.setLayoutParams(confirmParams);
		ivConfirm.setBackgroundDrawable(util.getDrawable(draw_tijiao_btn,
				scale));
		
		titleLayout.addView(tvTitle);

		topLayout.addView(titleLayout);

		contentLayout.addView(ivConfirm);
		
		innerScrollViewLayout.addView(tvLine_1);
		contentLayout.addView(innerScrollViewLayout);
		topLayout.addView(contentLayout);


		// The outer box is centred and 7/8 of the shorter side wide, for example 945 for a
		// 1080-pixel side; it holds topLayout, which stacks the title above the content.
		RelativeLayout layoutAll = new RelativeLayout(mContext);
		layoutAll.setGravity(Gravity.CENTER);
		LayoutParams layoutParams1 = new LayoutParams(curWidth * 7 / 8,
				LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutAll.setLayoutParams(layoutParams1);
		layoutAll.addView(topLayout);
		this.setContentView(layoutAll);
	}

	@Override
	public void dismiss() {

		// The window closes first, then a listener, if set, receives the result of the last
		// recorded click.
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

		ivConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Recorded before dismiss() so the listener receives true.
				curClickType = CONFIRM_TYPE;
				
				dismiss();
			}
		});
	}
}
