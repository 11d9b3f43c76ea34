/*
 * A floating ball shown in its own window through WindowManager. The touch listener uses the touch
 * slop to tell a tap from a drag, moves the window while dragging and, on release, snaps it to the
 * nearer side of the screen. After a drag, a Handler runs snapToEdgeRunnable 3 s later; it plays a
 * slide-out animation and then asks FloatWindowManager to show the edge stub and remove this view.
 * A tap without a drag opens GameMenuActivity instead. The layout params come from setParams and
 * must be set before the first drag, since updatePosition writes into them.
 */
package com.common.lib.gamewidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.lib.gameui.GameMenuActivity;
import com.common.lib.gameutils.ResourceUtils;

/**
 * @Description:小悬浮球
 */
public class GameFloatWindowSmallView extends LinearLayout {
    private WindowManager windowManager;

    private float rawX;
    private float rawY;
    private float downRawX = 0;
    private float downRawY = 0;
    private float touchDownX;
    private float touchDownY;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    /**
     * Set once a move passes the touch slop, so the next ACTION_UP ends a drag instead of counting
     * as a tap.
     */
    public boolean dragging = false; // 用于标记是否正在拖动View
    private ImageView iconView;
    private boolean hidden = false; // 定义变量hidden，表示是否需要隐藏浮球
    /**
     * Static, so every instance shares it: while it is true a second slide-out is ignored and taps
     * do not open the menu.
     */
    public static boolean animating; // 定义变量animating，表示是否正在进行动画

