/*
 * Lists scenic spots in a ListView and opens a navigation screen for the tapped one. onCreate
 * takes an initial list from the "coscenic" argument when present. passSearchArgument later
 * replaces the contents of that same list, so the adapter bound in onCreateView shows the new
 * search results. A tapped item with map type 1 opens MapNavigateActivity with decoded centre
 * coordinates; any other type opens PlaneNavigateActivity.
 */
package com.jalvino.smapp.view.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.SMaoApplication;
import com.jalvino.smapp.adapter.RecommendBaseAdapter;
import com.jalvino.smapp.bean.response.ScenicBean;
import com.jalvino.smapp.bean.response.SenicListBean;
import com.jalvino.smapp.utils.AMapUtil;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.view.BaseFragment;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.PlaneNavigateActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchScenicListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ImageLoader imageLoader;


    /**
     * The one list the adapter reads; updates change its contents instead of replacing it once an
     * adapter exists.
     */
    private List<ScenicBean> scenics = new ArrayList<>();
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        mContext = getActivity();

        LogUtil.i("测试搜索景区是否运行","已经运行");

        // getArguments() must be non-null here; the parent fragment supplies a bundle even when no
        // results are set.
        if (getArguments().getSerializable("coscenic") != null
                && ((SenicListBean) getArguments().getSerializable("coscenic")).getResult() != null) {
            scenics = ((SenicListBean) getArguments().getSerializable("coscenic")).getResult().getScenics();
        }

    }

    /**
     * Clears and refills scenics; result.getScenics() must be non-null, since addAll rejects null.
     * If no view exists yet, the adapter is built now with the application context, and
     * onCreateView reuses it.
     */
    public void passSearchArgument(SenicListBean.Result result) {

        scenics.clear();
        scenics.addAll(result.getScenics());
        if (adapter == null) {

            adapter = new RecommendBaseAdapter(SMaoApplication.getContext(),scenics,imageLoader);
            adapter.notifyDataSetChanged();
        }else {
            adapter.notifyDataSetChanged();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(mContext);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setHeaderDividersEnabled(false);
        listView.setBackgroundResource(R.color.theme_bg_color);
        listView.setOnItemClickListener(this);

        // Reuses an adapter that passSearchArgument may already have built, so results passed
        // before the view exists are kept.
        if (adapter == null) {
            adapter = new RecommendBaseAdapter(getActivity(), scenics, imageLoader);
        }
        listView.setAdapter(adapter);
        return listView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes scenics directly; no header views are added to this list, so the two
        // stay aligned.
        ScenicBean scenicInfo = scenics.get(position);
        Intent intent;
        if(scenicInfo.getMap_type() == 1) {
            intent = new Intent(getActivity(), MapNavigateActivity.class);
            // Latitude and longitude each go through AMapUtil.decodeCoordinate with the scenic's
            // city id and id before being passed on.
            intent.putExtra("center_lat",
                    AMapUtil.decodeCoordinate(
                            scenicInfo.getLat(),
                            scenicInfo.getCity_id(),
                            scenicInfo.getId()));
            intent.putExtra("center_lng",
                    AMapUtil.decodeCoordinate(
                            scenicInfo.getLng(),
                            scenicInfo.getCity_id(),
                            scenicInfo.getId()));
        }
        else {
            intent = new Intent(getActivity(), PlaneNavigateActivity.class);
        }
        // Both targets receive the scenic id and the intro picture id.
        intent.putExtra("scenic_id", scenics.get(position).getId());
        intent.putExtra("scenicImg", scenics.get(position).getIntro_pic_id());
        mContext.startActivity(intent);

    }

}
