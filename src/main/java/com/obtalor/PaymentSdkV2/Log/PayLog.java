/*
 * Records payment journal entries by posting them to the pay-log endpoint, and keeps failed
 * entries in a local JSON array file. init must run first, since it sets the static context, file
 * name and directory that the other methods read. If the file already exists and the network is
 * up, init uploads the whole file on a background thread and deletes it on status 1.
 * sendLogToServer posts single entries and hands failures to saveLogToLocal.
 */
package com.obtalor.PaymentSdkV2.Log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fxlib.util.FJFile;
import com.fxlib.util.android.FAUtil;
import com.obtalor.PaymentSdkV2.PaymentJoy;
import com.obtalor.PaymentSdkV2.constants.UrlConfig;
import com.support.utils.Support;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayLog {
	/**
	 * Set by init; getPayLogPath and the upload calls use it, so they must not run before init.
	 */
	public  static Context mcontext = null  ;
	public  static final String  PATH_PAY_LOG=".joym/pay/log/"; 
	public  static String payLogPath="";
	public  static String filename="";
	
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	

	public static void init(Context con){
		mcontext = con;
		// One file per getgameid, getcid and version code value, e.g. "g1_c2_5.log" for g1, c2 and
		// version 5.
		filename = PaymentJoy.getgameid(mcontext)+"_"+PaymentJoy.getcid(mcontext)+"_"+FAUtil.getVersionCode(mcontext)+".log";
		payLogPath = getPayLogPath();
		File file = new File(payLogPath+filename);
		if (file.exists()) {
			if (FAUtil.isNetworkAvailable(mcontext)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String paydata = readLocalLog();
							JSONObject request = new JSONObject();
							request.put("type", "payJournal");
							request.put("paydata",paydata);
							String retData = new Support().post2(UrlConfig.URL_ADD_PAY_LOG,request);
							FALog.i("retData: " + retData);
							JSONObject retJson = new JSONObject(retData);
							if (retJson != null) {
								if (retJson.has("status")) {
									int code = retJson.optInt("status",0);
									// Only status 1 deletes the file; any other reply or a JSON
									// error keeps it for a later init.
									if (code == 1) {
										File file = new File(payLogPath+filename);
										boolean issuc = file.delete();
										FALog.i("del file: " + issuc);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		
	}
	
	
	
	//上传log加入线程
   public static void sendLogToServer(final String json)
    {
	   // Offline entries go straight to the file; online ones are posted from a new thread and
	   // saved only if the reply lacks status 1 or fails to parse.
	   try {
		   if(FAUtil.isNetworkAvailable(mcontext)){
			   new Thread(new Runnable() {
					public void run() {
						try {
							JSONObject request = new JSONObject();
							request.put("type", "payJournal");
							request.put("paydata", json);
							String retData = new Support().post2(
									UrlConfig.URL_ADD_PAY_LOG, request);
							FALog.i("retData: " + retData);
							JSONObject retJson = new JSONObject(retData);
							if (retJson == null || !retJson.has("status")
									|| retJson.optInt("status", 0) != 1) {
								saveLogToLocal(json);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							saveLogToLocal(json);
						}
					}
				}).start();
			}else{
				saveLogToLocal(json);
			}
	} catch (Throwable e) {
		e.printStackTrace();
	}
   }
	
	
    //保存log到本地
    private static synchronized void saveLogToLocal( String logData)
    {
    	// Synchronized so two failing upload threads cannot both read the old array and then
    	// overwrite each other's entry.
    	FileOutputStream fos=null;
    	try {
			//文件目录不存则创建
			File localf = new File(payLogPath);
			if( ! localf.exists())
			    localf.mkdirs();
			
			String data=logData;
			String payoldinfo = readLocalLog();
			// Only element 0 of logData is appended, e.g. stored [A] plus new [B, C] writes [A,
			// B]; with no stored data, logData is written unchanged.
			if (!TextUtils.isEmpty(payoldinfo)) {
				JSONArray jsar = new JSONArray(payoldinfo);
				JSONArray jsr = new JSONArray(logData);
				JSONObject jobj = jsr.getJSONObject(0);
				jsar.put(jobj);

				data = jsar.toString();
			}
			if(fos==null) 
			     fos=new FileOutputStream(payLogPath+filename);
			fos.write(data.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (Exception e) {
					
				}
			}
		}
    }
    
	private static String readLocalLog() {
		//本地路径
		String newPath = payLogPath+filename;
		
		return FJFile.read(newPath);
	}
    /**
     * Uses external storage when it is mounted, otherwise the app's files dir; the result ends
     * with a slash so filename can be appended directly.
     */
    public  static String getPayLogPath(){
	        String payLogPath=PATH_PAY_LOG;
	        if(hasSdCard(mcontext )){
	            
	            payLogPath=android.os.Environment.getExternalStorageDirectory()
	                    .getPath()+"/"+PATH_PAY_LOG;
	        }else{
	            payLogPath=mcontext.getFilesDir().getPath()+"/"+PATH_PAY_LOG;
	        }
	      return payLogPath;
	    }

	    /**
	     * Ignores ctx and checks only the external storage state.
	     */
	    public static final boolean hasSdCard(Context ctx ) {
	        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
	                .getExternalStorageState());
	    }	
	    
}
