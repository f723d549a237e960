/*
 * Shows a bare screen with two buttons, one that starts the SDK login and one that starts its quit
 * flow, after initializing the SDK in onCreate.
 */
package com.obtalor.sdk360;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obtalor.sdk360.api.SDK360API;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialization runs before the buttons exist, so the SDK is set up before either button
		// can be tapped.
		SDK360API.init(this);
		initResource();
	}

	private void initResource() {
		LinearLayout rootLayout = new LinearLayout(this);
		LinearLayout.LayoutParams btn_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		Button btn = new Button(this);
		btn.setLayoutParams(btn_param);
		btn.setText("登录");
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes false as isLandScape, so this login uses the non-landscape mode.
				SDK360API.isLandScapeLogin(false);

			}
		});

		Button btn_exit = new Button(this);
		btn_exit.setLayoutParams(btn_param);
		btn_exit.setText("退出");
		btn_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes false as isLandScape, matching the login button.
				SDK360API.doSdkQuit(false);
			}
		});
		rootLayout.addView(btn);
		rootLayout.addView(btn_exit);
		setContentView(rootLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
