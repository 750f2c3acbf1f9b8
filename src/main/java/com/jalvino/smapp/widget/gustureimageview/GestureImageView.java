/*
 * Shows a drawable through an image matrix that the view controls entirely, and lets the user
 * pinch-zoom around the fingers, drag and fling. The shared state is the scale and the on-screen
 * image centre. Every gesture changes these, then calls applyMatrix, which clamps the centre so
 * the image cannot leave the view and rebuilds the matrix. refreshScale computes the fit scale
 * once the view has both a size and a drawable; zoom is limited to between that scale and five
 * times it. A fling runs as a per-frame runnable that feeds velocity-based moves back through the
 * same moveBy path.
 */
package com.jalvino.smapp.widget.gustureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、惯性滑动的ImageView。图片先按控件大小完整显示（初始缩放），
 * 缩放范围为初始缩放的1~MAX_ZOOM倍；单击仍交给setOnClickListener设置的监听。
 */
public class GestureImageView extends ImageView {
    /**
     * The maximum zoom is relative to the fit scale, not an absolute factor.
     */
    private static final float MAX_ZOOM = 5f;

    private final Matrix mMatrix = new Matrix();
    /**
     * mScale is the current absolute scale, kept between mFitScale and mFitScale * MAX_ZOOM.
     */
    private float mScale = 1f;
    private float mFitScale = 1f;
    /** 图片中心在控件上的坐标 */
    private float mCenterX, mCenterY;
    /** 是否已按控件大小算过初始缩放 */
    private boolean mHasRefresh;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private final FlingAnimation mFlingAnimation = new FlingAnimation();
    private Animation mAnimation;
    /**
     * Timestamp of the previous animation frame, used to hand the animation the elapsed
     * milliseconds.
     */
    private long mLastTime;

    /** 逐帧驱动当前动画，update返回false时结束 */
    private final Runnable mAnimator = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // A true result from update keeps the loop going on the next frame. onDown nulls
            // mAnimation, and the loop then stops at its next run.
            if (mAnimation != null && mAnimation.update(GestureImageView.this, now - mLastTime)) {
                mLastTime = now;
                postOnAnimation(this);
            } else {
                mAnimation = null;
            }
        }
    };

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required, because setImageMatrix only takes effect with it.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is clamped, e.g. with a fit scale of 0.5, a scale of 2.4 times a
                // factor of 1.2 gives 2.88, which is capped at 2.5.
                float scale = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, mScale * detector.getScaleFactor()));
                // 以双指焦点为中心缩放
                float ratio = scale / mScale;
                // Moving the centre by the same ratio keeps the image point under the fingers
                // fixed, e.g. focus 100, centre 200 and ratio 2 give a new centre of 300.
                mCenterX = detector.getFocusX() + (mCenterX - detector.getFocusX()) * ratio;
                mCenterY = detector.getFocusY() + (mCenterY - detector.getFocusY()) * ratio;
                mScale = scale;
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Any new touch stops a running fling.
                mAnimation = null;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap timeout has passed, then forwards the tap to the
                // listener set through setOnClickListener.
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is skipped while a pinch is in progress, so two moving fingers zoom the
                // image without also dragging it.
                if (mScaleDetector.isInProgress()) return false;
                // The detector reports distances as previous minus current, so they are negated to
                // make the image follow the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mFlingAnimation.setVelocityX(velocityX);
                mFlingAnimation.setVelocityY(velocityY);
                runAnimation(mFlingAnimation);
                return true;
            }
        });
        mFlingAnimation.setListener(new FlingAnimationListener() {
            @Override
            public void onMove(float amountX, float amountY) {
                moveBy(amountX, amountY);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always returns true so that both detectors keep receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // If the view is not laid out yet, refreshScale returns early and the flag stays false
        // until onLayout computes the scale.
        mHasRefresh = false;
        refreshScale();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed size or position resets the zoom; a plain relayout keeps whatever the
        // user has zoomed.
        if (changed) {
            mHasRefresh = false;
            refreshScale();
        }
    }

    /**
     * 恢复初始缩放：图片完整显示并居中。控件未布局或没有图片时不处理
     */
    public void refreshScale() {
        Drawable d = getDrawable();
        // Drawables without an intrinsic size report -1, so this guard keeps the fit scale from
        // being negative or infinite.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The fit scale is the smaller of the two ratios, e.g. a 1080x1920 view and a 2000x1000
        // image give min(0.54, 1.92) = 0.54.
        mFitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mScale = mFitScale;
        mCenterX = getWidth() / 2f;
        mCenterY = getHeight() / 2f;
        mHasRefresh = true;
        applyMatrix();
    }

    /**
     * Reports whether the fit scale has been computed for the current drawable and layout.
     */
    public boolean getHasRefrsh() {
        return mHasRefresh;
    }

    public float getScale() {
        return mScale;
    }

    public float getImageX() {
        return mCenterX;
    }

    public float getImageY() {
        return mCenterY;
    }

    public int getScaledWidth() {
        // The displayed size is the intrinsic size times the current scale, rounded to whole
        // pixels.
        return getDrawable() == null ? 0 : Math.round(getDrawable().getIntrinsicWidth() * mScale);
    }

    public int getScaledHeight() {
        return getDrawable() == null ? 0 : Math.round(getDrawable().getIntrinsicHeight() * mScale);
    }

    private void runAnimation(Animation animation) {
        // Drops any pending frame so that only one animation loop runs at a time.
        removeCallbacks(mAnimator);
        mAnimation = animation;
        // Resetting the timestamp keeps the first frame's elapsed time near zero instead of
        // counting from an old fling.
        mLastTime = SystemClock.uptimeMillis();
        postOnAnimation(mAnimator);
    }

    private void moveBy(float dx, float dy) {
        mCenterX += dx;
        mCenterY += dy;
        applyMatrix();
    }

    /**
     * 限制图片不拖出控件（比控件小的方向居中），再更新图片矩阵
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) return;
        float halfW = getScaledWidth() / 2f, halfH = getScaledHeight() / 2f;
        int w = getWidth(), h = getHeight();
        // On an axis where the image fits inside the view, it is centred. Otherwise the centre is
        // kept between w - halfW and halfW, so no gap opens at an edge, e.g. w 1000 and halfW 800
        // allow centres from 200 to 800.
        mCenterX = halfW * 2 <= w ? w / 2f : Math.max(w - halfW, Math.min(halfW, mCenterX));
        mCenterY = halfH * 2 <= h ? h / 2f : Math.max(h - halfH, Math.min(halfH, mCenterY));
        // The order matters: move the drawable's centre to the origin, scale about that point,
        // then move it to the clamped on-screen centre.
        mMatrix.setTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
        mMatrix.postScale(mScale, mScale);
        mMatrix.postTranslate(mCenterX, mCenterY);
        setImageMatrix(mMatrix);
    }
}
