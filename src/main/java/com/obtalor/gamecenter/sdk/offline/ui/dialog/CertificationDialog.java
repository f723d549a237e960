/*
 * Shows a modal full-screen form that asks for a real name and an ID number, checks them, stores
 * them locally, uploads them in the background and reports the outcome to a CheckCodeListener.
 * show() builds the view tree in initView() and attaches handlers in setFunction(). It then opens
 * a static SharedPreferences file with the same name AgreementDialog uses. The confirm handler
 * validates both inputs, writes "xmString" and "IDString", starts a thread that sends them through
 * PlaneBiz, and then dismisses. dismiss() passes true only after that confirm path and false
 * otherwise.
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

import com.fxlib.util.android.FAToast;
import com.obtalor.PaymentSdkV2.listener.CheckCodeListener;
import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.utils.IDCardUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证弹出框
 *
 */
public class CertificationDialog extends com.obtalor.PaymentSdkV2.dialog.BaseDialog {
	private final static String draw_mail_bg = "assets/certification/draw_mail_bg.png";
	private final static String draw_mail_shur = "assets/certification/draw_mail_shur.png";
	private final static String draw_close_btn = "assets/certification/chacha.png";
	private final static String draw_tijiao_btn = "assets/certification/draw_tijiao_btn.png";
	private final static String draw_mail_title = "assets/certification/draw_mail_title.png";
	/**
	 * Values stored in curClickType; dismiss() reports true only for CONFIRM_TYPE.
	 */
	private static final int CANCEL_TYPE = 0;
	private static final int CONFIRM_TYPE = 1;
	/**
	 * Static and shared by all instances of this class; it is created on the first show() and
	 * reused after that.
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
	 * Only 2 attaches the close icon; any other value leaves confirm as the only handler that
	 * closes the form.
	 */
	private int buttonNum = 2;
	
	private String showText = "根据有关部门的规定,网络游戏用户需要使用有效身份信息进行实名注册,为享受健康游戏生活,请玩家尽快实名注册.我们承诺将严格保护您的个人信息,不会对外泄露.";
	
	/**
	 * -1 until a handler sets it, so an unprepared dismissal reports false.
	 */
	private int curClickType = -1;
	public CertificationDialog(Context context, int btnNum ,String tips ,CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		mContext = context;
		this.listener = listener;
		buttonNum = btnNum;
	}

