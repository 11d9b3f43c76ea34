/*
 * Shows a prompt after login that offers either to open phone binding or to continue into the
 * game. A "don't remind" row is hidden when the stored bind-mobile settings have remind mode 1.
 * Tapping account security opens GameBindPhoneActivity and leaves this page open behind it, while
 * the start-game button closes this page.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.common.lib.bean.DataStore;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameutils.ResourceUtils;

public class GameCheckBindPhoneActivity extends GameBaseActivity implements View.OnClickListener {

    private AppCompatTextView accountSecurityView;

    private AppCompatTextView startGameView;

    private View notRemindLayout;

    public static void launch(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GameCheckBindPhoneActivity.class);
        // Stores the launching activity in DataStore before the new screen starts.
        DataStore.getInstance().setContext(activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started for a result with request code 1002, the same code used by the comment and
        // copy-content launchers.
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected void findViewById() {
        accountSecurityView = (AppCompatTextView) findViewById("account_security");
        startGameView = (AppCompatTextView) findViewById("view_save_start_game");

        notRemindLayout = findViewById("textnotremind_rl");

        // Without bind-mobile data, the row keeps whatever visibility the layout gives it; with
        // data, mode 1 hides it and any other mode shows it.
        if (DataStore.getInstance().getBindMobileBean() != null) {
            if (1 == DataStore.getInstance().getBindMobileBean().getData().getRemindMode()) {
                notRemindLayout.setVisibility(View.GONE);
            } else {
                notRemindLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_checkbindphone");
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        accountSecurityView.setOnClickListener(this);
        startGameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(mContext, "view_save_start_game")) {
            finish();
        } else if (view.getId() == ResourceUtils.getViewId(mContext, "account_security")) {
            // This page is not finished here, so returning from phone binding lands back on it.
            GameBindPhoneActivity.start(mContext);

        }
    }
}
