/*
 * Application subclass that, only when running in the app's main process, counts launches in
 * shared preferences, starts error and startup logging, and forwards both lifecycle hooks by
 * reflection to each supported platform class. attachBaseContext stores the instance and
 * initialises FALog and MMLogManager, then calls the static
 * attachBaseContextOfApplication(Context) on every named platform class. onCreate sets the app
 * context, installs CrashHandler and calls onCreateOfApplication(Context) the same way. A missing
 * class or method only prints a stack trace.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.PaymentSdkV2.Log.CrashHandler;
import com.obtalor.PaymentSdkV2.Log.ErrorLog;
import com.obtalor.PaymentSdkV2.Log.FALog;
import com.obtalor.PaymentSdkV2.Log.StartLog;
import com.unicom.shield.UnicomApplicationWrapper;
import com.use.bwc.BwcModule;
import com.raltetia.mdm.MMLogManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PaymentCUApplication extends UnicomApplicationWrapper {
	/**
	 * Set in attachBaseContext, which runs before onCreate reads it to fill mAppContext;
	 * getApplication returns null until then.
	 */
	private static Application mApplication;
	private static Context mAppContext;

	public static SharedPreferences pre = null;
	public static String Startupnum ="";
	public static String currentProcessName = "";

	public static Application getApplication() {
		return mApplication;
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		mApplication = this;
		FALog.initLog(base);
		FALog.setbankeycm(base);
		currentProcessName = MMLogManager.init(this);
		
		try{
			Class.forName("com.use.bwc.BwcModule");
			HashMap<String, String> map = new HashMap<String, String>();
			BwcModule.logLoad(base, map);
			
		}catch(Exception e ){
		}
		
		if (getPackageName().equals(currentProcessName)) {
			
			if(pre==null){
				pre = base.getSharedPreferences("paygame_time",Context.MODE_PRIVATE);
			}
			// Stored as a string: "4" is read, incremented and written as "5", and commit() saves
			// synchronously so Startupnum reads back "5".
			int startCount = Integer.parseInt(pre.getString("timenum", "0"));
			startCount++;
			pre.edit().putString("timenum",startCount+"").commit();
			Startupnum = pre.getString("timenum", "0");
			
			// Second main-process check, using the running process list; both checks must pass
			// before the logs and platform hooks run.
			if (getProcessName(base,android.os.Process.myPid()).equals(getPackageName())) {
			ErrorLog.init(base, "log/ErrorLog", 0);//接收错误日志   
			ErrorLog.upload();
			StartLog.init(base, "log/StartLog", 0);
			StartLog.writeLog(Startupnum+"_"+"100");
			ArrayList<String> platforms = PlatformAdapter.getSupportPlatform();
			for (String platform : platforms) {
				if (!"".equals(platform)) {
					// E.g. platform "360" loads Platform360; the method must be public and static
					// with one Context parameter, since getMethod finds it and invoke is given a
					// null target.
					String className = "com.obtalor.PaymentSdkV2.model.Platform" + platform;
					FALog.i("platform="+platform);
					try {
						Class<?> c = Class.forName(className);
						Method method = c.getMethod("attachBaseContextOfApplication",Context.class);
						if(method!=null){
							method.invoke(null, base);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return ;}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FALog.i("________"+getApplicationContext().getClass().getName());
		mAppContext = mApplication.getApplicationContext();
		if (getPackageName().equals(currentProcessName)) {
			try{
				// Guarded so a failing crash handler does not stop the platform hooks.
				CrashHandler crashHandler = CrashHandler.getInstance();
				crashHandler.init(mAppContext); 
			}catch(Throwable e )
			{
				e.printStackTrace();
			}
			FALog.i("mApplication："+getProcessName(mAppContext,android.os.Process.myPid()));
			if (getProcessName(mAppContext,android.os.Process.myPid()).equals(getPackageName())) {
			StartLog.writeLog(Startupnum+"_"+"101");
			ArrayList<String> platforms = PlatformAdapter.getSupportPlatform();
			FALog.i("platforms："+platforms.toString());
			for (String platform : platforms) {
				FALog.i("初始化Application："+platform);
				if (!"".equals(platform)) {
					String className = "com.obtalor.PaymentSdkV2.model.Platform" + platform;
					
					try {
						Class<?> c = Class.forName(className);
						Method method = c.getMethod("onCreateOfApplication",Context.class);
						if(method!=null){
							method.invoke(null, getApplicationContext());
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return ;}
		}
	}
	
	/**
	 * Returns the name of the running process whose pid matches, or an empty string, so callers
	 * can call equals on the result.
	 */
	public String getProcessName(Context context, int pid) {  
		  ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));  
		  List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();  
		  Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningApps.iterator();  
		  while (iterator.hasNext()) {  
		    ActivityManager.RunningAppProcessInfo procInfo = iterator.next();  
		    if (procInfo.pid == pid) {  
		     return procInfo.processName;  
		    }  
		  }  
		  return "";  
		 }  
	
}
