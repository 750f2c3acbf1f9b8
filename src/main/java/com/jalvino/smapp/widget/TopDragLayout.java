/*
 * Lets the user drag the ll_header view upward until its first child is hidden, then snaps it
 * fully open or closed on release. It uses a ViewDragHelper created once the header is found in
 * onFinishInflate. The drag callbacks keep status among the open, closed and dragging constants
 * and report each change to the DragListener, so setDragListener must be called before any drag.
 * computeScroll drives the settle animations, and onLayout re-applies the closed offset after
 * layout passes.
 */
package com.jalvino.smapp.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvino.smapp.R;

public class TopDragLayout extends RelativeLayout{

  public static final int STATUS_OPEN = 0;
  public static final int STATUS_CLOSE = 1;
  public static final int STATUS_DRAGING = 2;
  private boolean isFirst = true;

  private static final int MIN_SETTLE_DURATION = 200; // ms

  private ViewDragHelper viewDragHelper;

  private LinearLayout ll;
  private ImageView iv;

  /**
   * Header height, read on the first drag. currentHeight is compared with it to decide whether
   * drag progress is reported.
   */
  private float originalHeight;
  private float currentHeight;
  private float range;

  private int status = STATUS_OPEN;

  private DragListener dragListener;

  /**
   * Quintic ease-out: f(t) = (t - 1)^5 + 1, so f(0) = 0, f(1) = 1 and f(0.5) = 0.96875, moving
   * fast at first and slowing near the end.
   */
  private static final Interpolator sInterpolator = new Interpolator() {
    public float getInterpolation(float t) {
      t -= 1.0f;
      return t * t * t * t * t + 1.0f;
    }
  };

  public interface DragListener {
    void onOpen();

    void onClosed();

    void onDraging(float percent);
  }

  public TopDragLayout(Context context) {
    super(context);
  }

  public TopDragLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TopDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setDragListener(DragListener dragListener) {
    this.dragListener = dragListener;
  }

  private void init() {

    viewDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
      @Override
      public boolean tryCaptureView(View child, int pointerId) {
        return ll == child;
      }

      @Override
      public int clampViewPositionVertical(View child, int top, int dy) {
        // onFinishInflate runs before any layout, while the header height is still 0, so the real
        // height is captured here on the first drag.
        if(originalHeight == 0) {
          originalHeight = ll.getHeight();
          currentHeight = originalHeight;
        }
        // Keeps top between minus the first child's height and 0. With a 200 px child, a requested
        // top of -250 becomes -200 and 30 becomes 0.
        if (top > 0) {
          top = 0;
        }
        if (top < -ll.getChildAt(0).getHeight()) {
          top = -ll.getChildAt(0).getHeight();
        }

        return top;
      }

      @Override
      public int clampViewPositionHorizontal(View child, int left, int dx) {
        return 0;
      }

      @Override
      public void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        if (releasedChild.getTop() < 0) {
          // Snaps open if less than a quarter of the first child is hidden, else closed. With 200
          // px the threshold is -50, so a release at -40 opens and one at -60 closes. A release at
          // top 0 starts no settle.
          if (releasedChild.getTop() > -ll.getChildAt(0).getHeight()*1/4) {
            viewDragHelper.settleCapturedViewAt(0, 0);
          }else {
            viewDragHelper.settleCapturedViewAt(0, -ll.getChildAt(0).getHeight());
          }
        }
        postInvalidate();
      }

      @Override
      public int getViewVerticalDragRange(View child) {
        return ll.getChildAt(0).getHeight();
      }

      @Override
      public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);
        // Open and closed are each reported once per arrival because status is checked first. In
        // between, progress is top over originalHeight, so -50 / 400 gives -0.125.
        if (changedView.getTop() <= -ll.getChildAt(0).getHeight()) {
          if (status != STATUS_CLOSE) {
            status = STATUS_CLOSE;
            dragListener.onClosed();
          }
        } else if (changedView.getTop() >= 0) {
          if (status != STATUS_OPEN) {
            status = STATUS_OPEN;
            dragListener.onOpen();
          }
        } else {
          if(currentHeight == originalHeight) {
            status = STATUS_DRAGING;
            dragListener.onDraging(changedView.getTop() / originalHeight);
          }
        }
      }
    });
  }

  @Override
  public void computeScroll() {

    // Advances a settle started by settleCapturedViewAt or smoothSlideViewTo one frame at a time,
    // requesting another frame until it finishes.
    if (viewDragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  private void pullBackAnimation() {

    ValueAnimator va = ValueAnimator.ofFloat(currentHeight / originalHeight, 1);
    va.setInterpolator(sInterpolator);
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float newHeight = (Float) animation.getAnimatedValue();
        RelativeLayout.LayoutParams params = (LayoutParams) ll.getLayoutParams();
        params.height = (int) (originalHeight * newHeight);
        ll.setLayoutParams(params);
      }
    });
    // Duration scales with the starting fraction, so half the original height gives 100 ms.
    // currentHeight is set to full at once, not when the animation ends.
    va.setDuration((long) (MIN_SETTLE_DURATION * currentHeight / originalHeight));
    va.start();
    currentHeight = originalHeight;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return viewDragHelper.shouldInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    viewDragHelper.processTouchEvent(event);
    return true;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ll = (LinearLayout) findViewById(R.id.ll_header);
    originalHeight = ll.getHeight();
    currentHeight = ll.getHeight();
    init();
  }

  public void open() {
    viewDragHelper.smoothSlideViewTo(ll,getPaddingLeft(),0);
    postInvalidate();
  }

  public void close() {
    if(ll.getChildAt(0).getTop() != -ll.getChildAt(0).getHeight()) {
      viewDragHelper.smoothSlideViewTo(ll,getPaddingLeft(),-ll.getChildAt(0).getHeight());
      postInvalidate();
    }
  }

  public int getStatus() {
    return status;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    Log.i("TopDragLayout","onLayout被调用");
    // super.onLayout puts the header back at its laid-out position. While closed, it is moved up
    // by the first child's height and keeps its own height. The first layout pass is skipped.
    if(status == STATUS_CLOSE && !isFirst) {
      ll.layout(0, -ll.getChildAt(0).getHeight(), getWidth(), ll.getHeight() - ll.getChildAt(0).getHeight());
    }
    isFirst = false;
  }
}
