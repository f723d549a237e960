/*
 * Shows a modal full-screen card that lists the data the app collects and asks the user to accept
 * it, then reports the outcome to a CheckCodeListener. show() builds the view tree in initView()
 * and attaches click handlers in setFunction(). It then opens a static SharedPreferences file
 * under the same name CertificationDialog uses. Each handler that closes the dialog first writes
 * the pressed button into curClickType, and dismiss() turns that value into true or false for the
 * listener. Accepting stores "1" under "hasAgreenString" before closing. The green agreement link
 * stores the same flag and opens a ServerDialog on top without closing this one.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obtalor.PaymentSdkV2.listener.CheckCodeListener;

/**
 * 用户协议弹出框
 *
 */
public class AgreementDialog extends com.obtalor.PaymentSdkV2.dialog.BaseDialog {
	private final static String draw_mail_bg = "assets/certification/draw_mail_bg.png";
	private final static String draw_mail_shur = "assets/certification/draw_mail_shur.png";
	private final static String draw_close_btn = "assets/certification/chacha.png";
	private final static String draw_tijiao_btn = "assets/certification/know.png";
	private final static String draw_mail_title = "assets/certification/draw_mail_title.png";
	/**
	 * Values written into curClickType by the click handlers; only CONFIRM_TYPE makes dismiss()
	 * report true.
	 */
	private static final int CANCEL_TYPE = 0;
	private static final int CONFIRM_TYPE = 1;
	/**
	 * Static, so every instance of this class shares one preferences object; it is created on the
	 * first show() and reused after that.
	 */
	public static SharedPreferences pre = null;
	private Context mContext = null;
	private int curWidth = 0;
	private ImageView ivCancel = null;
	private ImageView ivConfirm = null;
	private ImageView ivClose = null;
	private EditText tvLine_2 = null;
	private EditText tvLine_3 = null;
	private TextView tvLine_4 = null;
	private CheckCodeListener listener = null;
	/**
	 * Only the value 2 attaches the close icon to the title bar; any other value leaves no close
	 * button.
	 */
	private int buttonNum = 2;
	
	/**
	 * Notice text: showText is the bold heading, showText2 to showText5 are joined with newlines
	 * into one grey block, and showText6 plus the green showText7 form the footer line.
	 */
	private String showText = "本应用使用过程中,需连接网络并收集和处理以下信息:";
	private String showText2 = ". 设备信息,包括IMSI,IMEI,MAC等;";
	private String showText3 = ". 网络信息,包括IP,WIFI等;";
	private String showText4 = ". 应用信息,包括已安装应用信息等;";
	private String showText5 = "数据仅用于为您提供良好的应用体验,您可通过卸载本软件来终止数据的收集和上传.";
	private String showText6 = "点击我知道了即表示您同意上述内容及";
	private String showText7 = "<SDK用户协议>";
	
	
	/**
	 * Stays -1 until a handler sets it, so a dismissal that no handler prepared reports false.
	 */
	private int curClickType = -1;
	/**
	 * Only stores its arguments; no views exist until show() runs initView().
	 */
	public AgreementDialog(Context context, int btnNum ,String tips ,CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		mContext = context;
		this.listener = listener;
		buttonNum = btnNum;
	}