    /**
     * 小悬浮球 点击禁止拖拽处理
     */
    View.OnTouchListener touchListener = new OnTouchListener() {
        // Every touch first cancels any pending edge hide, then works in screen coordinates
        // measured below the status bar.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 移除snapToEdgeRunnable的回调
            handler.removeCallbacks(snapToEdgeRunnable);
            // 获取View在窗口中可见显示区域的矩形Rect对象，top字段存储了View顶部相对于屏幕顶部的偏移值
            Rect rect = new Rect();
            // The top of the visible display frame is taken as the status bar height.
            getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;
            // 获取相对于屏幕的坐标，即以屏幕左上角为原点的坐标
            rawX = event.getRawX();
            // A touch at raw (300, 500) with a 60 px bar gives (300, 440).
            rawY = event.getRawY() - statusBarHeight;

            // 获取屏幕宽度
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // getX和getY返回相对于自身左上角的坐标，getRawX和getRawY返回相对于屏幕左上角的坐标
                    touchDownX = event.getX();
                    // The finger's offset inside the view, kept so the window moves with the same
                    // grip point: a finger at (300, 440) with offset (20, 30) puts the window at x
                    // 280, y 410.
                    touchDownY = event.getY();

                    // Raw start point for measuring the drag distance; dragging is reset so each
                    // gesture starts as a tap.
                    downRawX = rawX;
                    downRawY = rawY;
                    dragging = false;
                    break;
                // Distance is measured in a straight line from the down point, so 3 px across and
                // 4 px down gives 5; reaching the touch slop switches to dragging.
                case MotionEvent.ACTION_MOVE:
                    // 计算手指移动了多少
                    int touchMoveX = (int) rawX;
                    int touchMoveY = (int) rawY;
                    // 滑动的距离
                    int distance = (int) Math.sqrt(Math.abs((downRawX - touchMoveX) * (downRawX - touchMoveX)
                            + (downRawY - touchMoveY) * (downRawY - touchMoveY)));

                    // 允许点击时候的偏移量
                    int touchSlop = ViewConfiguration.getTouchSlop();

                    // 当从节点处开始移动而且移动距离超过最小值时，移动View
                    if (distance >= touchSlop) {
                        // 标记的作用就是去掉移动后的那一次的抬起时候的打开大悬浮球的事件，防误点
                        dragging = true;
                        updatePosition();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 停止拖动View
                    if (dragging) {
                        dragging = false;

                        float middleX = screenWidth / 2;
                        // Snaps to whichever half holds the finger; on a 1080 px screen, release
                        // at x 700 moves to 1080, which updatePosition then clamps inside the
                        // right edge.
                        if (rawX <= middleX) {
                            rawX = 0;
                        } else {
                            rawX = screenWidth;
                        }
                        // Stored so snapToEdgeRunnable can later pick the side to hide toward.
                        FloatWindowManager.touchX = rawX - touchDownX;
                        float middleY = rawY;
                        float addtouchY = touchDownY;
                        // After repositioning, the edge hide is queued for 3 s later, and any new
                        // touch cancels it.
                        updatePosition();

                        // 延时执行贴边隐藏
                        handler.postDelayed(snapToEdgeRunnable, 3000);
                    } else {
                        // A tap opens the menu only when the big window flag is off and no
                        // slide-out is running; the pending hide is removed first.
                        if (!GameFloatWindowBigView.isShown && !animating) {
                            if (handler != null) {
                                handler.removeCallbacks(snapToEdgeRunnable);
                            }
                            openMenu();
                        }
                    }
                    // 始点坐标清零
                    touchDownX = 0;
                    // Cleared after each release; the next ACTION_DOWN sets them again.
                    touchDownY = 0;
                    break;
            }
            // Consumes every event, so this view receives the whole gesture.
            return true;
        }
    };

    /**
     * 打开全屏界面
     */
    private void openMenu() {
        Intent intent = new Intent(context, GameMenuActivity.class);
        context.startActivity(intent);
    }


    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();

    private Runnable snapToEdgeRunnable = new Runnable() {

        @Override
        public void run() {
            // 根据悬浮球位置决定贴靠的一侧
            float currentX = FloatWindowManager.touchX;
            // Hides to the left when the stored x is at or before half the screen width, otherwise
            // to the right.
            if (currentX <= FloatWindowManager.getScreenWidth() / 2) {
                // 贴靠左边
                slideOut(0);
            } else {
                slideOut(1);
            }
        }
    };

    /**
     * 贴边动画隐藏
     */
    private void slideOut(int type) {

        if (animating) {
            return;
        }
        // 将动画状态设置为true，避免重复启动动画
        animating = true;
        // type 0 loads the left slide-out and 1 the right; the animating flag stays true until the
        // animation ends.
        Animation animation = null;
        if (type == 0) {
            animation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "sysdk_slide_out_left"));
        } else if (type == 1) {
            animation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "sysdk_slide_out_right"));
        }
        iconView.startAnimation(animation);
        // When the slide finishes, the flag clears and the ball is swapped for the edge stub.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后，将动画状态设置为false
                animating = false;
                // 显示贴边浮球，移除小浮球
                FloatWindowManager.showHideView(context);

                FloatWindowManager.removeSmallView(context);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }


    public GameFloatWindowSmallView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
        // 加载布局资源文件，并将其作为当前View的子View
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sysdk_layout_small_float"), this);
        // 获取布局中的控件
        iconView = findViewById(ResourceUtils.getViewId(context, "sy_samll_float_iv"));
        // 获取控件宽和高
        int width = iconView.getLayoutParams().width;
        int height = iconView.getLayoutParams().height;
        setOnTouchListener(touchListener);
    }

    /**
     * 更新小悬浮球位置信息
     */
    private void updatePosition() {
        // 将浮动窗口的位置设置为当前手指移动的位置
        layoutParams.x = (int) (rawX - touchDownX);
        layoutParams.y = (int) (rawY - touchDownY);
        // 获取屏幕宽度
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int middleX = screenWidth / 2;
        iconView.setImageResource(ResourceUtils.getDrawableId(getContext(), "hemei_img_float"));
        // Clamps x so the view's right edge stays inside the screen width minus the orientation
        // offset.
        if (layoutParams.x > FloatWindowManager.getScreenWidth() - FloatWindowManager.getOffsetForOrientation(context) - getWidth()) {
            layoutParams.x = FloatWindowManager.getScreenWidth() - FloatWindowManager.getOffsetForOrientation(context) - getWidth();
        }
        windowManager.updateViewLayout(this, layoutParams);
        // Visibility follows the hidden flag on every move.
        setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public void cancelHide() {
        if (handler != null) {
            handler.removeCallbacks(snapToEdgeRunnable);
        }
    }

    /**
     * Queues the same 3 s edge hide that follows a drag; cancelHide removes it.
     */
    public void scheduleHide() {
        handler.postDelayed(snapToEdgeRunnable, 3000);
    }

    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }

    /**
     * These must be the params the view was added with, since updatePosition passes them back to
     * updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

}
