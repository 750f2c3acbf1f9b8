/*
 * A ListView whose rows slide left to reveal a strip of menu buttons. The adapter is wrapped so
 * that every row becomes a SwipeRow, holding the caller's row view plus a menu built once per new
 * row view. A row's scrollX is how much of its menu is showing. track() runs from both the
 * intercept and the touch paths. On DOWN it picks the touched row and closes any other open row.
 * On MOVE, travel beyond the touch slop that is more horizontal than vertical becomes a swipe that
 * scrolls the row. On UP or CANCEL the row snaps open or shut at half the menu width. At most one
 * row is remembered as open.
 */
package com.jalvino.smapp.widget.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 行可向左滑出菜单的ListView。每行的菜单由SwipeMenuCreator生成，
 * 点击菜单项回调OnMenuItemClickListener(行号, 菜单, 菜单项序号)，返回false时收起菜单。
 */
public class SwipeMenuListView extends ListView {
    private static final int ANIM_DURATION = 200;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /** 1：向左滑动，菜单在行的右侧（目前只有这一种） */
    private int mSwipeDirection = 1;
    /**
     * The minimum travel in pixels before a horizontal move counts as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * The row's scroll at DOWN, so a swipe on an already open row continues from its current
     * offset.
     */
    private int mDownScroll;
    private boolean mSwiping;
    private SwipeRow mTouchRow;
    private SwipeRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.mSwipeDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through; any other adapter is wrapped so its rows gain menus.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once track reports a swipe, intercepting takes the rest of the gesture away from the
        // row's child views.
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // DOWN已在onInterceptTouchEvent里记录
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN && track(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 跟踪横向滑动，返回true表示这个事件属于侧滑
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // pointToPosition gives -1 when no row is hit, and getChildAt returns null for an
                // out-of-range index. Header or footer views are not SwipeRows either, so all
                // these cases leave no touched row.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof SwipeRow && ((SwipeRow) child).swipeable ? (SwipeRow) child : null;
                // Touching any other spot closes the open row, while touching the open row itself
                // keeps it open for further dragging.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.smoothScrollTo(0);
                    mOpenRow = null;
                }
                mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = mDownX - ev.getX();
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    // The scroll is clamped to 0..menuWidth, e.g. menu 300, scroll 300 at DOWN
                    // (open) and a 100px move to the right (dx -100) give a scroll of 200.
                    mTouchRow.scrollTo((int) Math.max(0, Math.min(mTouchRow.menuWidth, mDownScroll + dx)), 0);
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean swiping = mSwiping;
                if (swiping) {
                    // The row snaps at half the menu width, e.g. with a 300px menu any scroll
                    // above 150 opens it.
                    boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth / 2;
                    mTouchRow.smoothScrollTo(open ? mTouchRow.menuWidth : 0);
                    mOpenRow = open ? mTouchRow : null;
                }
                mSwiping = false;
                // Returns the state captured before the reset, so the UP that ends a swipe is
                // still consumed.
                return swiping;
        }
        // Other actions, such as a second pointer going down, just report whether a swipe is under
        // way.
        return mSwiping;
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 包装用户的adapter，把每行放进带菜单的SwipeRow
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards change and invalidation events, so the list redraws when the wrapped
            // adapter's data changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // View types are forwarded, so a recycled row only ever holds content of the same
            // type.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = (SwipeRow) convertView;
            // Passes the inner content as the convertView, so the wrapped adapter can recycle its
            // own view.
            View content = mAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) {
                SwipeMenu menu = new SwipeMenu();
                // The creator is used only when a new row is built; recycled rows keep the menu
                // they were given.
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), menu);
                row.addView(content, 0);
            } else if (row.getChildAt(0) != content) {
                row.removeViewAt(0);
                row.addView(content, 0);
            }
            row.position = position;
            // A row can be swiped unless the adapter is a BaseSwipListAdapter that turns swiping
            // off for this position.
            row.swipeable = !(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
            // Recycled rows are always shown closed.
            row.scrollTo(0, 0);
            return row;
        }
    }

    /**
     * 一行：内容占满宽度，菜单排在内容右侧，横向滚动该行即露出菜单
     */
    private class SwipeRow extends ViewGroup {
        final SwipeMenu menu;
        final LinearLayout menuLayout;
        int menuWidth;
        int position;
        boolean swipeable;

        SwipeRow(Context context, SwipeMenu swipeMenu) {
            super(context);
            menu = swipeMenu;
            menuLayout = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                tv.setTextColor(item.getTitleColor());
                if (item.getBackground() != 0) {
                    tv.setBackgroundResource(item.getBackground());
                }
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If there is no listener or the listener returns false, the row closes; a
                        // true result leaves it open.
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            smoothScrollTo(0);
                            mOpenRow = null;
                        }
                    }
                });
                menuLayout.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                // The row's swipe range is the total width of all its buttons.
                menuWidth += item.getWidth();
            }
            addView(menuLayout);
        }

        void smoothScrollTo(int x) {
            // Animates the scrollX property, which is animated through the view's setScrollX, over
            // 200ms.
            ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(ANIM_DURATION).start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View content = getChildAt(0);
            LayoutParams lp = content.getLayoutParams();
            // The content gets the list's width spec and its own height parameter, defaulting to
            // wrap_content.
            content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            // The menu is measured exactly at its total width and at the content's height, so its
            // buttons match the row height.
            menuLayout.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row is only as wide as its content, so the menu sits off-screen until the row is
            // scrolled.
            setMeasuredDimension(content.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            getChildAt(0).layout(0, 0, width, b - t);
            // The menu is laid out just past the right edge; a scroll of menuWidth brings it fully
            // into view.
            menuLayout.layout(width, 0, width + menuWidth, b - t);
        }
    }
}