	@Override
	public void show() {
		// The dialog is shown before initView() sets its content. pre is opened last, which works
		// because it is only read inside the confirm handler.
		super.show();
		initView();
		setFunction();
		// Back key and outside touches can't close the form, so the caller hears back only through
		// dismiss().
		setCancelable(false);
		if(pre == null){
			pre = mContext.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 初始化显示布局
	 */
	private void initView() {
		// Uses the smaller of the inherited width and height. For example, 1080 gives a card width
		// of 945 and a body height of 540 under integer division.
		if(width > height){
			curWidth = height;
		}else{
			curWidth = width;
		}
		
		RelativeLayout mlyMain = new RelativeLayout(mContext);
		mlyMain.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
		
		RelativeLayout mlyItem = new RelativeLayout(mContext);
		LayoutParams layAll_param = new LayoutParams(curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
		layAll_param. addRule(RelativeLayout.CENTER_IN_PARENT);
		mlyItem.setLayoutParams(layAll_param);
		
		//title
		RelativeLayout layTitle = new RelativeLayout(mContext);
		// Anchor id for the BELOW rule on layBody; keep the two in step.
		layTitle.setId(4119);
		RelativeLayout.LayoutParams layTitle_param = new RelativeLayout.LayoutParams(
				curWidth * 7 / 8 , LayoutParams.WRAP_CONTENT);
		layTitle_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layTitle.setLayoutParams(layTitle_param);
		layTitle.setBackgroundDrawable(util.getDrawable(draw_mail_title, scale));
		
		ivClose = new ImageView(mContext);
		LayoutParams ivClose_param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivClose_param.setMargins(getWidth(20), 0, getWidth(20), 0);
		ivClose_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivClose_param.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivClose_param);
		ivClose.setImageDrawable(util.getDrawable(draw_close_btn, scale));
		
		TextView tvTitle = new TextView(mContext);
		LayoutParams tvTitle_param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitle_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitle_param.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitle_param.setMargins(0, getWidth(20), 0, getWidth(20));
		tvTitle.setLayoutParams(tvTitle_param);
		tvTitle.setText("实名认证");
		tvTitle.setTextSize(15);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.BLACK);
		
		//body
		RelativeLayout layBody = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layBody_param = new RelativeLayout.LayoutParams(curWidth * 7 / 8 , curWidth * 1 / 2);
		layBody_param.addRule(RelativeLayout.BELOW, 4119);
		layBody.setLayoutParams(layBody_param);
		layBody.setBackgroundDrawable(util.getDrawable(draw_mail_bg, scale));
		
		LinearLayout layBody1 = new LinearLayout(mContext);
		layBody1.setPadding(getWidth(50), getWidth(15), getWidth(35), getWidth(15));
		RelativeLayout.LayoutParams layBody1_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layBody1.setOrientation(LinearLayout.VERTICAL);
		layBody1_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layBody1.setGravity(Gravity.CENTER);
		layBody1.setLayoutParams(layBody1_param);
		
		TextView tvLine_1 = new TextView(mContext);
		RelativeLayout.LayoutParams tvLine1_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLine_1.setPadding(getWidth(15), getWidth(15), getWidth(35), getWidth(15));
		tvLine_1.setTextSize(10);
		tvLine_1.setId(10);
		tvLine_1.setTextColor(Color.BLACK);
		tvLine_1.setLayoutParams(tvLine1_param);
		tvLine_1.setText(showText);
		
		tvLine_2 = new EditText(mContext);
		tvLine_2.setTextSize(11);
		tvLine_2.setId(11);
		tvLine_2.setHint("请输入真实姓名");
		// Caps the name at 8 characters; longer typed or pasted input is truncated while editing,
		// not rejected on confirm.
		tvLine_2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
		tvLine_2.setHintTextColor(Color.GRAY);
		tvLine_2.setBackgroundDrawable(util.getDrawable(draw_mail_shur, scale));
		tvLine_2.setPadding(getWidth(15), getWidth(15), getWidth(35), getWidth(15));
		tvLine_2.setTextColor(Color.GRAY);
		
		// Holds no text and sits between the two inputs, adding one line of gap.
		TextView tvLine_3_ex = new TextView(mContext);
		tvLine_3_ex.setTextSize(11);
		
		tvLine_3 = new EditText(mContext);
		tvLine_3.setTextSize(11);
		tvLine_3.setId(12);
		tvLine_3.setPadding(getWidth(15), getWidth(15), getWidth(35), getWidth(15));
		tvLine_3.setHint("请输入身份证号");
		// Caps the ID at 18 characters; its content is only checked when confirm is pressed.
		tvLine_3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		tvLine_3.setHintTextColor(Color.GRAY);
		tvLine_3.setBackgroundDrawable(util.getDrawable(draw_mail_shur, scale));
		tvLine_3.setTextColor(Color.GRAY);
		
		
		LinearLayout layBody2 = new LinearLayout(mContext);
		layBody2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layBody2_param = new RelativeLayout.LayoutParams(curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
		layBody2_param.setMargins(0, getWidth(40), 0, getWidth(40));
		layBody2_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layBody2.setLayoutParams(layBody2_param);
		// Added after setLayoutParams but still applies, because it is the same object and no
		// layout pass has run. It pins the button row to the bottom of the body.
		layBody2_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layBody2.setOrientation(LinearLayout.HORIZONTAL);
		
		// Weighted params shared by layBody2_confirm and layBody2_middle.
		LinearLayout.LayoutParams layBody2_confirm_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layBody2_confirm_param.weight = 1;
		LinearLayout layBody2_confirm = new LinearLayout(context);
		layBody2_confirm.setGravity(Gravity.CENTER);
		layBody2_confirm.setLayoutParams(layBody2_confirm_param);
		
		ivConfirm = new ImageView(context);
		LinearLayout.LayoutParams ivConfirm_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(ivConfirm_param);
		// The submit image is requested at 1.2 times the inherited scale, so it draws larger than
		// the other assets.
		ivConfirm.setBackgroundDrawable(util.getDrawable(draw_tijiao_btn, 1.2f * scale));
		
		
		LinearLayout layBody2_middle = new LinearLayout(context);
		layBody2_middle.setGravity(Gravity.CENTER);
		layBody2_middle.setLayoutParams(layBody2_confirm_param);
		
		//添加控件
		if(buttonNum == 2){
			layTitle.addView(ivClose);
		}
		layTitle.addView(tvTitle);
		layBody2_confirm.addView(ivConfirm);
		layBody2.addView(layBody2_confirm);
		mlyItem.addView(layTitle);
		mlyItem.addView(layBody);
		// The order of these calls fixes the vertical order: notice, name field, gap, ID field.
		layBody1.addView(tvLine_1);
		layBody1.addView(tvLine_2);
		layBody1.addView(tvLine_3_ex);
		layBody1.addView(tvLine_3);
		layBody.addView(layBody1);
		layBody.addView(layBody2);
		mlyMain.addView(mlyItem);
		
		setContentView(mlyMain);
	}
	
	/**
	 * dialog关闭时将用户点击的按钮类型返回给用户
	 */
	@Override
	public void dismiss() {
		// Notifies the listener on every dismissal. curClickType is not reset, so a confirmed
		// instance keeps reporting true.
		super.dismiss();
		
		if(listener != null){
			if(curClickType == CONFIRM_TYPE){
				listener.onResult(true);
			}else{
				listener.onResult(false);
			}
		}
	}
	
	/**
	 * 设置监听方法
	 */
	private void setFunction() {
		// Needs initView() to have run first, since ivClose and ivConfirm are created there.
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				curClickType = CANCEL_TYPE;
				dismiss();
			}
		});
		
		ivConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//将用户的姓名和身份证信息存储到本地
				final String xmString = tvLine_2.getText().toString().trim();
				if("".equals(xmString)){
					FAToast.show(mContext, "姓名输入不合法");
					return;
				}
				final String id = tvLine_3.getText().toString().trim();
				// IDCardValidate returns "yes" (case ignored) for a valid number; any other return
				// is shown to the user as the error text.
				String result = IDCardUtil.IDCardValidate(id);
				if(!"yes".equalsIgnoreCase(result)){
					FAToast.show(mContext, result);
					return;
				}
				// Two separate synchronous commits, with the name written first. Both are skipped
				// if pre has not been created.
				if(pre != null){
					Log.i("SdkAPI", "xmString and IDString saved");
					pre.edit().putString("xmString", xmString).commit();
					pre.edit().putString("IDString", id).commit();
				}
				
				// The upload runs on its own thread so the network call stays off the UI thread;
				// the dialog does not wait for it.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Uses Global.gameContext rather than the dialog's own context to build
						// PlaneBiz.
						String content = new PlaneBiz(Global.gameContext).uploaduseList(xmString, id);
						try{
							JSONObject jobj = new JSONObject(content);
							// The server message is shown only when "status" is 1; other statuses
							// and a JSONException leave no visible result.
							if(jobj.has("status") && jobj.getInt("status") == 1){
								FAToast.show(mContext, jobj.getString("msg"));
							}
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				}).start();
				
				// The form closes right after the upload thread starts, so the listener gets true
				// whatever the server later answers.
				curClickType = CONFIRM_TYPE;
				dismiss();
			}
		});
	}
	
	
	

}
