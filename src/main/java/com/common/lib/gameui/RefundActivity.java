/*
 * Full-screen notice whose title, text and button settings all come from the refund bean that
 * RefundChecker stores in DataStore. gameGetExtraParams copies the bean's fields into this
 * activity, and findViewById then uses them to set the texts and button visibility. It also starts
 * a countdown thread that keeps the close button disabled until the count passes zero. Tapping
 * close finishes the screen. When auto return is on with a positive delay, that tap also arms a
 * one-shot Timer, which calls ExitNavigator with the current user id once the delay has passed.
 * The back key is swallowed, so the close button is the way out.
 */
package com.common.lib.gameui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameutils.BrowserUtil;
import com.common.lib.gameutils.ExitNavigator;
import com.common.lib.gameutils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RefundActivity extends GameBaseActivity {

    private Context context = this;
    private TextView contentText,titleText;
    private Button serviceButton,closeButton;

    /**
     * A java.util.Timer starts its worker thread when it is built, so one thread exists per
     * instance of this activity. onDestroy ends it only when no task was scheduled.
     */
    private final Timer timer = new Timer(); // 定时器对象，用于定时任务执行
    private TimerTask task; // 定时任务对象

    private String titleStr = "";
    private String contentStr = "";
    private String serviceUrl = "";

    /**
     * This flag and the two close flags act only when they equal 1. Any other value, including the
     * default 0 when no bean is stored, keeps the default behaviour.
     */
    private int serviceVisible;

    private int closeHidden;

    private int closeDisabled;

    /**
     * Count in seconds. The background thread decrements it, and the UI thread reads it to update
     * the button.
     */
    private int countdown;
    /**
     * scheduleAutoClose runs from the close click only when autoReturn is 1 and both delayEnabled
     * and delaySeconds are above 0.
     */
    private int autoReturn;
    private int delayEnabled;
    private int delaySeconds;

    /**
     * Loop flag for the countdown thread. It is cleared on the UI thread once countdown drops
     * below zero.
     */
    private boolean countingDown = true;

    public RefundActivity() {
        DataStore.getInstance().getSdkrpcgBean();
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.d("HandlerAndTimer", "HandlerAndTimer");
            }
        };
    }

    /**
     * The intent carries no extras. The screen's content comes only from the bean already stored
     * in DataStore, so the bean must be set before this call.
     */
    public static void start4(Context context) {
        // 启动 RefundActivity 的方法
        context.startActivity(new Intent(context, RefundActivity.class));
    }

    /**
     * The delay is in milliseconds, so delaySeconds 5 schedules the task 5000 ms later. The
     * navigation reads the user id from DataStore when the task fires, not when it is scheduled.
     */
    public void scheduleAutoClose() {
        // 创建一个定时任务
        task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel(); // 只执行一次，结束定时器线程
                // 在 UI 线程中运行任务
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 输出日志
                        Log.e("RefundActivity", "run: 执行定时器--- 》 ");
                        Log.e("RefundActivity", "HandlerAndTimer:定时器 " + task.toString());
                        ExitNavigator.navigate(context, DataStore.getInstance().getUserInfo().getUserId());
                    }
                });
            }
        };
        // 使用定时器安排任务，延迟 delaySeconds 秒后执行
        timer.schedule(task, delaySeconds * 1000);
        WeakReference<TimerTask> weak = new WeakReference<>(task);
        weak.clear();
    }

    /**
     * The value is decremented before each one-second sleep. Starting from 3, the button reads 2S,
     * 1S and 0S, then turns into an enabled Back button once the value is below zero. The thread
     * runs even when the close button is hidden.
     */
    public void startCountdown() {
        // 开始倒计时
        countingDown = true;
        closeButton.setEnabled(false); // 禁用关闭按钮
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countingDown) {
                    countdown--; // 递减倒计时
                    try {
                        Thread.sleep(1000); // 休眠1秒
                    } catch (Exception e) {
                        e.printStackTrace(); // 异常处理
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The check and the text update happen on the UI thread because views
                            // may only be touched there.
                            if (countdown < 0) {
                                countingDown = false; // 停止倒计时
                                closeButton.setEnabled(true); // 启用关闭按钮
                                closeButton.setText(R.string.Back); // 设置按钮文本为"返回"
                            } else {
                                closeButton.setText(countdown + "S" + context.getString(R.string.Can_be_closed_after));
                            }
                        }
                    });
                }
            }
        }).start(); // 启动线程
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task == null) {
            timer.cancel(); // 未安排自动返回时结束定时器线程；已安排的在关闭后仍要执行，执行后自行结束
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("RefundActivity", "onRestart: 重新启动");
    }

    @Override
    protected void findViewById() {
        contentText = (TextView) findViewById("refund_ll_content");
        titleText = (TextView) findViewById("refund_title");
        closeButton = (Button)findViewById("refund_close_btn");
        serviceButton = (Button)findViewById("refund_to_service");
        // Empty strings, which is the case when no bean was stored, leave the layout's own texts
        // in place.
        if (!TextUtils.isEmpty(titleStr)) {
            titleText.setText(titleStr);
        }
        if (!TextUtils.isEmpty(contentStr)) {
            contentText.setText(contentStr);
        }
        // 根据需要显示或隐藏客服按钮
        if (1 == serviceVisible) {
            serviceButton.setVisibility(View.VISIBLE);
        } else {
            serviceButton.setVisibility(View.GONE);
        }

        // 根据需要显示或隐藏关闭按钮
        if (closeDisabled == 1 || closeHidden == 1) {
            // Either closeDisabled or closeHidden set to 1 removes the close button from the
            // layout.
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        // 处理关闭按钮的倒计时文本
        if (countdown > 0) {
            // A positive countdown disables the button until it expires.
            this.startCountdown(); // 开始倒计时
        } else {
            // A countdown of zero or below enables the Back button at once.
            closeButton.setEnabled(true);
            closeButton.setText(R.string.Back);
        }
    }

    @Override
    protected void gameGetExtraParams() {
        // When no bean is stored, every field keeps its initial value: empty strings and zeros.
        if (DataStore.getInstance().getSdkrpcgBean() != null) {
            titleStr = DataStore.getInstance().getSdkrpcgBean().getData().getTitle();
            contentStr = DataStore.getInstance().getSdkrpcgBean().getData().getContent();
            serviceUrl = DataStore.getInstance().getSdkrpcgBean().getData().getServiceUrl();

            closeDisabled = DataStore.getInstance().getSdkrpcgBean().getData().getCloseDisabled();
            serviceVisible = DataStore.getInstance().getSdkrpcgBean().getData().getServiceVisible();
            closeHidden = DataStore.getInstance().getSdkrpcgBean().getData().getCloseHidden();

            countdown = DataStore.getInstance().getSdkrpcgBean().getData().getCountdown();
            DataStore.getInstance().getSdkrpcgBean().getData().getShowImmediately();
            autoReturn = DataStore.getInstance().getSdkrpcgBean().getData().getAutoReturn();
            delaySeconds = DataStore.getInstance().getSdkrpcgBean().getData().getDelaySeconds();
            delayEnabled = DataStore.getInstance().getSdkrpcgBean().getData().getDelayEnabled();
        }
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_refund");
    }

    @Override
    protected void gameProcessLogic() {
    }

    @Override
    protected void gameSetListener() {
        // 绑定视图或其他组件的监听器
        serviceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // finish() only requests closing, and onDestroy runs later. By then task is set, so
        // onDestroy leaves the timer alive and the scheduled navigation still fires after the
        // screen is gone.
        if (v.getId() == ResourceUtils.getViewId(mContext, "refund_close_btn")) {
            // 点击关闭按钮事件
            finish(); // 关闭当前Activity

            if (autoReturn == 1) {
                if (delayEnabled > 0 && (delaySeconds > 0)) {
                    this.scheduleAutoClose();
                }
            }
        } else if (v.getId() == ResourceUtils.getViewId(mContext, "refund_to_service")) {
            // serviceUrl is empty unless the bean supplied one.
            BrowserUtil.open(mContext, serviceUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Swallowing back means the close button, when shown and enabled, is the normal way to
            // leave.
            return true; // 拦截返回键事件
        }
        return super.onKeyDown(keyCode, event); // 其他按键事件交给父类处理
    }
}
