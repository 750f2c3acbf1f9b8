/*
 * A tab-style item that inflates an icon and a label, reads normal and checked icon resources and
 * a text resource from XML, and toggles between them. A click on an unchecked item first calls
 * clearChecked on its assigned group, then checks itself. The optional listener hears every check
 * and uncheck, and both the group and the listener are set from outside after construction.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.manager.ClickableLinearLayoutGroup;

/**
 * 自定义带点击事件的LinearLayout
 */
public class ClickableLinearLayout extends LinearLayout implements OnClickListener {
    private int pressDrawableId;
    private int normalDrawableId;
    private ImageView icon;
    /**
     * Holds a string resource id, not the text itself.
     */
    private int text;
    private TextView tv;
    private ClickableLinearLayoutGroup group;
    private boolean isChecked = false;
    private OnCheckedChangeListener listener;

    public ClickableLinearLayout(Context context) {
        super(context);
    }

    public ClickableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.clickable_linearlayout, this, true);
        icon = (ImageView) findViewById(R.id.iv_tab_icon);
        tv = (TextView) findViewById(R.id.tv_tab_text);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.clickableLinearLayout);
        // Missing attributes fall back to the launcher icon and the app name, so an unconfigured
        // tab still shows something.
        normalDrawableId = ta.getResourceId(R.styleable.clickableLinearLayout_iconNormal, R.mipmap.ic_launcher);
        pressDrawableId = ta.getResourceId(R.styleable.clickableLinearLayout_iconChecked, R.mipmap.ic_launcher);
        text = ta.getResourceId(R.styleable.clickableLinearLayout_tabText, R.string.app_name);
        ta.recycle();
        icon.setBackgroundResource(normalDrawableId);
        tv.setText(text);
        this.setOnClickListener(this);
    }

    public ClickableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

    }


    @Override
    public void onClick(View v) {
        // Clicking an item that is already checked does nothing and fires no listener.
        if (!isChecked) {
            if (null != group) {
                // The group is cleared before this item is marked, so whatever clearChecked does
                // to this item happens before setChecked.
                group.clearChecked();
            }
            setChecked();
        }
    }

    public void setOnClickableLayoutGroup(ClickableLinearLayoutGroup group) {
        this.group = group;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onChecked(ClickableLinearLayout linearLayout);

        void onUnChecked(ClickableLinearLayout linearLayout);
    }

    public void setChecked() {
        // There is no check of the current state, so each call fires onChecked even if the item is
        // already checked; the same holds for setUnChecked.
        isChecked = true;
        icon.setBackgroundResource(pressDrawableId);
        if (null != listener) {
            listener.onChecked(this);
        }
    }

    public void setUnChecked() {
        isChecked = false;
        icon.setBackgroundResource(normalDrawableId);
        if (null != listener) {
            listener.onUnChecked(this);
        }
    }
}
