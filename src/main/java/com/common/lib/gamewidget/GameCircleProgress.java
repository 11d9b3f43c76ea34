/*
 * Draws a circular loading spinner whose arc grows and shrinks while it rotates and cycles
 * colours, and which can switch to a fading-in check or cross. Two repeating ObjectAnimators drive
 * globalAngle and sweepAngle through the two Property objects, whose setters request a redraw, so
 * draw() renders straight from those fields. The sweep animator's repeat callback flips between
 * the grow and shrink phases and advances the colours. showState stops the spinner and starts a
 * short alpha animator that supplies animFraction to the overlay drawings. Attach and visibility
 * changes start or stop the spinner.
 */
package com.common.lib.gamewidget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.common.lib.R;

/**
 * @Description: 自定义加载view
 */
public class GameCircleProgress extends View implements View.OnClickListener {

    /**
     * Shared by all instances: the rotation runs at constant speed, while the sweep eases in and
     * out.
     */
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    /**
     * Each constructor sets these from its own border width.
     */
    private int arrowWidth = 20;
    private int arrowHeight = 10;
    /**
     * Square drawing bounds of the arc, filled in by onSizeChanged; the check, cross and arrow
     * geometry all come from it, so nothing visible is drawn before a size is set.
     */
    private final RectF arcBounds = new RectF();
    private ObjectAnimator sweepAnimator;
    private ObjectAnimator rotateAnimator;
    private ValueAnimator alphaAnimator;
    /**
     * Guards startAnimation and stopAnimation so repeated attach or visibility events neither
     * restart nor cancel the animators twice.
     */
    private boolean running;
    /**
     * 0 draws nothing over the base view, 1 the spinner, 2 the check and 3 the cross, as chosen in
     * draw().
     */
    private int state;
    /**
     * True while the arc grows and false while it shrinks; toggled on every repeat of the sweep
     * animator.
     */
    private boolean forward = true;
    /**
     * Raised by 60 degrees, modulo 360, each time a grow-and-shrink pair completes, so each new
     * cycle starts from a different angle.
     */
    private float baseAngle;
    private float globalAngle;
    private float sweepAngle;
    /**
     * Lets rotateAnimator write globalAngle through setCurrentGlobalAngle, which also requests a
     * redraw on every frame.
     */
    private Property<GameCircleProgress, Float> angleProperty = new Property<GameCircleProgress, Float>(Float.class, "angle") {
        @Override
        public Float get(GameCircleProgress object) {
            return object.getCurrentGlobalAngle();
        }

        @Override
        public void set(GameCircleProgress object, Float value) {
            object.setCurrentGlobalAngle(value);
        }
    };

    /**
     * Does the same for sweepAnimator and the sweepAngle field.
     */
    private Property<GameCircleProgress, Float> sweepProperty = new Property<GameCircleProgress, Float>(Float.class, "arc") {
        @Override
        public Float get(GameCircleProgress object) {
            return object.getCurrentSweepAngle();
        }

        @Override
        public void set(GameCircleProgress object, Float value) {
            object.setCurrentSweepAngle(value);
        }
    };
    private float borderWidth;
    /**
     * The spinner cycles through these four colours; index 0 also colours the check, and index 3
     * colours the cross.
     */
    private int[] colors;
    /**
     * The spinner colour runs from colors[fromColorIndex] to colors[toColorIndex]; both indexes
     * advance together modulo 4, so they stay one step apart.
     */
    private int fromColorIndex;
    private int toColorIndex;
    /**
     * The Paint of the Arc.
     */
    private Paint arcPaint;
    /**
     * The Paint of the Draw Check or Cross.
     */
    private Paint overlayPaint;
    private Path checkPath;
    private Path crossPath;
    private Path arrowPath;
    private float arrowOffset;
    private boolean showArrow;
    /**
     * Progress of the overlay fade-in, from 0 to 1, used both for the alpha and to scale the check
     * and cross strokes outward from the centre.
     */
    private float animFraction;


