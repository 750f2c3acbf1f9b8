/*
 * Lists strategy entries in a padded ListView and opens each one in WebActivity. The list starts
 * from the "costategy" argument, and passSearchStategyArgument refills that same list in place.
 * The adapter over it is made by whichever of that method or onActivityCreated runs first, and it
 * is attached to the view in onActivityCreated. A tap reads the entry from the row's view tag and
 * forwards its fields, with type STATEGY, to actionStart.
 */
package com.jalvino.smapp.view.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.adapter.StategyAdapter;
import com.jalvino.smapp.bean.response.ActivityEntity;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.view.BaseFragment;
import com.jalvino.smapp.view.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class SearchStategyFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    /**
     * Sent as the "type" extra for every entry opened from this list.
     */
    public static final int STATEGY = 5;

    private ListView pListView;
    private StategyAdapter stategyAdapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Shared with the adapter, so its contents are changed in place instead of replacing the list.
     */
    private List<ActivityEntity> stategys = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("测试搜索攻略是否运行", "已经运行");
        // Kept as the empty list when "costategy" is absent from the arguments.
        if (getArguments().getSerializable("costategy") != null) {
            stategys  = (List<ActivityEntity>) getArguments().getSerializable("costategy");
        }
    }

    /**
     * Refills the list in place, so an adapter already bound shows the new entries after
     * notifyDataSetChanged; stategy must be non-null, since addAll rejects null.
     */
    public void passSearchStategyArgument(List<ActivityEntity> stategy) {
        if (stategys == null) {
            stategys = new ArrayList<ActivityEntity>();
        }
        stategys.clear();
        stategys.addAll(stategy);
        if (stategyAdapter == null) {
            stategyAdapter = new StategyAdapter(getActivity(), stategys, imageLoader);
        } 
        stategyAdapter.notifyDataSetChanged();



    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pListView = new ListView(getActivity());
        pListView.setBackgroundColor(Color.WHITE);


        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Padding of 10 dp on each side, converted to pixels by density: at density 2.0 that is 20
        // px.
        pListView.setPadding((int) (10 * dm.density), (int) (10 * dm.density), (int) (10 * dm.density), (int) (10 * dm.density));
        pListView.setBackgroundResource(R.color.theme_bg_color);
        pListView.setOnItemClickListener(this);
        // Pauses image loading while the list scrolls or flings.
        pListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        return pListView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here only if passSearchStategyArgument has not already built it; the list view
        // exists by now because onCreateView has run.
        if (stategyAdapter == null) {
            stategyAdapter = new StategyAdapter(getActivity(), stategys,imageLoader);
        }
        pListView.setAdapter(stategyAdapter);
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
        // The entry is read from the tag on the row's iv_stategy_bg view, not by position, so the
        // adapter has to set that tag.
        ActivityEntity entity = (ActivityEntity) view.findViewById(R.id.iv_stategy_bg).getTag();

        actionStart(getActivity(), entity.getName(), entity.getPage_url(),entity.getMain_pic(), entity.getAbout(), STATEGY,entity.getIs_fav(),entity.getId());
    }

    /**
     * Puts the title, page URL, picture URL, short note, type, isfav value and id into
     * WebActivity's extras under the keys shown.
     */
    public void actionStart(Context context, String title, String url,String image_url, String short_note, int type,String isfav,String id) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("image_url", image_url);
        intent.putExtra("short_note", short_note);
        intent.putExtra("type", type);
        intent.putExtra("isfav", isfav);
        intent.putExtra("id", id);

        context.startActivity(intent);
    }
}
