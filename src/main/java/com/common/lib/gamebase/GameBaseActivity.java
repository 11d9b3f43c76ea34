/*
 * Base for full-screen game activities built from five template steps. onCreate hides the title
 * bar, records mContext, calls ActivityHelper.setup, sets full screen and adds the activity to
 * ActivityStack. It then registers a receiver for GameConstant.ACTION, applies the saved language
 * and runs the subclass steps, so layouts load under the chosen locale. A refresh broadcast
 * reapplies the language and recreates the activity. onDestroy unregisters the receiver and
 * removes the activity from the stack, undoing both registrations made in onCreate.
 */
package com.common.lib.gamebase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.common.lib.gameconfig.GameConstant;
import com.common.lib.gameutils.ActivityHelper;
import com.common.lib.gameutils.ActivityStack;
import com.common.lib.gameutils.LanguageUtils;
import com.common.lib.gameutils.ResourceUtils;

import java.util.Locale;

public abstract class GameBaseActivity extends FragmentActivity implements View.OnClickListener{

	private static final String TAG = "GameBaseActivity";
	
    protected Activity mContext;
	
	/**
	 * Acts only when the intent's "msg" extra equals EVENT_REFRESH_LANGUAGE; other messages sent
	 * with the same action are ignored.
	 */
	BroadcastReceiver myBroadcastReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if ("EVENT_REFRESH_LANGUAGE".equals(intent.getStringExtra("msg"))) {
				GameBaseActivity.this.changeAppLanguage();
				// Recreating rebuilds the views, so their strings are loaded again under the
				// locale just set.
				GameBaseActivity.this.recreate();
			}
		}
	};
	
	
	/**
	 * 切换应用语言
	 */
	public void changeAppLanguage() {
		
		// 获取应用选择的语言设置
		String language = LanguageUtils.getLanguage(this);
		Log.e(TAG, "changeAppLanguage: language  ---  >  " + language);
		// With no saved language, the current configuration is left as it is.
		if (language == null || "".equals(language)) {
			return;
		} else {
			
			// Only zh_CN, zh_TW, en and en_US are mapped to a locale; for example, "zh_TW" gives
			// language zh with the Taiwan country code.
			Locale locale = null;
			
			if (language.equals("zh_CN")) {
				locale = new Locale("zh", Locale.CHINESE.getCountry());
				
				
			} else if (language.equals("zh_TW")) {
				Log.e(TAG, "changeAppLanguage: 繁体中文");
				locale = new Locale("zh", Locale.TRADITIONAL_CHINESE.getCountry());
				
				
			}else if(language.equals("en") || language.equals("en_US")){
				locale = new Locale("en", Locale.ENGLISH.getCountry());
			}
			
			Resources resources = getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Log.e(TAG, "changeAppLanguage: dm   --- > " + dm);
			Configuration conf = resources.getConfiguration();
			Log.e(TAG, "changeAppLanguage: conf   --- >" + conf);
			conf.locale = locale;
			
			// Writes the locale into this activity's Resources, so later string and layout lookups
			// use it.
			resources.updateConfiguration(conf, dm);
			
		}
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏

        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs ahead of
		// super.onCreate and the template steps.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题样式 
		super.onCreate(savedInstanceState);
		
		// The String overloads of setContentView and findViewById read this, so they work only
		// after onCreate has run.
		mContext = GameBaseActivity.this;
		
		ActivityHelper.setup(this);
		
		/**
		 * 全屏
		 * */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ActivityStack.getInstance().addActivity(GameBaseActivity.this);
		
		
		// 利用IntentFilter吧符合action的intent过滤出来
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GameConstant.ACTION);
        // 注册广播
        registerReceiver(myBroadcastReceive, intentFilter);
		
		// Runs before initView, so layouts inflated in gameLoadViewLayout already use the saved
		// language.
		changeAppLanguage();
		
		initView();
		
	}
	
	
	
	/**
	 * Subclass hooks run in this fixed order: read extras, load layout, bind views, attach
	 * listeners, then start logic; views bound in findViewById exist only after the layout step.
	 */
	private void initView() {
		
		gameGetExtraParams();
		
		gameLoadViewLayout();
		
		findViewById();
		
		gameSetListener();
		
		gameProcessLogic();
		
	}
	
	protected abstract void gameGetExtraParams();  //创建的时候获取参数
	
	protected abstract void gameLoadViewLayout();  //加载布局
	
	protected abstract void findViewById();  //实例化布局
	
	protected abstract void gameSetListener();  //设置监听
	
	protected abstract void gameProcessLogic();  //干活
	
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
	
	
	public void setContentView(String layoutResID) {
		super.setContentView(ResourceUtils.getLayoutId(mContext, layoutResID));
	}
	
	
	public View findViewById(String id) {
		return super.findViewById(ResourceUtils.getViewId(mContext, id));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销广播 
		unregisterReceiver(myBroadcastReceive);
		ActivityStack.getInstance().removeActivity(GameBaseActivity.this);
		
		
	}
}