	@Override
	public void show() {
		// super.show() runs first, and initView() then sets the content of the already shown
		// dialog. The preferences are opened after setFunction(), which works because the handlers
		// read pre only when clicked.
		super.show();
		initView();
		setFunction();
		if(pre == null){
			pre = mContext.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE);
		}
		// Back key and outside touches no longer close the dialog, so the listener is only called
		// when a handler or outside code calls dismiss().
		setCancelable(false);
	}
	
	/**
	 * 初始化显示布局
	 */
	private void initView() {
		// curWidth takes the smaller of the inherited width and height, so the card keeps one size
		// in either orientation. For example, 1920 and 1080 give 1080, a card width of 1080*7/8 =
		// 945 and a body height of 1080/2 = 540, using integer division.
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
		// Id 4119 is the anchor for the BELOW rule on layBody, so both must change together.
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
		tvTitle.setText("蓝鲸游戏服务条款");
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
		layBody1.setPadding(getWidth(50), getWidth(15), getWidth(50), getWidth(15));
		RelativeLayout.LayoutParams layBody1_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layBody1.setOrientation(LinearLayout.VERTICAL);
		// Id 1 is the anchor for layBody2's BELOW rule, which places the confirm row under the
		// text column.
		layBody1.setId(1);
		layBody1_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layBody1.setGravity(Gravity.CENTER);
		layBody1.setLayoutParams(layBody1_param);
		
		TextView tvLine_1 = new TextView(mContext);
		RelativeLayout.LayoutParams tvLine1_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLine_1.setTextSize(12);
		tvLine_1.getPaint().setFakeBoldText(true);
		tvLine_1.setTextColor(Color.BLACK);
		tvLine_1.setLayoutParams(tvLine1_param);
		tvLine_1.setText(showText);
		
		TextView tvLine_11 = new TextView(mContext);
		RelativeLayout.LayoutParams tvLine_11_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLine_11.setTextSize(11);
		tvLine_11.getPaint().setFakeBoldText(true);
		tvLine_11.setTextColor(Color.GRAY);
		// Reuses tvLine1_param, so tvLine_1, tvLine_11, tvLine3_left and tvLine_4 all hold one
		// LayoutParams instance; editing it changes all four.
		tvLine_11.setLayoutParams(tvLine1_param);
		tvLine_11.setText(showText2+"\n"+showText3+"\n"+showText4+"\n"+showText5);
		

		LinearLayout layBody2 = new LinearLayout(mContext);
		layBody2.setGravity(Gravity.CENTER);
		layBody2.setId(2);
		RelativeLayout.LayoutParams layBody2_param = new RelativeLayout.LayoutParams(curWidth * 7/8, LayoutParams.WRAP_CONTENT);
		layBody2_param.setMargins(0, getWidth(10), 0, getWidth(10));
		layBody2_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layBody2_param.addRule(RelativeLayout.BELOW, 1);
		layBody2.setLayoutParams(layBody2_param);
		layBody2.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams layBody2_confirm_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This weighted params object is also handed to layBody3_left and layBody2_middle, so they
		// share one instance too.
		layBody2_confirm_param.weight = 1;
		LinearLayout layBody2_confirm = new LinearLayout(context);
		layBody2_confirm.setGravity(Gravity.CENTER);
		layBody2_confirm.setLayoutParams(layBody2_confirm_param);
		
		ivConfirm = new ImageView(context);
		LinearLayout.LayoutParams ivConfirm_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(ivConfirm_param);
		ivConfirm.setBackgroundDrawable(util.getDrawable(draw_tijiao_btn, scale));
		
	
		LinearLayout layBody3 = new LinearLayout(mContext);
		layBody3.setGravity(Gravity.CENTER);
		layBody3.setId(3);
		RelativeLayout.LayoutParams layBody3_param = new RelativeLayout.LayoutParams(curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
		layBody3_param.setMargins(getWidth(50), getWidth(40), getWidth(50), getWidth(40));
		layBody3_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layBody3.setLayoutParams(layBody3_param);
		// The rule is added after setLayoutParams but still applies, because the view holds this
		// same object and no layout pass has run yet. It pins the footer line to the bottom of the
		// body.
		layBody3_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layBody3.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout layBody3_left = new LinearLayout(context);
		layBody3_left.setLayoutParams(layBody2_confirm_param);
		
		TextView tvLine3_left = new TextView(mContext);
		RelativeLayout.LayoutParams tvLine3_left_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLine3_left.setTextSize(11);
		tvLine3_left.getPaint().setFakeBoldText(true);
		tvLine3_left.setTextColor(Color.GRAY);
		tvLine3_left.setLayoutParams(tvLine1_param);
		tvLine3_left.setText(showText6);
		
		tvLine_4 = new TextView(mContext);
		RelativeLayout.LayoutParams tvLine_4_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLine_4.setTextSize(11);
		tvLine_4.getPaint().setFakeBoldText(true);
		// Green link text; its click behaviour is set in setFunction().
		tvLine_4.setTextColor(Color.GREEN);
		tvLine_4.setLayoutParams(tvLine1_param);
		tvLine_4.setText(showText7);
		
		LinearLayout layBody2_middle = new LinearLayout(context);
		layBody2_middle.setGravity(Gravity.CENTER);
		layBody2_middle.setLayoutParams(layBody2_confirm_param);
		
		//添加控件
		if(buttonNum == 2){
			layTitle.addView(ivClose);
		}
		layTitle.addView(tvTitle);
		layBody2_confirm.addView(ivConfirm);
		layBody3_left.addView(tvLine3_left);
		layBody3_left.addView(tvLine_4);
		layBody2.addView(layBody2_confirm);
		layBody3.addView(layBody3_left);
		mlyItem.addView(layTitle);
		mlyItem.addView(layBody);
		layBody1.addView(tvLine_1);
		layBody1.addView(tvLine_11);
		layBody.addView(layBody1);
		layBody.addView(layBody2);
		layBody.addView(layBody3);
		mlyMain.addView(mlyItem);
		
		// Replaces the dialog content with this tree, so each call to show() rebuilds every view
		// and handler.
		setContentView(mlyMain);
	}
	
	/**
	 * dialog关闭时将用户点击的按钮类型返回给用户
	 */
	@Override
	public void dismiss() {
		// The listener hears from every dismissal, including ones not started by a handler.
		// curClickType is never reset, so once confirm has been pressed, a later dismiss on the
		// same instance also reports true.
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
		// Must run after initView(), because ivClose, ivConfirm and tvLine_4 are null until it
		// creates them.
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
				//记录用户已同意协议
				if(pre != null){
					// commit() writes synchronously, so the flag is stored before dismiss()
					// notifies the listener.
					pre.edit().putString("hasAgreenString", "1").commit();
				}
				
				curClickType = CONFIRM_TYPE;
				dismiss();
			}
		});
		
		// Records the same acceptance flag as the confirm button, but sets no click type and does
		// not dismiss, so this dialog stays open under the ServerDialog.
		tvLine_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//记录用户已同意协议
				if(pre != null){
					pre.edit().putString("hasAgreenString", "1").commit();
				}
				
				// Passes 1, an empty string and a listener whose onResult does nothing, so the
				// ServerDialog's outcome never reaches this dialog or its caller.
				ServerDialog dialog = new ServerDialog(mContext, 1, "", new CheckCodeListener() {
					
					@Override
					public void onResult(boolean result) {
					}
				});
				dialog.show();
			}
		});
	}
	
	
	

}
