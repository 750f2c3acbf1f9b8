/*
 * Builds the discover screen and sends taps on its entries to other screens. onCreateView inflates
 * the layout and looks up the search bar, weather, translate, money, take-part-in and
 * activity-list views. It registers the fragment as their single click listener and stores the
 * host activity as mContext. onClick switches on the view id. Search goes through
 * SearchActivity.startAction with SearchActivity.ALL and 0, and the other entries go through the
 * private startActivity helper, which wraps the target class in an explicit Intent.
 */
package com.jalvino.smapp.view.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.view.BaseFragment;

/**
 * .发现界面
 */
public class DiscoverFragment  extends BaseFragment implements View.OnClickListener{
    private ImageView mActivityListIv;
    private TextView mTvTakePartIn;
    private LinearLayout mLlweather;
    private LinearLayout mLltranslate;
    private RelativeLayout mRlSearch;
    private LinearLayout mLlmoney;
    /**
     * Set at the end of onCreateView, so it is null until the view exists; onClick and the helper
     * depend on it.
     */
    private Context mContext;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        View view =  inflater.inflate(R.layout.fragment_discover,null);
        mRlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        mLlweather = (LinearLayout) view.findViewById(R.id.ll_weather);
        mLltranslate = (LinearLayout) view.findViewById(R.id.ll_translate);
        mLlmoney = (LinearLayout) view.findViewById(R.id.ll_weather);
        mTvTakePartIn = (TextView) view.findViewById(R.id.tv_take_part_in);
        mLlmoney = (LinearLayout) view.findViewById(R.id.ll_money);
        mActivityListIv = (ImageView) view.findViewById(R.id.iv_activity_list);
        // Every view gets the same listener, and onClick tells them apart by id.
        mRlSearch.setOnClickListener(this);
        mLlweather.setOnClickListener(this);
        mLltranslate.setOnClickListener(this);
        mLlmoney.setOnClickListener(this);
        mTvTakePartIn.setOnClickListener(this);
        mActivityListIv.setOnClickListener(this);
        mContext = getActivity();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_search:
                SearchActivity.startAction(mContext, SearchActivity.ALL,0);
                break;
            case R.id.iv_activity_list:
                startActivity(mContext,ActivityList.class);
                break;
            case R.id.ll_weather:
                startActivity(mContext,WeatherActivity.class);
                break;
            case R.id.ll_translate:
                startActivity(mContext,TranslateActivity.class);
                break;
            case R.id.ll_money:
                startActivity(mContext,MoneyActivity.class);
                break;
            case R.id.tv_take_part_in:
                startActivity(mContext,WherePlayActivity.class);
                break;
            // Ids not listed fall through and do nothing.
            default: break;
        }
    }
    /**
     * The Intent is passed to the fragment's own startActivity(Intent), so the context serves only
     * to build the explicit Intent.
     */
    private void startActivity(Context context,Class c){
        Intent intent = new Intent(context,c);
        startActivity(intent);
    }

}
