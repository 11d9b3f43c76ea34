/*
 * Two-button exit prompt: cancel dismisses the dialog, while confirm finishes the host activity
 * and then ends the whole process. Both buttons are found by resource name through the base class
 * lookup.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.common.lib.gamebase.GameBaseDialog;
import com.common.lib.gameutils.ResourceUtils;

public class ExitDialog extends GameBaseDialog implements View.OnClickListener {
    private Activity activity;
    private Button confirmButton;
    private Button cancelButton;
    public ExitDialog(Activity activity) {
        super(activity);
        this.activity =activity;
    }

    @Override
    protected void dialoggameLoadViewLayout() {
        setContentView("dialog_exit");
    }

    @Override
    protected void findViewById() {
        // The names here must match the ones compared in onClick, or taps fall through both
        // branches.
        confirmButton=(Button)findViewById("exit_confirm_btn");
        cancelButton=(Button)findViewById("exit_cancel_btn");
    }

    @Override
    protected void dialogGetExtraParams() {

    }

    @Override
    protected void dialoggameSetListener() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void dialoginitview() {

    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time and compared with the tapped view.
        if (v.getId() == ResourceUtils.getViewId(activity, "exit_confirm_btn")) { // 退出按钮
            try {
                // finish runs first so the activity is told to close; System.exit normally does
                // not return, so killProcess runs only if it does.
                activity.finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                Log.i("error", e.getMessage());
            }
        } else if (v.getId() == ResourceUtils.getViewId(activity, "exit_cancel_btn")) { // 取消
            dismiss();
        }
    }
}
