/*
 * Base for untitled dialogs with a transparent background. onCreate clears the background and the
 * title, then runs five subclass hooks in a fixed order: read extras, load layout, bind views, set
 * listeners, init view. The String overloads resolve resource names to ids through ResourceUtils,
 * using the context given to the constructor.
 */
package com.common.lib.gamebase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.common.lib.gameutils.ResourceUtils;

public abstract class GameBaseDialog extends Dialog {
	
	private Context mContext;

	public GameBaseDialog(Context context) {
		super(context);
		
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The no-title feature must be requested before content is set, so it stays ahead of
		// initView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		initView();
	}
	
	private void initView() {
		
		dialogGetExtraParams();
		
		dialoggameLoadViewLayout();
		
		findViewById();
		
		dialoggameSetListener();
		
		dialoginitview();
		
	}
	
	
	protected abstract void dialoggameLoadViewLayout();
	
	protected abstract void findViewById();  //实例化布局

	protected abstract void dialoggameSetListener();
	
	protected abstract void dialoginitview();
	
	protected abstract void dialogGetExtraParams();
	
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

}
