/*
 * A dropdown that lists area filters in a list view inside a popup, built from a copy of the given
 * areas with an extra "all" entry at the top. Picking a row dismisses the popup and hands the
 * chosen area to the listener. Opening through the three-argument showAsDropDown notifies the same
 * listener.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.AreaZip;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选景点popupWindow
 */
public class FilterPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private OnFilterClickListener listener;
    private CustomListView customListView;
    private Context context;
    private List<AreaZip> areaZips = new ArrayList<>();

    public FilterPopupWindow(Context context, List<AreaZip> area) {
        super(context);
        // Copies the list, so later changes to the caller's list do not reach the popup.
        areaZips.addAll(area);
        // The "all" entry, marked with id -1, is added only when at least one area exists, so an
        // empty input gives an empty popup. Otherwise, input area i sits at position i + 1.
        if (areaZips.size() > 0) {
            AreaZip all = new AreaZip();
            all.setName(context.getResources().getString(R.string.all));
            all.setId(-1);
            areaZips.add(0, all);
        }
        // Set before init because init and the adapter inflate views with it.
        this.context = context;
        init();
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        // With focus and outside touch enabled and a background set, a tap outside dismisses the
        // popup.
        setOutsideTouchable(true);
        setFocusable(true);
        customListView = new CustomListView(context);
        customListView.setPadding(10, 10, 10, 10);
        PopAdapter adapter = new PopAdapter();
        customListView.setAdapter(adapter);
        customListView.setOnItemClickListener(this);
        setContentView(customListView);
        // Measures the list at its natural size, since UNSPECIFIED passed as a spec means
        // unspecified mode with size 0.
        customListView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before calling back, so the popup is already closed when the listener runs.
        dismiss();
        if (listener != null) {
            // The position indexes the padded list, so position 0 yields the "all" entry.
            listener.onItemClick(areaZips.get(position));
        }
    }

    /**
     * popupwindow在指定位置打开
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        if (listener != null) {
            // Fires only after the window is shown through this three-argument form.
            listener.onOpen();
        }
    }

    /**
     * 筛选条件的监听
     */
    public interface OnFilterClickListener {
        void onItemClick(AreaZip area);

        void onOpen();
    }

    /**
     * 筛选条件的填充器
     */
    private class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return areaZips.size();
        }

        @Override
        public Object getItem(int position) {
            return areaZips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return areaZips.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then reused; only the text is bound again.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_pop_city_item, null);
            }
            TextView cityName = (TextView) convertView.findViewById(R.id.city_name);
            cityName.setText(areaZips.get(position).getName());
            return convertView;
        }
    }
}
