// Stand-in for the 360 game SDK's callback holder (not available here): only the callback type Matrix.setActivity takes.
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {

	public interface MatrixCallBack {
		void execute(Context context, int functionCode, String functionParams);
	}
}
