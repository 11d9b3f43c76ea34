/*
 * A floating-ball stub docked at a screen edge; tapping its icon asks FloatWindowManager to take
 * down the floating views and bring the small ball back.
 */
package com.common.lib.gamewidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.lib.gameutils.ResourceUtils;

public class GameFloatWindowHideView extends LinearLayout {
    private Context context;
    public GameFloatWindowHideView(Context context,int direction) {
        super(context);
        this.context = context;
        // 加载布局资源文件，并将其作为当前View的子View
        LayoutInflater inflater = LayoutInflater.from(context);
        // 0 picks the left-edge layout; any other direction picks the right-edge one.
        if(direction==0) {
            inflater.inflate(ResourceUtils.getLayoutId(this.context, "sysdk_layout_hide_float_left"), this);
        }else{
            inflater.inflate(ResourceUtils.getLayoutId(this.context, "sysdk_layout_hide_float_right"), this);

        }
        // 获取布局中的控件
        hideIconView = findViewById(ResourceUtils.getViewId(this.context, "sy_hide_float_iv"));

        bindClickListener();
    }
    private ImageView hideIconView;

    private void bindClickListener() {
        hideIconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // hideAll runs first, then the small ball is shown again on the same context.
                FloatWindowManager.hideAll(context);
                FloatWindowManager.showSmallView(context);

            }
        });
    }
}
