/*
 * Inflates a title bar layout into itself, sets a white background and wires up the back button.
 * By default a click finishes the Activity the bar lives in, and onMeasure fixes the bar's size.
 */
package com.common.lib.gamewidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.ViewUtils;

/**
 * Title bar whose back button finishes the hosting activity, unless setLeftBtnClickListener
 * replaces that listener.
 */
public class GameTopBarView extends LinearLayout implements View.OnClickListener {

    private FrameLayout backButton;

    public GameTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: the layout is inflated before bindViews searches it for the back button.
        inflateLayout();
        bindViews();
        this.setBackgroundColor(Color.WHITE);
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "view_topbar"), this, true);
    }

    private void bindViews() {
        TextView titleView = findViewById(ResourceUtils.getViewId(getContext(), "tvTitle"));
        backButton = findViewById(ResourceUtils.getViewId(getContext(), "imBack"));
        // The bar is its own listener until setLeftBtnClickListener replaces it.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button only finishes an Activity context. With any other context, the click
        // does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After every measure, the params are forced to full width and 45 dp height, whatever the
        // XML sets.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The params are edited in place without requestLayout, so the new size takes effect at
        // the parent's next layout pass. For example, 45 dp at density 3 is 135 px.
        getLayoutParams().height = ViewUtils.dp2px(getContext(), 45);
    }


    /**
     * Replaces the default finish-on-click listener.
     */
    public void setLeftBtnClickListener(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }
}
