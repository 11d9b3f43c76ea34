/*
 * Base for popups whose content is inflated from a layout name. The constructor runs the setup
 * hooks in order (read extras, load layout, bind views, set listeners), then makes the popup
 * focusable, sized to its content and transparent. Because this happens inside the superclass
 * constructor, a subclass's own fields are not yet initialised when the hooks run.
 */
package com.common.lib.gamebase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.common.lib.gameutils.ResourceUtils;

public abstract class GameBasePopupwindow extends PopupWindow {

	private Context mContext;
	private View view;
	private LayoutInflater inflater;
	
	
	public GameBasePopupwindow(Context context) {
		super(context);
		mContext = context;
		initview();
	}

	private void initview() {
		inflater = LayoutInflater.from(mContext);
		
		gameGetExtraParams();
		
		gameLoadViewLayout();
		
		findViewById();  //实例化布局
		
		gameSetListener();
		
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent drawable gives the popup a background without drawing anything.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
	}
	
	protected abstract void gameGetExtraParams();

	protected abstract void gameLoadViewLayout();

	protected abstract void findViewById();  //实例化布局

	protected abstract void gameSetListener();
	
	
    @Override
    public void setContentView(View contentView) {
		super.setContentView(contentView);
		
	}
    
    
    public void setContentView(String layoutResID) {
    	// Inflated with no parent, so the root's layout params are not applied; the view is kept
    	// for findViewById(String).
    	view = inflater.inflate(ResourceUtils.getLayoutId(mContext, layoutResID), null);
		super.setContentView(view);
	}
    
    
    public View findViewById(String id) {
		// Works only after setContentView(String) has set view.
		return view.findViewById(ResourceUtils.getViewId(mContext, id));
	}
    
	
}
