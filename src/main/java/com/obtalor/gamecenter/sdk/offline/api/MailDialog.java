/*
 * Dialog that lists mail titles in a scrolling column. Tapping a title shows the content and marks
 * the mail read through SdkAPI once. Dismissing reports how many mails were newly read while it
 * was shown.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.listener.MailCloseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邮件列表框：一封一行（标题），点开显示内容并标为已读，关闭时回调这次读了几封
 */
class MailDialog extends Dialog {
	/**
	 * Counts only mails that were still unread when tapped.
	 */
	private int readCount = 0;

	MailDialog(Context context, JSONArray mails, final MailCloseListener listener) {
		super(context);
		setTitle("邮件");
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < mails.length(); i++) {
			final JSONObject mail = mails.optJSONObject(i);
			final TextView item = new TextView(context);
			item.setText(mail.optString("title"));
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					item.setText(mail.optString("title") + "\n" + mail.optString("content"));
					// readMail sets isRead to 1 on this same object, so a second tap isn't
					// counted. When the array is shared, SdkAPI's unread count sees the change as
					// well.
					if (mail.optInt("isRead") != 1) {
						SdkAPI.readMail(mail);
						readCount++;
					}
				}
			});
			list.addView(item);
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(list);
		setContentView(scroll);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				listener.onClose(readCount);
			}
		});
	}
}
