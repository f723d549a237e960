// Stand-in for the 360 game SDK's screen (not available here): a plain Activity, only the target of the SDK's intents.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
