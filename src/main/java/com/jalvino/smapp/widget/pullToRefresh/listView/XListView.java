/*
 * A ListView with a pull-to-refresh header and a load-more footer, both built in code. While the
 * user drags at the top, an inner header layout grows at a reduced rate. Releasing it past full
 * height starts a refresh, and a ValueAnimator then settles the header to its resting height.
 * Loading more starts when the footer is clicked or when scrolling reaches the end. The refreshing
 * and loading flags stay set until the caller calls stopRefresh or stopLoadMore. The view is its
 * own scroll listener and forwards every scroll event to the listener given to
 * setOnScrollListener.
 */
package com.jalvino.smapp.widget.pullToRefresh.listView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。头部和底部都在代码里生成：
 * 下拉超过头部高度松手时回调onRefresh；开启加载更多后，点击底部或滑动到底部时回调onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Divider between finger travel and header growth, e.g. a 180px drag grows the header by
     * 100px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 400;

    private ValueAnimator mAnimator;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListener;

    private final LinearLayout mHeaderContent;
    private final TextView mHeaderText;
    /**
     * 60dp, used both as the header's full resting height and as the release threshold for
     * starting a refresh.
     */
    private final int mHeaderHeight;
    private final TextView mFooterText;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mAutoLoad;
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * -1 means no pointer position has been recorded yet.
     */
    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass directly, because the override below only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);

        // 头部：内层高度随下拉变化（ListView不按0高度测量头部，所以套一层），文字贴底
        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.BOTTOM);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderContent.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The header is added with no data and as not selectable, so taps on it are not treated as
        // item clicks.
        addHeaderView(header, null, false);

        // 底部：关闭加载更多时隐藏文字，外层高度随之为0
        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        // The footer stays collapsed until setPullLoadEnable(true) shows its text.
        mFooterText.setVisibility(GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        addFooterView(footer, null, false);
        updateHeaderText(false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Turning pull-to-refresh off collapses the header at once, without animation.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Both enabling and disabling clear the loading flag and reset the text, so a load that
        // was in progress is no longer tracked.
        mPullLoading = false;
        mFooterText.setText("查看更多");
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 开启后底部一出现就加载，不需要用户滑动
     */
    public void setAutoLoadEnable(boolean enable) {
        mAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * 显示刷新中的头部并回调onRefresh
     */
    public void autoRefresh() {
        // Does nothing while a refresh is already running, so onRefresh is not called twice.
        if (!mEnablePullRefresh || mPullRefreshing) return;
        setHeaderHeight(mHeaderHeight);
        startRefresh();
    }

    public void stopRefresh() {
        // Clearing the flag before resetHeaderHeight makes the header animate to 0 rather than
        // stay at full height.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterText.setText("查看更多");
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener without replacing the internal one, which keeps forwarding
        // events to it.
        mScrollListener = l;
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderText.setText("正在刷新...");
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Repeated onScroll calls at the bottom give only one onLoadMore until stopLoadMore clears
        // the flag.
        if (!mEnablePullLoad || mPullLoading) return;
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // An upward drag can produce a negative height, which is clamped to 0.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
        // While refreshing, the header keeps its refreshing text. Otherwise it switches to the
        // release prompt once the drag passes full height.
        if (!mPullRefreshing) {
            updateHeaderText(lp.height > mHeaderHeight);
        }
    }

    private void updateHeaderText(boolean release) {
        mHeaderText.setText(release ? "松开刷新" : "下拉刷新");
    }

    /**
     * 松手后头部回弹：刷新中停在头部高度，否则收起
     */
    private void resetHeaderHeight() {
        int height = mHeaderContent.getLayoutParams().height;
        // While refreshing, a header pulled beyond full height shrinks back to full height and a
        // shorter one stays where it is. Otherwise the header collapses to 0.
        int target = mPullRefreshing ? Math.min(height, mHeaderHeight) : 0;
        // Cancels any running animation so that two animators never drive the height at the same
        // time.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(height, target).setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the DOWN was never seen here, tracking starts at this event with a delta of
                // zero.
                if (mLastY == -1) mLastY = ev.getRawY();
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderContent.getLayoutParams().height;
                // Acts only at the top of the list, and only when the header is already open or
                // the finger moves down. An upward drag therefore shrinks an open header before
                // the list scrolls.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    if (mAnimator != null) mAnimator.cancel();
                    setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
                    // Selecting position 0 keeps the header pinned at the top while it grows.
                    setSelection(0);
                }
                break;
            // This branch handles UP, CANCEL and every other action; each one ends tracking and
            // settles the header.
            default:
                mLastY = -1;
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                    // startRefresh sets the flag before resetHeaderHeight runs, so the header
                    // settles at full height instead of collapsing.
                    if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The scroll state is recorded because onScroll only loads more during user scrolling
        // unless auto-load is on.
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 底部可见且有数据行时加载更多：用户滑动到底部，或开启了自动加载
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && (mAutoLoad || mScrollState != SCROLL_STATE_IDLE)) {
            // Loads only when the last item is visible and there are real data rows, e.g. with one
            // header and one footer a total of 2 never triggers. Either auto-load must be on or
            // the list must not be idle.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