    public GameCircleProgress(Context context) {
        this(context, null);
    }

    public GameCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameCircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final float density = context.getResources().getDisplayMetrics().density;


        // Reads the border width, which defaults to 3 dp (6 px at density 2), and whether to draw
        // the arrow head.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FswbmCircleProgress, defStyle, 0);

        borderWidth = a.getDimension(R.styleable.FswbmCircleProgress_progressBorderWidth, density * 3);
        showArrow = a.getBoolean(R.styleable.FswbmCircleProgress_showArrow, false);
        a.recycle();

        // The arrow head is twice the stroke width across and one stroke width tall, e.g. 12 by 6
        // px for a 6 px border.
        arrowWidth = (int) (borderWidth * 2);
        arrowHeight = (int) borderWidth;

        colors = new int[4];
        colors[0] = Color.RED;
        colors[1] = Color.BLUE;
        colors[2] = Color.GREEN;
        colors[3] = Color.GRAY;
        fromColorIndex = 0;
        toColorIndex = 1;

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);//Stroke表示描边，Fill表示填充
        arcPaint.setStrokeCap(Paint.Cap.ROUND);//设置圆角画笔头，默认画笔头是平的
        arcPaint.setStrokeWidth(borderWidth);
        arcPaint.setColor(colors[fromColorIndex]);


        // Initialize the Paint of the overlay.
        overlayPaint = new Paint(arcPaint);

        // Initialize the Path of the check.
        checkPath = new Path();
        // Initialize the Path of the cross.
        crossPath = new Path();


        // The animators are created once here and reused by every later start and stop.
        initAnimators();
    }

    /**
     * Mixes each channel linearly and forces alpha to 255; red to blue at ratio 0.5 gives (127, 0,
     * 127) after int truncation.
     */
    private static int blendColor(int colorStart, int colorEnd, float ratio) {
        final float inverseRatio = 1f - ratio;
        final float r = (Color.red(colorEnd) * ratio) + (Color.red(colorStart) * inverseRatio);
        final float g = ((Color.green(colorEnd) * ratio) + (Color.green(colorStart) * inverseRatio));
        final float b = ((Color.blue(colorEnd) * ratio) + (Color.blue(colorStart) * inverseRatio));
        return Color.argb(255, (int) r, (int) g, (int) b);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        switch (state) {
            case 1:
                // The loading view.
                this.drawLoading(canvas);
                break;

            case 2:
                // The check view.
                this.drawCheck(canvas);
                break;

            case 3:
                // The cross view.
                this.drawCross(canvas);
                break;

        }
    }

    /**
     * The start angle is the global rotation minus baseAngle, so each new cycle is shifted on top
     * of the continuous spin.
     */
    private void drawLoading(final Canvas canvas) {
        float startAngle = globalAngle - baseAngle;
        float sweepAngle = this.sweepAngle;

        // While growing, the arc is drawn 30 degrees longer than sweepAngle, spanning 30 to 330 as
        // sweepAngle goes from 0 to 300, and its colour blends by sweepAngle/300. While shrinking,
        // the start moves forward by sweepAngle and the length is 330 minus sweepAngle, so the
        // tail chases the head: at sweepAngle 150 the arc starts 150 degrees later and is 180
        // long.
        if (forward) {
            arcPaint.setColor(blendColor(colors[fromColorIndex], colors[toColorIndex], sweepAngle / (360 - 30 * 2)));
            sweepAngle += 30;
        } else {
            startAngle += sweepAngle;
            sweepAngle = 360 - sweepAngle - 30;
        }

        // Draw the arc.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);

        // The arrow goes at the arc's end angle, which is startAngle plus sweepAngle.
        if (showArrow) {
            drawArrow(canvas, startAngle, sweepAngle);
        }
    }

    private boolean isRunning() {
        return running;
    }

    /**
     * rotateAnimator spins globalAngle to 360 every 1.5 s, repeating forever. sweepAnimator runs
     * the sweep up to 300 degrees, which is 360 minus two 30-degree margins, every 1 s, and each
     * repeat toggles the phase through advanceColors.
     */
    private void initAnimators() {
        // The rotate animator of the loading view.
        rotateAnimator = ObjectAnimator.ofFloat(GameCircleProgress.this, angleProperty, 360f);
        rotateAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        rotateAnimator.setDuration(1500L);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The sweep animator of the loading view.
        sweepAnimator = ObjectAnimator.ofFloat(GameCircleProgress.this, sweepProperty, 360f - 30 * 2);
        sweepAnimator.setInterpolator(ACCELERATE_DECELERATE_INTERPOLATOR);
        sweepAnimator.setDuration(1000L);
        sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                advanceColors();
            }
        });

        // The overlay animator for check/cross.
        alphaAnimator = ValueAnimator.ofInt(0, 255);
        // The fade runs from 0 to 255 over 100 ms; each frame stores the fraction for the path
        // geometry and the alpha on overlayPaint, then redraws.
        alphaAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        alphaAnimator.setDuration(100L);
        alphaAnimator.addUpdateListener(animation -> {
            animFraction = animation.getAnimatedFraction();
            overlayPaint.setAlpha((Integer) animation.getAnimatedValue());
            invalidate();
        });
    }

    /**
     * Two diagonals through the centre whose half-length grows to 20% of the bounds' width and
     * height as animFraction reaches 1, then a full circle on the arc bounds in colors[3].
     */
    private void drawCross(final Canvas canvas) {
        crossPath.reset();
        crossPath.moveTo(
                arcBounds.centerX() + arcBounds.width() * 0.2f * animFraction,
                arcBounds.centerY() - arcBounds.height() * 0.2f * animFraction);
        crossPath.lineTo(
                arcBounds.centerX() - arcBounds.width() * 0.2f * animFraction,
                arcBounds.centerY() + arcBounds.height() * 0.2f * animFraction);
        crossPath.moveTo(
                arcBounds.centerX() - arcBounds.width() * 0.2f * animFraction,
                arcBounds.centerY() - arcBounds.height() * 0.2f * animFraction);
        crossPath.lineTo(
                arcBounds.centerX() + arcBounds.width() * 0.2f * animFraction,
                arcBounds.centerY() + arcBounds.height() * 0.2f * animFraction);
        overlayPaint.setColor(colors[3]);
        // setColor makes the paint opaque; the fade-in's alpha is put back.
        overlayPaint.setAlpha((int) (255 * animFraction));
        canvas.drawPath(crossPath, overlayPaint);
        canvas.drawArc(arcBounds, 0.0f, 360.0f, false, overlayPaint);
    }

    /**
     * This always switches the state back to the spinner, so becoming visible again after
     * showState replaces the check or cross with the loading arc.
     */
    private void startAnimation() {
        if (isRunning()) {
            return;
        }
        running = true;
        state = 1;
        rotateAnimator.start();
        sweepAnimator.start();
        setOnClickListener(this);
        invalidate();
    }

    /**
     * The tick runs from 25% of the width left of centre, down to 10% left and 18% below, then up
     * to 25% right and 20% above, all scaled by animFraction. It is drawn in colors[0] with a full
     * circle around it.
     */
    private void drawCheck(final Canvas canvas) {
        checkPath.reset();
        checkPath.moveTo(
                arcBounds.centerX() - arcBounds.width() * 0.25f * animFraction,
                arcBounds.centerY());
        checkPath.lineTo(
                arcBounds.centerX() - arcBounds.width() * 0.1f * animFraction,
                arcBounds.centerY() + arcBounds.height() * 0.18f * animFraction);
        checkPath.lineTo(
                arcBounds.centerX() + arcBounds.width() * 0.25f * animFraction,
                arcBounds.centerY() - arcBounds.height() * 0.2f * animFraction);
        overlayPaint.setColor(colors[0]);
        overlayPaint.setAlpha((int) (255 * animFraction));
        canvas.drawPath(checkPath, overlayPaint);
        canvas.drawArc(arcBounds, 0.0f, 360.0f, false, overlayPaint);
    }

    /**
     * Cancelling leaves globalAngle and sweepAngle at their last values.
     */
    private void stopAnimation() {
        if (!isRunning()) {
            return;
        }
        running = false;
        rotateAnimator.cancel();
        sweepAnimator.cancel();
        invalidate();
    }

    /**
     * Called on each sweep repeat; the colours and baseAngle advance only when the phase flips
     * back to growing, once per grow-and-shrink pair, which is every 2 s.
     */
    private void advanceColors() {
        forward = !forward;

        if (forward) {
            fromColorIndex = fromColorIndex + 1;
            fromColorIndex %= 4;

            toColorIndex = toColorIndex + 1;
            toColorIndex %= 4;
            baseAngle = (baseAngle + 60) % 360;
        }
    }

    /**
     * Stops the spinner before switching state so its frames no longer change the drawing; if a
     * fade is already running it is not restarted, and the new state uses its remaining frames.
     */
    public void showState(int state) {
        stopAnimation();
        this.state = state;
        if (!alphaAnimator.isRunning()) {
            alphaAnimator.start();
        }
    }


    /**
     * Builds a small triangle whose corner lies arrowOffset to the right of the centre, then
     * rotates the canvas about the centre by the arc's end angle so the triangle sits at the arc's
     * leading end.
     */
    public void drawArrow(final Canvas canvas, float startAngle, float sweepAngle) {
        // Initialize an empty Path.
        if (arrowPath == null) {
            arrowPath = new Path();
            // Use even-odd fill for the arrow.
            arrowPath.setFillType(Path.FillType.EVEN_ODD);
        } else {
            arrowPath.reset();
        }
        float arrowX = arcBounds.centerX() + arrowOffset;
        float arrowY = arcBounds.centerY();
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(arrowWidth * 1f, 0);
        arrowPath.lineTo(arrowWidth * 1f / 2, arrowHeight * 1f);
        arrowPath.offset(arrowX, arrowY);
        arrowPath.close();
        canvas.rotate(startAngle + sweepAngle, arcBounds.centerX(), arcBounds.centerY());
        canvas.drawPoint(arrowX, arrowY, arcPaint);
        canvas.drawPath(arrowPath, arcPaint);
    }

    public float getCurrentGlobalAngle() {
        return globalAngle;
    }

    public void setCurrentGlobalAngle(float globalAngle) {
        this.globalAngle = globalAngle;
        invalidate();
    }

    public float getCurrentSweepAngle() {
        return sweepAngle;
    }

    public void setCurrentSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * The spinner starts on attach even before a size is known; arcBounds stays empty until
     * onSizeChanged runs.
     */
    @Override
    protected void onAttachedToWindow() {
        startAnimation();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bounds are a square on the smaller dimension, anchored top-left and inset on every
        // side by twice the border plus half a pixel. For w=100, h=80 and a 6 px border: left and
        // top are 12.5, right and bottom 67.5, the centre is 40, and arrowOffset is 27.5 minus 6,
        // which is 21.5.
        int size = Math.min(w, h);

        arcBounds.left = borderWidth * 2 + 0.5f;
        arcBounds.right = size - borderWidth * 2 - 0.5f;
        arcBounds.top = arcBounds.left;
        arcBounds.bottom = arcBounds.right;

        arrowOffset = Math.min(arcBounds.centerX() - arcBounds.left, arcBounds.centerY() - arcBounds.top)
                - borderWidth;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE stops the spinner; returning to VISIBLE restarts it in
        // the loading state.
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }


    @Override
    public void onClick(View view) {

    }
}
