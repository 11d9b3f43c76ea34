/*
 * Inflates the login header layout into itself and keeps its back view, so a caller can attach a
 * click handler to it.
 */
package com.common.lib.gamewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.common.lib.gameutils.ResourceUtils;

/**
 * Header whose back view has no click listener until setLeftBtnClickListener is called.
 */
public class GameLoginHeaderView extends LinearLayout {

    private View backView;

    public GameLoginHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because bindViews looks for the back view among the children
        // it adds.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "layout_login_header"), this, true);
    }

    private void bindViews() {
        // If the layout has no view with this name, backView is null and setLeftBtnClickListener
        // throws a NullPointerException.
        backView = findViewById(ResourceUtils.getViewId(getContext(), "iv_login_back"));
    }

    /**
     * backView is bound in the constructor, so this is valid right after construction.
     */
    public void setLeftBtnClickListener(OnClickListener onClickListener) {
        backView.setOnClickListener(onClickListener);
    }
}
