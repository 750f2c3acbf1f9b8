/*
 * Draws a ring-shaped progress indicator: a full background ring in one color, with an arc in a
 * second color over it. The arc's sweep is progress divided by max, and it starts at the top and
 * runs clockwise. The constructor reads the colors and the stroke width from XML attributes once.
 * setMax and setProgress only store their value and ask for a redraw, so onDraw rebuilds the
 * geometry on every frame.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvino.smapp.R;

/**
 * 圆环进度条：底色圆环上按progress/max画进度弧，从顶部顺时针
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mRoundColor;
    private int mProgressColor;
    private float mRoundWidth;
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor = ta.getColor(R.styleable.RoundProgressBar_roundColor, 0x33FFFFFF);
        mProgressColor = ta.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.WHITE);
        // When the attribute is missing, the width falls back to 2dp converted to pixels, e.g. a
        // density of 3 gives a 6px stroke.
        mRoundWidth = ta.getDimension(R.styleable.RoundProgressBar_roundWidth, 2 * getResources().getDisplayMetrics().density);
        ta.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.mMax = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is inset by half the stroke width on every
        // side; otherwise half of the ring would be clipped at the padded edges.
        float half = mRoundWidth / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawOval(mOval, mPaint);
        // Checking max > 0 avoids a division by zero. A progress of zero or below draws only the
        // background ring.
        if (mMax > 0 && mProgress > 0) {
            mPaint.setColor(mProgressColor);
            // An angle of -90 degrees is the top of the oval. Progress is capped at max, e.g. 25
            // of 100 sweeps 90 degrees and 150 of 100 sweeps the full 360.
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
        }
    }
}
