package com.common.lib.gamewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @Description:
 * 圆形图片
 */
public class GameCircleImageView extends AppCompatImageView {

    public GameCircleImageView(Context context) {
        super(context);
        initPaint();
    }

    public GameCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GameCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public PaintFlagsDrawFilter drawFilter;//画笔过滤器，让画笔有抗锯齿和形变后也平滑
    Paint paint;
    Path path;

    public void initPaint() {
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true);// 设置画笔的抗锯齿效果
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shrinking by 3 px makes room for the white ring, which is drawn 1.5 px outside the clip
        // circle. For a 100×100 view the clip circle has centre 50 and radius 48.5, and the ring
        // has radius 50.
        float width = getMeasuredWidth() - 3.0f;
        float height = getMeasuredHeight() - 3.0f;
        //利用canvas裁剪出一个圆形区域
        if (path == null) {
            // The clip path is built on the first draw after each size change, from the size
            // measured at that time.
            path = new Path();
            path.addCircle(getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f, (float) Math.min(width / 2.0f, height / 2.0), Path.Direction.CCW);
            path.close();
        }

        // This disc is drawn before clipping and is 1.5 px larger than the clip circle, so it
        // shows as a white border around the image.
        canvas.drawCircle(getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f, Math.min(width / 2, height / 2) + 1.5f, paint);
        // The count is taken before save(), so restoreToCount() removes both the save and the clip
        // in one step.
        int sc = canvas.getSaveCount();
        //Canvas保存与获取状态
        canvas.save();
        //使圆形区域支持抗锯齿和图片过滤
        canvas.setDrawFilter(drawFilter);

        // From API 28, clip operations other than intersect and difference throw, so REPLACE is
        // used only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(path);
        } else {
            canvas.clipPath(path, Region.Op.REPLACE);
        }


        canvas.setDrawFilter(drawFilter);
        //画出背景色
        canvas.drawColor(Color.WHITE);
        //调用super.onDraw(canvas)将图片绘制上去，
        super.onDraw(canvas);
        //Canvas恢复状态，使裁剪区域失效
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path = null;
    }


}
