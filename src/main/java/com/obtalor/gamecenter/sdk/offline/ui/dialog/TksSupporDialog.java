/*
 * Shows a full-screen translucent dialog built entirely in code, with a title bar, a fixed
 * thank-you message and a row of two image buttons. show() opens the window, has initView() build
 * the view tree, and then has setFunction() wire the click handlers. Each click records a result
 * code in curClickType and dismisses the dialog. dismiss() then passes that code to the
 * CheckTipsListener. A close icon is added to the title bar only when two buttons are requested,
 * and a static SharedPreferences handle is opened on the first show and shared by later instances.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obtalor.PaymentSdkV2.dialog.BaseDialog;
import com.obtalor.gamecenter.sdk.offline.listener.CheckTipsListener;

public class TksSupporDialog extends BaseDialog {

    private static final String draw_mail_shur = "assets/certification/draw_mail_shur.png";
    private static final String draw_mail_title = "assets/certification/draw_mail_title.png";
    private static final String draw_cancel_btn = "assets/certification/Praise.png";
    private static final String draw_tijiao_btn = "assets/certification/Complaint.png";
    private static final String draw_close_btn = "assets/certification/chacha.png";
    private static final String draw_mail_bg = "assets/certification/draw_mail_bg.png";
    
    /**
     * Result codes passed to CheckTipsListener.onResult; CLOSE_TYPE is also what dismiss() reports
     * when no button was pressed.
     */
    private static final int CANCEL_TYPE = 0;
    private static final int CONFIRM_TYPE = 1;
    private static final int CLOSE_TYPE = 2;
    /**
     * Static, so the handle opened by the first show() is kept for every later instance; it stays
     * null until then.
     */
    public static SharedPreferences pre = null;

    private Context mContext = null;
    /**
     * Side length the whole layout is scaled from: the shorter of the two screen dimensions, set
     * in initView().
     */
    private int curWidth = 0;
    private ImageView ivCancel = null;
    private ImageView ivConfirm = null;
    private ImageView ivConfirm1 = null;
    private ImageView ivClose = null;
    private EditText tvLine_2 = null;
    private EditText tvLine_3 = null;
    private CheckTipsListener listener = null;
    /**
     * Only the value 2 adds the close icon to the title bar; any other value leaves it out.
     */
    private int buttonNum = 2;
    private String showText = "我们拼了命的加班，只希望您能玩的更爽，给个五星好评鼓励一下吧！";
    /**
     * Stays -1 until a button is clicked; dismiss() maps any value other than CONFIRM_TYPE or
     * CANCEL_TYPE to CLOSE_TYPE.
     */
    private int curClickType = -1;

    /**
     * The num argument becomes buttonNum; the translucent full-screen theme leaves only the
     * centred panel visible.
     */
    public TksSupporDialog(Context paramContext, int num, String showText, CheckTipsListener pListener) {
        super(paramContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = paramContext;
        listener = pListener;
        buttonNum = num;
    }

    public void show() {
        // The view tree is built only after super.show(). setFunction() must come after initView()
        // because it sets listeners on the ImageViews that initView() creates; in the reverse
        // order those fields would still be null. setCancelable(false) means the back key does not
        // cancel the dialog.
        super.show();
        initView();
        setFunction();
        setCancelable(false);
        // Opened lazily through the static field, so later dialogs reuse the same handle instead
        // of fetching it again.
        if (pre == null) {
            pre = mContext.getSharedPreferences("IDCardUtil_file",
                    Context.MODE_PRIVATE);
        }
    }

    private void initView() {
        // Sizes follow the shorter side so the panel fits either orientation: on a 1080x1920
        // screen curWidth is 1080, the panel is 945 wide and the body 540 tall.
        if (width > height) {
            curWidth = height;
        } else {
            curWidth = width;
        }
        // 新建一个RelativeLayout
        RelativeLayout mLayout = new RelativeLayout(mContext);
        mLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        final RelativeLayout maskLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
        rLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        maskLayout.setLayoutParams(rLayoutParams);

        RelativeLayout titleMask = new RelativeLayout(mContext);
        // lBody's BELOW rule refers to this id to place the body under the title bar, so the two
        // values must stay equal.
        titleMask.setId(0x1007);
        LayoutParams logoParams = new LayoutParams(curWidth * 7 / 8,
                LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleMask.setLayoutParams(logoParams);
        Drawable drawTitle = util.getDrawable(draw_mail_title, scale);
        titleMask.setBackgroundDrawable(drawTitle);

        // Created even when it is not added to the layout, because setFunction() sets its click
        // listener unconditionally.
        ivClose = new ImageView(mContext);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lParams.setMargins(getWidth(20), 0, getWidth(20), 0);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ivClose.setLayoutParams(lParams);
        ivClose.setImageDrawable(util.getDrawable(draw_close_btn, scale));
        
        TextView title = new TextView(mContext);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.setMargins(0, getWidth(20), 0, getWidth(20));
        
        title.setLayoutParams(titleParams);
        title.setText("感谢支持");
        title.setTextSize(15);
        title.getPaint().setFakeBoldText(true);
        title.setTextColor(0xFF000000);

        // Body panel with a fixed height of curWidth/2; it holds the message and, pinned at its
        // bottom, the button row.
        RelativeLayout layout_bg = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lBody = new RelativeLayout.LayoutParams(
                curWidth * 7 / 8, curWidth * 1 / 2);
        lBody.addRule(RelativeLayout.BELOW, 0x1007);
        layout_bg.setLayoutParams(lBody);
        layout_bg.setBackgroundDrawable(util
                .getDrawable(draw_mail_bg, scale));
        
        LinearLayout ll_tijiao = new LinearLayout(mContext);
        ll_tijiao.setPadding(getWidth(100), getWidth(55), getWidth(100), getWidth(100));
        RelativeLayout.LayoutParams lcontent = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll_tijiao.setOrientation(LinearLayout.VERTICAL);
        lcontent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll_tijiao.setGravity(Gravity.CENTER);
        ll_tijiao.setLayoutParams(lcontent);
        
        TextView title_1 = new TextView(mContext);
        RelativeLayout.LayoutParams titleParams_1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title_1.setPadding(getWidth(15), getWidth(15), getWidth(35), getWidth(15));
        title_1.setTextSize(15);
        title_1.setId(10);
        title_1.setTextColor(0xFF000000);
        title_1.setLayoutParams(titleParams_1);
        title_1.setText(showText);
        title_1.setLineSpacing(2f, 1f);
        
        LinearLayout ll_content = new LinearLayout(mContext);
        ll_content.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lcontent_1 = new RelativeLayout.LayoutParams(
                curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
        lcontent_1.setMargins(0, getWidth(40), 0, getWidth(40));
        lcontent_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll_content.setLayoutParams(lcontent_1);
        // This rule is added after setLayoutParams, but it changes the same params object that
        // ll_content already holds, so the row is still pinned to the bottom of layout_bg.
        lcontent_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll_content.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // 提交按钮
        btnParams.weight = 1;
        // layout_1 takes the weighted params; btnParams is then replaced with fresh objects for
        // each image, so the images carry no weight of their own.
        LinearLayout layout_1 = new LinearLayout(context);
        layout_1.setGravity(Gravity.CENTER);
        layout_1.setLayoutParams(btnParams);
        btnParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivConfirm = new ImageView(context);
        ivConfirm.setLayoutParams(btnParams);
        ivConfirm.setBackgroundDrawable(util.getDrawable(draw_tijiao_btn,
                scale));

        //中间空格
        TextView temp_1= new TextView(mContext);
        temp_1.setTextSize(11);
        // Three spaces of small text serve as the gap between the two image buttons.
        temp_1.setText("   ");
        
        // 取消按钮
        ivCancel = new ImageView(context);
        btnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ivCancel.setLayoutParams(btnParams);
        ivCancel.setBackgroundDrawable(util.getDrawable(draw_cancel_btn,
                scale));

        // With any buttonNum other than 2 the close icon is never attached, which leaves the two
        // image buttons as the only way to close.
        if(buttonNum == 2){
        	titleMask.addView(ivClose);
        }
        titleMask.addView(title);
        layout_1.addView(ivConfirm);
        layout_1.addView(temp_1);
        layout_1.addView(ivCancel);
        ll_content.addView(layout_1);
        // The finished tree is mLayout > maskLayout > (titleMask, layout_bg > (ll_tijiao,
        // ll_content)).
        maskLayout.addView(titleMask);
        maskLayout.addView(layout_bg);
        ll_tijiao.addView(title_1);
        layout_bg.addView(ll_tijiao);
        layout_bg.addView(ll_content);

        mLayout.addView(maskLayout);
        // show() runs this on every call, so each showing builds a fresh set of views and replaces
        // the previous content.
        setContentView(mLayout);
    }



    public void dismiss() {
        // The window is closed first, and only then is the listener told which button caused it; a
        // dismissal with curClickType still at -1 is reported as CLOSE_TYPE.
        super.dismiss();
        if (listener != null) {
            if (curClickType == CONFIRM_TYPE) {
                listener.onResult(CONFIRM_TYPE);
            } else if(curClickType == CANCEL_TYPE) {
                listener.onResult(CANCEL_TYPE);
            } else{
            	listener.onResult(CLOSE_TYPE);
            }
        }
    }

    private void setFunction() {
    	// Each handler sets curClickType before calling dismiss(), because dismiss() reads it to
    	// pick the code sent to the listener.
    	ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CLOSE_TYPE;
                dismiss();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CANCEL_TYPE;
                dismiss();
            }
        });
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CONFIRM_TYPE;
                dismiss();
            }
        });
	}

}
