/*
 * A floating round button that opens the gift bag screen when tapped. The constructor inflates the
 * round_view layout, loads the float config's image URL into the image, scales the image's width
 * by the config scale, and shows one message badge when RoundWindowManager reports it minimized. A
 * touch counts as a tap only when it is released within 150 ms of the press and at least 500 ms
 * after the previous accepted tap. Each tap also increments a counter stored in preferences.
 * scheduleHide and cancelHide post and remove delayed messages of type 1 on the view's handler.
 */
package com.common.lib.gamewidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.lib.bean.DataStore;
import com.common.lib.gameui.GameGiftbagActivity;
import com.common.lib.gameutils.ImageLoader;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;

public class GameRoundWindowSmallView extends LinearLayout {
	
	private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
            switch (msg.what) {
               default:
                 break;
            }
        };
    };

    
    /**
     * Set on every ACTION_DOWN and read by isClick.
     */
    private long downTime;
    /**
     * Time of the last accepted tap; rejected taps leave it unchanged.
     */
    private long lastClickTime;

    private float downRawY, downRawX;

    private WindowManager windowManager;

    private ImageView contentImage;
    private View leftMsgView;
    private View rightMsgView;

    private int clickCount;

    /**
     * The context must be an Activity, since it is cast both for image loading and for starting
     * the gift bag screen.
     */
    public GameRoundWindowSmallView(final Context context) {
        super(context);
        new Handler();

        clickCount = 0;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        Point point = new Point();
        if (windowManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                windowManager.getDefaultDisplay().getRealSize(point);
            }
        }
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "round_view"), this);

        contentImage = findViewById(ResourceUtils.getViewId(context, "iv_content"));
        leftMsgView = findViewById(ResourceUtils.getViewId(context, "round_msg_left"));
        rightMsgView = findViewById(ResourceUtils.getViewId(context, "round_msg_right"));

        Log.e("RoundView", "FantasySdkRoundWindowSmallView:widht   --- >  " + (int)(contentImage.getWidth()* Double.valueOf(DataStore.getInstance().getGiftInfo().getFloatConfig().getScale())) + "height --- > " + contentImage.getHeight());

        String imgUrl = DataStore.getInstance().getGiftInfo().getFloatConfig().getImageUrl();

        ImageLoader.load((Activity)context, imgUrl, contentImage);

        ViewGroup.LayoutParams params = contentImage.getLayoutParams();
        // The cast truncates: a 61 px width with scale 1.5 becomes 91.
        params.width = (int)(params.width  * Double.valueOf(DataStore.getInstance().getGiftInfo().getFloatConfig().getScale()));
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentImage.setLayoutParams(params);

        // leftAligned picks which badge is made visible; the other keeps whatever visibility the
        // layout gives it.
        if (RoundWindowManager.minimized) {
            (RoundWindowManager.leftAligned ? leftMsgView : rightMsgView).setVisibility(View.VISIBLE);
        } else {
            leftMsgView.setVisibility(View.GONE);
            rightMsgView.setVisibility(View.GONE);
        }

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                	case MotionEvent.ACTION_DOWN:
                    	downTime = System.currentTimeMillis();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                    	break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	// ACTION_CANCEL is handled like ACTION_UP. Because of the &&
                    	// short-circuit, isDoubleClick runs only for quick presses, so only those
                    	// update lastClickTime. For example, quick taps at 0, 400 and 800 ms open
                    	// the screen at 0 and 800, since 400 is under 500 ms from 0.
                    	if (isClick() && !isDoubleClick()){
                            LogUtils.e("RoundView", "onTouch: 你点击了悬浮球");

                            // The count is reloaded from preferences before each increment, so the
                            // stored value always wins over the field.
                            clickCount = (int)SharedPreferenceUtil.getPreference(context, "giftcode", 0);

                            GameGiftbagActivity.start((Activity) context);


                            clickCount++;
                            SharedPreferenceUtil.savePreference(context, "giftcode", clickCount);



                        }
                        break;
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });

    }

    private boolean isDoubleClick() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime < 500) return true;
        lastClickTime = currentClickTime;
        return false;
    }

    protected boolean isClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - downTime < 150) return true;
        return false;
    }


    public void cancelHide() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * Each call queues a new message, so repeated calls stack several pending messages until
     * cancelHide removes all of type 1.
     */
    public void scheduleHide() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 3000);
    }

    public void setParams(WindowManager.LayoutParams params) {
    }




    /**
     * VISIBLE schedules a hide message and GONE cancels pending ones; INVISIBLE only changes
     * visibility.
     */
    public void setVisibilityState(int state) {
        if (state == View.VISIBLE) {
            scheduleHide();
        } else if(state == View.GONE) {
            handler.removeMessages(1);
        }
        setVisibility(state);
    }
}
