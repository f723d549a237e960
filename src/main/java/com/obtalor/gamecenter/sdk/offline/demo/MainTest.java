/*
 * Builds a test screen for the game SDK: a scrolling column with one button per SdkAPI feature,
 * where each click fires one call with fixed sample arguments and mostly ignores the outcome.
 * onCreate stores the activity in the static mContext, builds the layout through init, then
 * initialises the SDK. addButton and several listeners read mContext, and addButton also uses the
 * shared layout params. Some handlers run their call on a new background thread, while others call
 * straight from the UI thread. goToMarket parses a store and package pair to open a store listing,
 * and getTotalMemory reads device memory from /proc/meminfo.
 */
package com.obtalor.gamecenter.sdk.offline.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.PaymentSdkV2.listener.CheckCodeListener;
import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.LogBiz;
import com.obtalor.gamecenter.sdk.offline.listener.MailCloseListener;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ComplaintDialog;
import com.obtalor.gamecenter.sdk.offline.utils.SysCaller;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class MainTest extends Activity {
	/**
	 * Static so the anonymous listeners and helpers can reach the activity; it must be set before
	 * init runs, because every view built there is created with it.
	 */
	private static Context mContext = null;
	
	/**
	 * The scrolling middle layer: the outer vertical layout holds it, and it holds content, which
	 * holds the buttons.
	 */
	private ScrollView root = null;
	private LinearLayout content;
	private static AlertDialog alertDialog;
	 
	/**
	 * One instance is shared by every button: full width, with height fitted to the label.
	 */
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Set before init, which uses this context for every view it creates.
		mContext = this;
		
		init();
		// SDK setup runs only after the layout exists, with initAPIT called before initGameCenter;
		// the literal arguments are passed as they stand.
		SdkAPI.initAPIT(this, 307, "");       
        SdkAPI.initGameCenter(this);
	}
	
	private void init(){
		// This local LinearLayout shadows the root field; the field is the ScrollView that sits
		// inside it.
		LinearLayout root=new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);		
		TextView title=new TextView(mContext);
		title.setText(Html.fromHtml("<font color=\"#FFFFFF\">大家好</font>"));
		
		this.root=new ScrollView(mContext);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A weight of 1 makes the scroll view take the remaining height of the vertical parent.
		params.weight=1;
		this.root.setLayoutParams(params);
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT); 
		
		
		// content must be assigned before the first addButton call, since addButton appends to it.
		content=new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(para);
		
		//打开三星应用商店详情页
		addButton("快速登陆",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				try {                   
                    // Builds a store detail URL from this app's own package name, and setPackage
                    // limits the intent to one store app. If that app is missing, startActivity
                    // throws ActivityNotFoundException, which the catch only prints.
                    Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId="+ mContext.getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.setPackage("com.sec.android.app.samsungapps");                 
                    startActivity(it);
                   
                } catch (Exception e) {
                    e.printStackTrace();                   
                }
			}
		});
		
		//PK赛报名
		addButton("PK赛报名",new OnClickListener() {			
			// Empty handler: the button is shown but does nothing.
			@Override
			public void onClick(View arg0) {
			}
		});
		
		//PK赛提交积分
		addButton("PK赛提交积分",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// The new thread only posts straight back to the UI thread, because the dialog
				// creates views and must be built and shown there.
				new Thread(new Runnable() {
					public void run() {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The result callback is empty, so the outcome of the dialog is
								// dropped.
								ComplaintDialog dialog = new ComplaintDialog(mContext,1,"", new CheckCodeListener() {									
									@Override
									public void onResult(boolean result) {
									}
								});
								dialog.show();		
							}
						});
					}
				}).start();	
			}
		});
		
		//兑换码
		addButton("兑换码",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						// Runs on a background thread so the click returns at once; any return
						// value is ignored.
						SdkAPI.getCDKey("dafa3");
					}
				}).start();					
			}
		});
		
		addButton("获取控制参数",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						SdkAPI.getPacksListT("");
					}
				}).start();					
			}
		});
		
		addButton("getRate",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						SdkAPI.getRate("23244534");
					}
				}).start();		
			}
		});
		
		//提交排行榜积分
		addButton("提交排行榜积分",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						SdkAPI.addRankData("123423");					
					}
				}).start();	
			}
		});
		
		//提交排行榜积分
		addButton("提交排行榜积分(新)",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						SdkAPI.addRankDataNew("123423");					
					}
				}).start();	
			}
		});
		
		//获取排行榜数据
		addButton("获取排行榜数据",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						SdkAPI.getAddRank("0");					
					}
				}).start();	
			}
		});
		
		addButton("最后一张卡牌是否允许下发",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						SdkAPI.getPuzzlePieces();				
					}
				}).start();	
			}
		});
		
		addButton("发送日志",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						// Sample log payload. If a put throws, the exception is printed and the
						// partly filled object is still sent as a string.
						JSONObject json = new JSONObject();
						try {
							json.put("logid", 2);							
							json.put("itemId", 1);
							json.put("distance", 1289);
							json.put("cardNum", 3);
							json.put("diamondNum", 300);
							json.put("HeroID", "1_2_3_4");
							json.put("path", 4);
							json.put("maxLevel", 30);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						SdkAPI.addRechargeLog(json.toString());
						
					}
				}).start();	
			}
		});
		
		//日志初始化		
		addButton("日志初始化",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						// The tag "Unity" is only a logcat label; the result of getLogInit is
						// concatenated into the message.
						Log.d("Unity", "logInit:"+SdkAPI.getLogInit());
						
					}
				}).start();	
			}
		});
		
		addButton("发送界面点击日志(SDK内调用，游戏无关)",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						// Calls LogBiz directly with the current SDK token, bypassing SdkAPI.
						LogBiz.getInstance(mContext).addGameClickLog(SdkAPI.getToken(), 1, 101);
					}
				}).start();	
			}
		});
		
		addButton("获取争霸赛数据",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Unlike the threaded handlers, this call and the ones below without a Thread run
				// on the UI thread.
				SdkAPI.getZhengBaiSaiT("Zhengbasai", "");
				
			}
		});
		
		addButton("争霸赛上传积分",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Every score field is stored as a string, including the numeric ones.
				JSONObject json = new JSONObject(); 
				try {
					json.put("baseScore","1000");	
					json.put("expAdd","100");	
					json.put("petAdd","100");	
					json.put("vipAdd","100");	
					json.put("totalScore","1300");
					json.put("distance","800");
					json.put("totalTime","30");
					
				} catch (Exception e) {
				}
				// The catch above is empty, so a failed put still sends whatever fields were
				// added.
				SdkAPI.addScoreT(json.toString(), "Zhengbasai", "");
				
			}
		});
		
		addButton("修改昵称",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						SdkAPI.updateNickName("testplayer");
					}
				}).start();									
			}
		});				
		
		addButton("请求竞技场数据",new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SdkAPI.getJingJiConfigT("");
				
			}
		});
		
		addButton("竞技场提交积分",new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				JSONObject json = new JSONObject(); 
				try {
					json.put("result",1);
					json.put("fightScore",1224);
					json.put("fightUid",12574);
					json.put("coin",200);
					json.put("distance",1000);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				SdkAPI.addJingJiScoreT(json.toString(), "");
			}
		});
		
		addButton("请求竞技场排行榜数据",new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SdkAPI.getJingJiRankT("20", "");				
			}
		});
		
		addButton("竞技场领取奖励",new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SdkAPI.getJingJiRewardT("");				
			}
		});
		
		addButton("游戏存档",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				SdkAPI.gameArchiveT("", "");
			}
		});
		
		
		addButton("PVP竞技赛下发前十位 ",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				SdkAPI.getPvpUserListT("10","21213","");
				
		}
		});
		
		addButton("取得PVP竞技赛对手存档 ",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				SdkAPI.getPvpUserDataT("2324","");
				
		}
		});
		
		addButton("PVP竞技赛结果上传 ",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				SdkAPI.addPvpScoreT("2","2342","1","");
				
		}
		});
		
		addButton("PVP竞技赛排行榜 ",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				SdkAPI.getPvpRankT("100","20", "");
				
		}
		});
		
		addButton("分享",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				SdkAPI.shareApp("");
			}
		});
		
		addButton("获取大转盘配置",new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				JSONObject json = new JSONObject(); 
				try {
					json.put("distance", 1092);
					json.put("score", 3435);
					json.put("dropCount", "");
					json.put("dayCharge", 12);	
					json.put("totalPrice", 45);	
					json.put("level", 12);
					json.put("linkType","normal");				
				} catch (Exception e) {
					e.printStackTrace();
				}
				SdkAPI.activityConfig(json.toString(), "12", "");
			}
		});
		
		addButton("获取活动大转盘的结果 ",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				JSONObject json = new JSONObject(); 
				try {
					json.put("distance", 1092);
					json.put("score", 3435);
					json.put("dropCount", "");
					json.put("dayCharge", 12);	
					json.put("totalPrice", 45);	
					json.put("level", 12);
					json.put("linkType","normal");				
				} catch (Exception e) {
					e.printStackTrace();
				}
				SdkAPI.luckyWheelResult(json.toString(), "12", "");
				
		}
		});
		
		addButton("获取游戏信息",new OnClickListener() {			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
						public void run() {
							SdkAPI.getGameInfo();					
						}
				}).start();	
			}
		});
		
		addButton("获取游戏信息(传UID)",new OnClickListener() {			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
						public void run() {
							// Integer.parseInt throws NumberFormatException if getUid returns null
							// or non-decimal text, and nothing on this thread catches it.
							SdkAPI.getGameInfo(Integer.parseInt(SdkAPI.getUid()));				
						}
				}).start();	
			}
		});
		
		addButton("获取PK赛挑战的人数",new OnClickListener() {			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
						public void run() {
							SdkAPI.getPkUserCount();				
						}
				}).start();	
			}
		});
		
		addButton("getModelConfig",new OnClickListener() {			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
						public void run() {
							SdkAPI.getModelConfig("0");			
						}
				}).start();	
			}
		});
		
		addButton("rechargeGoods",new OnClickListener() {			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
						public void run() {
							SdkAPI.rechargeGoods("0","");				
						}
				}).start();	
			}
		});
		
		
		addButton("addChenJiu",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SdkAPI.addChenJiu(43530);				
			}
		});
		
		addButton("getChenJiu",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SdkAPI.getChenJiu();				
			}
		});
		
		addButton("getCollectionData",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SdkAPI.getCollectionDataT("");				
			}
		});
		
		addButton("addRewards",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SdkAPI.addRewardsT("1","");				
			}
		});
		
		addButton("getScoreList",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						SdkAPI.getScoreList("0");				
					}
				}).start();	
			}
		});
		
		addButton("isSendShiWu",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						SdkAPI.isSendShiWuT("122","","12",1,"");				
					}
				}).start();	
			}
		});
		
		//显示SDK排行榜
		addButton("打开SDK排行榜界面",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					public void run() {
						SdkAPI.getRankPage("");					
					}
				}).start();	
			}
		});
		
		//打开网页
		addButton("打开网页",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
				SdkAPI.showWebPage("normal");				
			}
		});
		
		//显示大转盘
		addButton("打开SDK大转盘界面",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
				SdkAPI.showLotteryPage(100, 30);
				
			}
		});
		
		addButton("打开客服",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
				SdkAPI.showKefu();
			}
		});
		
		addButton("打开公告界面",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
				SdkAPI.getAdPage();
			}
		});
		
		addButton("邮件系统",new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				// Shows the unread count before the dialog opens and again when it closes.
				Toast.makeText(mContext,"未读消息 "+SdkAPI.getNeverReadMailNum(),Toast.LENGTH_SHORT).show();	
				SdkAPI.showMailDialog("", new MailCloseListener() {				
					@Override
					public void onClose(int nReadCount) {
						// Queries the count again instead of using nReadCount.
						Toast.makeText(mContext,"未读消息 "+SdkAPI.getNeverReadMailNum(),Toast.LENGTH_SHORT).show();					
					}
				});
			}
		});
		
		//活动中心
		addButton("活动中心",new OnClickListener() {			
			@Override
			public void onClick(View v) {
				SdkAPI.getActivityPage();
			}
		});
		
		addButton("计费点公告",new OnClickListener() {			
			@Override
			public void onClick(View v) {
				SdkAPI.showInitAdByPositionT(0);				
			}
		});
		
		// Nesting: content goes into the ScrollView, which goes into the outer layout, and the
		// outer layout becomes the activity's view.
		this.root.addView(content);	
		root.addView(this.root);
		setContentView(root);
	}
	
	private void goToMarket(String strMarketInfo) {
    	// The input must be non-empty and contain an ASCII ';' or a full-width '；' separator;
    	// otherwise a toast is shown and the method returns.
    	if("".equals(strMarketInfo)){
			Toast.makeText(mContext, "应用包名为空", Toast.LENGTH_SHORT).show();
			return;
		}else
		{
			if( strMarketInfo.contains("；") || strMarketInfo.contains(";") ){
				;

			}else{
				Toast.makeText(mContext, "应用包名异常", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		String strMarket="";
		String strPackage="";
		// The ASCII separator is checked first, so it wins when both are present. For example,
		// "com.store.app;com.game.demo" gives strMarket "com.store.app" and strPackage
		// "com.game.demo".
		if(strMarketInfo.contains(";")){
			strMarket = strMarketInfo.split(";")[0];
			strPackage = strMarketInfo.split(";")[1];
		}else if(strMarketInfo.contains("；")){
			strMarket = strMarketInfo.split("；")[0];
			strPackage = strMarketInfo.split("；")[1];
		}

		Log.i("SdkAPI", "strMarket =" + strMarket);
		Log.i("SdkAPI", "strPackage =" + strPackage);

        try {
        	// An empty part, such as in ";com.game.demo", shows the market-failed toast instead of
        	// launching anything.
        	if("".equals(strMarket) || "".equals(strPackage)){
        		 Toast.makeText(mContext, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
            } else {
				// The store named by strMarket must be installed; otherwise the download-failed
				// toast appears.
				if (SysCaller.isInstall(mContext, strMarket)) {
					Uri uri = Uri.parse("market://details?id=" + strPackage);
					SysCaller.startIntent(mContext, uri, strMarket);

					// After SysCaller.startIntent, a chooser is also launched for the same market
					// URI, so the user can pick a store app.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + strPackage));
					mContext.startActivity(Intent.createChooser(intent, "请选择要查看的市场软件"));
				} else{
					Toast.makeText(mContext, Res.getString(Global.gameContext, "exit_game_download_failed"), Toast.LENGTH_SHORT).show();
				}
            }
        }catch (Exception  e) {
            // Any exception from the launch path ends in the same market-failed toast shown for an
            // empty part.
            e.printStackTrace();
            Toast.makeText(mContext, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
        }
    }
	
	/**
	 * Returns total memory divided by 1024. If the first line of /proc/meminfo is "MemTotal:
	 * 2048000 kB", the split gives ["MemTotal:", "2048000", "kB"] and the result is 2000.
	 */
	private static long getTotalMemory(Context context) {  
	    long initial_memory = 0; 
	    try {  
	        FileReader localFileReader = new FileReader("/proc/meminfo");  
	        BufferedReader localBufferedReader = new BufferedReader(localFileReader,8192);  
	        // Only IOException is caught, so a null first line or a non-numeric second token
	        // throws out of the method.
	        initial_memory = Integer.parseInt(localBufferedReader.readLine().split("\\s+")[1]);  
	 
	        localBufferedReader.close();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	    
	    // /proc/meminfo reports kB, so dividing by 1024 gives whole MB; a failed read returns 0.
	    return initial_memory/1024;
	}
	
	/**
	 * Buttons are appended to content in call order, so they appear in the order init adds them.
	 */
	private void addButton(String text,OnClickListener listener){
		Button button=new Button(mContext);
		button.setText(text);
		button.setLayoutParams(param);
		button.setOnClickListener(listener);
		content.addView(button);		
	}
	
	@Override
	protected void onDestroy(){
		// System.exit ends the whole process, including any background threads the buttons
		// started.
		System.exit(0);
		super.onDestroy();
	}
		
}
