/*
 * Fragment that lists cities under group headings in an expandable list and returns the tapped
 * city to its host activity. The data arrives through setArgument as parallel lists: titles[i]
 * heads the group whose cities are contents[i]. Every group is expanded when the view is created
 * and again after each data change, and group taps are consumed, so all groups stay open. Tapping
 * a city sets RESULT_OK on the host activity with its name, pinyin and English name, then finishes
 * that activity.
 */
package com.jalvino.smapp.view.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.CityEntity;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.DisplayUtil;
import com.jalvino.smapp.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表界面
 */

public class WeatherCityList extends BaseFragment {
    /**
     * 国内城市、国外城市
     */
    public static final int INLAND = 1100, FOREIGN = 1101;

    private Context mContext;

    private DialogUtil mDialog;

    /**
     * list外层节点标题
     */
    private List<String> titles = new ArrayList<>();
    /**
     * list内层节点内容
     */
    private List<List<CityEntity>> contents = new ArrayList<>();
    private ExpandableListView eListView;

    /**
     * Row height in pixels, 42dp converted in onCreate; rows built before then would get a height
     * of 0.
     */
    private int textTvHeight;

    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mDialog = new DialogUtil(mContext);

        textTvHeight = DisplayUtil.dip2px(mContext, 42f);
    }

    /**
     * Replaces both lists and refreshes the adapter, whose notifyDataSetChanged expands every
     * group through eListView, so this must run after onCreateView has created the list.
     */
    public void setArgument(List<String> titles, List<List<CityEntity>> contents){
        this.titles = titles;
        this.contents = contents;
        adapter.notifyDataSetChanged();
    }

    BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {

        /**
         * 返回标题、内容的布局
         */
        TextView getTextView(){
            // Each row is full width and textTvHeight tall; padding is 36 raw pixels and text size
            // 14 is in sp.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textTvHeight);
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(36, 0, 0, 0);
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.text_color_4f));
            return textView;
        }

        @Override
        public int getGroupCount() {
            return titles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Requires contents to hold at least as many entries as titles, since each group
            // position indexes both lists.
            return contents.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return titles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return contents.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so they stay stable only while the lists are not reordered.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            // A new layout is built on every call rather than reusing the recycled view.
            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);

            TextView textView = getTextView();
            // Headings use the primary colour in place of the row colour set by getTextView.
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            textView.setText(getGroup(groupPosition).toString());
            ll.addView(textView);
            ll.setClickable(false);
            return ll;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);

            TextView textView = getTextView();
            textView.setText(contents.get(groupPosition).get(childPosition).getName());
            ll.addView(textView);
            return ll;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void notifyDataSetChanged() {
            // Groups start collapsed after a data change, so every group is expanded again here.
            super.notifyDataSetChanged();
            int size = adapter.getGroupCount();
            for (int i = 0; i < size; ++i) {
                eListView.expandGroup(i);
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code with no group arrow and no dividers; it expands whatever
        // groups the adapter already holds.
        eListView = new ExpandableListView(mContext);
        eListView.setGroupIndicator(null);
        eListView.setDivider(null);
        eListView.setAdapter(adapter);
        int size = adapter.getGroupCount();
        for (int i = 0; i < size; ++i) {
            eListView.expandGroup(i);
        }

        eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //阻止闭合ExpandableListView的group
                return true;
            }
        });

        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                // Keys "city", "citySpell" and "cityEn" match those read by
                // WeatherActivity.onActivityResult.
                intent.putExtra("city", contents.get(groupPosition).get(childPosition).getName());
                intent.putExtra("citySpell", contents.get(groupPosition).get(childPosition).getPingyin());
                intent.putExtra("cityEn", contents.get(groupPosition).get(childPosition).getEn_name());
                // The result is set on the host activity, which is then finished so it returns to
                // whatever started it.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return false;
            }
        });

        return eListView;
    }



}
