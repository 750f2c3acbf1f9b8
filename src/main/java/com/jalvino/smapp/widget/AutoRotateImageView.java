/*
 * Spins its image about its center. A Handler posts a runnable every 40 ms that adds VELOCITY
 * degrees to the angle and invalidates, and onDraw rotates the canvas by that angle before drawing
 * the image. start and stop toggle the flag the runnable checks before reposting. Attach and
 * detach pause and resume the posting without losing the flag or the angle, and the view measures
 * itself square so the spin stays inside its bounds.
 */
package com.jalvino.smapp.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 旋转的图片
 */
public class AutoRotateImageView extends ImageView {

    /**
     * Degrees per step. At 0.5 every 40 ms the image turns 12.5 degrees a second, one full turn in
     * 28.8 seconds. Being static, it is shared by all instances.
     */
    private static float VELOCITY = 0.5f;
    private static int ROTATE_DELAY = 40;
    private Handler mHandlerRotate;
    private float mRotateDegrees;
    private boolean isRotating;
    private int mWidth;
    private int mHeight;
    private float mCenterX;
    private float mCenterY;
    /**
     * Reposts itself only while isRotating is true, so after stop the pending run exits without
     * scheduling another.
     */
    private final Runnable mRunnableRotate = new Runnable() {

        @Override
        public void run() {
            if (isRotating) {
                updateCoverRotate();
                mHandlerRotate.postDelayed(mRunnableRotate, ROTATE_DELAY);
            }
        }
    };

    public AutoRotateImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AutoRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoRotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public AutoRotateImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        mRotateDegrees = 0;
        // A no-argument Handler binds to the looper of the constructing thread, normally the UI
        // thread, where the rotation steps then run.
        mHandlerRotate = new Handler();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller spec size for both sides; for example, 200 by 150 becomes 150 by 150
        // with the center at 75, 75.
        int d = Math.min(mWidth, mHeight);
        mWidth = d;
        mHeight = d;

        setMeasuredDimension(mWidth, mHeight);

        mCenterX = mWidth / 2.0f;
        mCenterY = mHeight / 2.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.rotate(mRotateDegrees, mCenterX, mCenterY);
        super.onDraw(canvas);
    }

    public void updateCoverRotate() {
        mRotateDegrees += VELOCITY;
        // Keeps the angle between 0 and just under 360, so the float does not grow without bound.
        mRotateDegrees = mRotateDegrees % 360;
        postInvalidate();
    }

    public boolean isRotating() {
        return isRotating;
    }

    public void start() {
        isRotating = true;
        // Clearing first keeps repeated start calls from stacking runnables and speeding up the
        // spin.
        mHandlerRotate.removeCallbacksAndMessages(null);
        mHandlerRotate.postDelayed(mRunnableRotate, ROTATE_DELAY);
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turning resumes when the view is shown again.
        if (isRotating) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view posts no more frames, so it does not hold its screen.
        mHandlerRotate.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void stop() {
        // The angle is not reset, so a later start continues from the same orientation.
        isRotating = false;
        postInvalidate();
    }

    public void setVelocity(int velocity) {
        // Non-positive values are ignored. Since the parameter is an int, the smallest new speed
        // is 1 degree per step, twice the default, and it applies to every instance.
        if (velocity > 0)
            VELOCITY = velocity;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);

        // Also sets the filter on the current drawable itself.
        if (getDrawable() != null)
            getDrawable().setColorFilter(cf);
    }
}
