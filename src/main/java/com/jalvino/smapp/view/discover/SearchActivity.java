/*
 * Runs the search screen: on start it loads suggestion tags from the server and the saved search
 * history into three flow layouts, then answers typing, Enter, suggestion picks and tag taps by
 * running a scenic search and a strategy search whose results go to an embedded fragment. Launch
 * extras set the mode (type), the country filter and a country name, and these must be read before
 * initView and initData run. The comma-separated history in SharedPreferencesUtil is the shared
 * state: initData reads it, saveSearchHistory rewrites it and redraws the history chips, and the
 * delete icon clears it. While results are shown, the first Back press returns to the default
 * scroll view instead of closing.
 */
package com.jalvino.smapp.view.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.ActivityListRequest;
import com.jalvino.smapp.bean.request.SearchCountryIdRequest;
import com.jalvino.smapp.bean.request.SearchHintsRequestBean;
import com.jalvino.smapp.bean.request.SenicListRequestBean;
import com.jalvino.smapp.bean.response.ActivityListResponse;
import com.jalvino.smapp.bean.response.CityTags;
import com.jalvino.smapp.bean.response.CountryTags;
import com.jalvino.smapp.bean.response.ResponseHint;
import com.jalvino.smapp.bean.response.ScenicTags;
import com.jalvino.smapp.bean.response.SearchHintResponse;
import com.jalvino.smapp.bean.response.SearchTagsResponse;
import com.jalvino.smapp.bean.response.SenicListBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.DisplayUtil;
import com.jalvino.smapp.utils.KeyBoardUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.view.SenicAndStategyActiviy;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.PlaneNavigateActivity;
import com.jalvino.smapp.widget.FlowLayout;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a search box with live hints, tappable tag chips and a results area toggled against the
 * default scroll view.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private AutoCompleteTextView mAutoText;
    private TextView mCancelTv;
    private ImageView mDeleteIv;
    private FlowLayout mSearchedFL;
    private FlowLayout mHotScenicFL;
    private LinearLayout mLinearLayout;
    private RelativeLayout mAllRelativeLayout;
    private FlowLayout mHaveCityFL;
    private ScrollView scrollView;
    private LinearLayout mSearchHistoryLl;
    /**
     * Chip padding in pixels: 5dp horizontal and half of that vertical, set in initView before any
     * chip is built.
     */
    int padding;
    private SenicAndStategyFragment fragment;
    /**
     * These tag lists are filled in place by initData's response; chips created with a position
     * index read mScenicTagses and mCountryTagses by that index when clicked.
     */
    private List<CityTags> mCityTagses = new ArrayList<>();
    private List<ScenicTags> mScenicTagses = new ArrayList<>();
    private List<ResponseHint> mResponseHint = new ArrayList<>();
    private List<CountryTags> mCountryTagses = new ArrayList<>();
    /**
     * Hint names shown in the autocomplete dropdown, rebuilt from mResponseHint on each hint
     * response.
     */
    private List<String> mHintList = new ArrayList<>();
    private DialogUtil mDialog;
    private ArrayAdapter<String> hintAdapter;
    private TextView mTitleTv2;
    private TextView mTitleTv3;
    /**
     * Values of the "type" extra; they select the section titles in initView and which tag lists
     * fill which flow layout in initData.
     */
    public static final int ALL = 1102;
    public static final int COME_FROM_HOME = 1103;
    public static final int COME_FROM_COUNTRY = 1104;
    private int type;
    /**
     * 0 (also the default when the extra is absent) means no country filter, so initData sends the
     * tag request without a body.
     */
    private int mCountryId;
    private String countryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        mAutoText = (AutoCompleteTextView) findViewById(R.id.autotext);
        mAutoText.setThreshold(1);//从1个字符串就开始自动填充
        // The extras are read before initView and initData because both switch on type and use
        // mCountryId and countryName.
        type = getIntent().getIntExtra("type", ALL);
        mCountryId = getIntent().getIntExtra("country", 0);
        countryName = getIntent().getStringExtra("country_name");
        // initView must run before initData: chips built there need padding and the flow layouts
        // that initView finds.
        initView();
        initListener();
        initData();
    }


    private void initListener() {
        // A hint request goes out after every edit, including programmatic setText calls made when
        // a chip or hint is tapped, and including when the text becomes empty.
        mAutoText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String hint = mAutoText.getText().toString().trim();
                SearchHintsRequestBean searchHintsRequestBean = new SearchHintsRequestBean(hint);
                String url = APICommons.URL_SEARCH_HINT;
                JsonAbsRequest<SearchHintResponse> request = new JsonAbsRequest<SearchHintResponse>(url, searchHintsRequestBean) {
                };
                request.setHttpListener(new HttpListener<SearchHintResponse>() {
                    @Override
                    public void onSuccess(SearchHintResponse searchHintResponse, Response<SearchHintResponse> response) {
                        super.onSuccess(searchHintResponse, response);
                        LogUtil.i("提示数据==", searchHintResponse.toString());
                        // When the result has items, the dropdown gets a new HintAdapter over
                        // mHintList; a null or empty result leaves the current adapter on the
                        // field.
                        mResponseHint = searchHintResponse.result;
                        mHintList.clear();
                        if (mResponseHint != null && mResponseHint.size() != 0) {
                            for (int i = 0; i < mResponseHint.size(); i++) {
                                mHintList.add(mResponseHint.get(i).name);
                            }
                            hintAdapter = new HintAdapter(mContext, android.R.layout.simple_list_item_1, mHintList);
                            mAutoText.setAdapter(hintAdapter);
                            hintAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<SearchHintResponse> response) {
                        super.onFailure(e, response);
                    }

                });
                LiteHttpUtils.getInstance().executeAsync(request);
            }
        });

        // Enter runs both searches; events with a null KeyEvent, such as some IME action buttons,
        // return false so default handling continues.
        mAutoText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {//修改回车键功能
                    searchScenic();
                    searchStategy();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        // With 5dp giving 15px, for example, chips get 15px left and right and 7px top and bottom,
        // because padding / 2 is integer division.
        padding = DisplayUtil.dip2px(mContext, 5);
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);
        mDeleteIv = (ImageView) findViewById(R.id.iv_delete);
        mSearchedFL = (FlowLayout) findViewById(R.id.fl_searched);
        mHotScenicFL = (FlowLayout) findViewById(R.id.fl_hot_city);
        mHaveCityFL = (FlowLayout) findViewById(R.id.fl_have_city);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_default);
        mAllRelativeLayout = (RelativeLayout) findViewById(R.id.rl_search_result);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mSearchHistoryLl = (LinearLayout) findViewById(R.id.ll_search_history);
        mTitleTv3 = (TextView) findViewById(R.id.tv_title3);
        mTitleTv2 = (TextView) findViewById(R.id.tv_title2);
        // A type outside the three constants leaves both titles as the layout defines them.
        switch (type) {
            case ALL:
                mTitleTv2.setText("热门城市景区");
                mTitleTv3.setText("开通地区");
                break;
            case COME_FROM_HOME:
                mTitleTv2.setText("热门城市");
                mTitleTv3.setText("已开通国家及地区");
                break;
            case COME_FROM_COUNTRY:
                mTitleTv2.setText(countryName + "已开通城市");
                mTitleTv3.setText("已开通国家和地区");
                break;
        }
        // The results fragment comes from the layout; searchScenic and searchStategy hand their
        // responses to it.
        fragment = (SenicAndStategyFragment) getSupportFragmentManager().findFragmentById(R.id.senic_and_stategy);
        int drawablewidth = DisplayUtil.dip2px(mContext, 10);
        Drawable drawable = getResources().getDrawable(R.mipmap.search_green);
        // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized here to
        // a 10dp square first.
        drawable.setBounds(0, 0, drawablewidth, drawablewidth);
        mAutoText.setCompoundDrawables(drawable, null, null, null);
        mDeleteIv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mDialog = new DialogUtil(mContext);

    }

    /**
     * Sends the tag request and fills the history chips; the history part runs at once, while the
     * tag chips are added later when the response arrives.
     */
    private void initData() {
        String url = APICommons.URL_SEARCH_TAG;
        JsonAbsRequest<SearchTagsResponse> request;
        if (mCountryId == 0) {
            request = new JsonAbsRequest<SearchTagsResponse>(url) {
            };
        } else {
            SearchCountryIdRequest searchCountryIdRequest = new SearchCountryIdRequest(mCountryId);
            request = new JsonAbsRequest<SearchTagsResponse>(url, searchCountryIdRequest) {
            };
            LogUtil.i("传入城市id", request.toString());
        }
        request.setHttpListener(new HttpListener<SearchTagsResponse>() {
            @Override
            public void onSuccess(SearchTagsResponse searchTagsResponse, Response<SearchTagsResponse> response) {
                super.onSuccess(searchTagsResponse, response);
                LogUtil.i("搜索返回数据", searchTagsResponse.toString());
                mScenicTagses.clear();
                mCityTagses.clear();
                mCountryTagses.clear();
                // Each list is cleared before addAll, so a repeated response replaces the tags
                // rather than appending to them.
                mScenicTagses.addAll(searchTagsResponse.result.scenic_tags);
                mCityTagses.addAll(searchTagsResponse.result.city_tags);
                mCountryTagses.addAll(searchTagsResponse.result.country_tags);
                LogUtil.i("热门景点", mScenicTagses.toString());
                LogUtil.i("开通城市", mCityTagses.toString());
                LogUtil.i("开通国家及地区", mCountryTagses.toString());
                // In ALL mode scenic tags become navigation chips and city tags become search
                // chips; the other two modes show cities as search chips and countries as chips
                // that open the country screen, and the scenic list stays filled but is not shown.
                switch (type) {
                    case ALL:
                        for (int i = 0; i < mScenicTagses.size(); i++) {
                            // Passing i ties chip i to mScenicTagses index i, which the click
                            // handler relies on.
                            setTextView(mScenicTagses.get(i).getName(), mHotScenicFL, i);
                        }
                        for (int i = 0; i < mCityTagses.size(); i++) {
                            setTextView(mCityTagses.get(i).name, mHaveCityFL);
                        }
                        break;
                    case COME_FROM_HOME:
                        for (int i = 0; i < mCityTagses.size(); i++) {
                            setTextView(mCityTagses.get(i).name, mHotScenicFL);
                        }
                        for (int i = 0; i < mCountryTagses.size(); i++) {
                            setCountryTextView(mCountryTagses.get(i).getName(), mHaveCityFL, i);
                        }
                        break;
                    case COME_FROM_COUNTRY:
                        for (int i = 0; i < mCityTagses.size(); i++) {
                            setTextView(mCityTagses.get(i).name, mHotScenicFL);
                        }
                        for (int i = 0; i < mCountryTagses.size(); i++) {
                            setCountryTextView(mCountryTagses.get(i).getName(), mHaveCityFL, i);
                        }
                        break;
                }
            }

        });
        LiteHttpUtils.getInstance().executeAsync(request);
        String searchHistory = SharedPreferencesUtil.getSearchHistory();
        // Stored history has the form "a,b,c,"; split drops the trailing empty piece, giving three
        // chips.
        if (searchHistory != null && !searchHistory.equals("")) {
            String[] historyArr = searchHistory.split(",");
            for (int i = 0; i < historyArr.length; i++) {
                setTextView(historyArr[i], mSearchedFL);
            }
            mSearchHistoryLl.setVisibility(View.VISIBLE);
        } else {
            mSearchHistoryLl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a chip that opens the navigation screen for the scenic tag at position instead of
     * searching its text.
     */
    private void setTextView(String name, ViewGroup viewGroup, final int position) {
        final TextView textview = new TextView(mContext);
        textview.setText(name);
        textview.setGravity(Gravity.CENTER);
        textview.setTextSize(14);
        textview.setTextColor(getResources().getColor(R.color.text_gray_8d));
        textview.setBackgroundResource(R.drawable.text_bg);
        textview.setPadding(padding, padding / 2, padding, padding / 2);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time, so the bound check skips a tag that a later
                // response removed.
                if (position < mScenicTagses.size()) {
                    Intent intent;
                    // Map type "1" opens the map screen centred on the tag's box, for example
                    // corners at lat 30.0 and 30.2 give a centre of 30.1; any other value opens
                    // the plane screen without coordinates.
                    if (mScenicTagses.get(position).getMap_type().equals("1")) {
                        intent = new Intent(mContext, MapNavigateActivity.class);
                        ScenicTags tag = mScenicTagses.get(position);
                        intent.putExtra("center_lat", (Double.parseDouble(tag.getLeft_top_lat()) + Double.parseDouble(tag.getRight_bottom_lat())) / 2);
                        intent.putExtra("center_lng", (Double.parseDouble(tag.getLeft_top_lng()) + Double.parseDouble(tag.getRight_bottom_lng())) / 2);
                    } else {
                        intent = new Intent(mContext, PlaneNavigateActivity.class);
                    }
                    // The id arrives as a string and is parsed to an int for the extra.
                    intent.putExtra("scenic_id", Integer.parseInt(mScenicTagses.get(position).getId()));
                    intent.putExtra("scenicImg", mScenicTagses.get(position).getIntro_pic_id());
                    startActivity(intent);
                }
            }
        });

        viewGroup.addView(textview);
    }

    /**
     * Builds a chip whose tap copies its label into the search box and runs both searches, which
     * also updates the history.
     */
    private void setTextView(String name, ViewGroup viewGroup) {
        final TextView textview = new TextView(mContext);
        textview.setText(name);
        textview.setGravity(Gravity.CENTER);
        textview.setTextSize(14);
        textview.setTextColor(getResources().getColor(R.color.text_gray_8d));
        textview.setBackgroundResource(R.drawable.text_bg);
        textview.setPadding(padding, padding / 2, padding, padding / 2);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textview.getText().toString();
                // setText also fires the TextWatcher, so a hint request follows this tap.
                mAutoText.setText(text);
                searchScenic();
                searchStategy();
            }
        });
        viewGroup.addView(textview);
    }
    /**
     * Builds a chip that opens the scenic-and-strategy screen for the country at position in
     * mCountryTagses.
     */
    private void setCountryTextView(String name, ViewGroup viewGroup, final int position) {
        final TextView textview = new TextView(mContext);
        textview.setText(name);
        textview.setGravity(Gravity.CENTER);
        textview.setTextSize(14);
        textview.setTextColor(getResources().getColor(R.color.text_gray_8d));
        textview.setBackgroundResource(R.drawable.text_bg);
        textview.setPadding(padding, padding / 2, padding, padding / 2);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SenicAndStategyActiviy.class);
                intent.putExtra("area_mode_country", Integer.parseInt(mCountryTagses.get(position).getId()));
                intent.putExtra("country_name", mCountryTagses.get(position).getName());
                startActivity(intent);
            }
        });
        viewGroup.addView(textview);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the screen; delete empties the history chips and stores "" so later
            // reads treat history as empty.
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_delete:
                mSearchedFL.removeAllViews();
                SharedPreferencesUtil.saveSearchHistory("");
                mSearchHistoryLl.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 ignores auto-repeat while Back is held; the first press in the
        // results view goes back to the default view, and only a press with results hidden
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mAllRelativeLayout.getVisibility() == View.VISIBLE) {
                mAllRelativeLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dropdown adapter whose rows run a full search on tap rather than only filling the box.
     */
    class HintAdapter extends ArrayAdapter {
        private List<String> textList;

        public HintAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
            textList = objects;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The listener is set on every getView call, so recycled rows get the handler for
            // their current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = textList.get(position);
                    mAutoText.setText(text);
                    searchScenic();
                    searchStategy();
                    // The keyboard is hidden only on this path; Enter and chip taps leave it as it
                    // is.
                    KeyBoardUtil.hideSystemKeyBoard(mContext);
                }
            });
            return view;
        }
    }
    /**
     * Blank text after trimming does nothing; otherwise the text goes to history, the results area
     * replaces the default view, and the strategy list request is sent.
     */
    private void searchStategy() {
        String searchText = mAutoText.getText().toString().trim();
        if (!searchText.equals("") && searchText != null) {
            // When searchScenic already ran with the same text, this call finds it in history and
            // returns without storing it twice.
            saveSearchHistory(searchText);
            scrollView.setVisibility(View.GONE);
            mAllRelativeLayout.setVisibility(View.VISIBLE);
            String url = APICommons.API_HOST_NEW + APICommons.URL_TIP_LIST;
            String urlName = searchText;
            try {
                // Only this request URL-encodes the text as UTF-8; the scenic search sends it raw.
                // UTF-8 is always supported in Java, so the fallback to raw text is not expected
                // to run.
                urlName = URLEncoder.encode(searchText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ActivityListRequest activityListRequest = new ActivityListRequest(1, urlName, 1, 20);
            JsonAbsRequest<ActivityListResponse> listRequest = new JsonAbsRequest<ActivityListResponse>(url, activityListRequest) {
            };
            listRequest.setHttpListener(new HttpListener<ActivityListResponse>() {
                @Override
                public void onSuccess(ActivityListResponse stategyResponse, Response<ActivityListResponse> response) {
                    super.onSuccess(stategyResponse, response);
                    // The fragment gets the strategy result on its own; it may arrive before or
                    // after the scenic result.
                    fragment.passSearchStategyArgument(stategyResponse.getResult());
                }

                @Override
                public void onFailure(HttpException e, Response<ActivityListResponse> response) {
                    super.onFailure(e, response);
                }
            });
            LiteHttpUtils.getInstance().executeAsync(listRequest);
        }
    }

    /**
     * Same guard and view switch as searchStategy, then requests the scenic list and passes the
     * result to the fragment, or shows a network toast on failure.
     */
    private void searchScenic() {
        String searchText = mAutoText.getText().toString().trim();
        if (!searchText.equals("") && searchText != null) {
            saveSearchHistory(searchText);
            scrollView.setVisibility(View.GONE);
            mAllRelativeLayout.setVisibility(View.VISIBLE);
            LogUtil.i("全局搜索", "相对布局设置为显示");
            String url = APICommons.URL_SCENIC_LIST;
            SenicListRequestBean requestBean = new SenicListRequestBean(1, 20, searchText);
            JsonAbsRequest<SenicListBean> request = new JsonAbsRequest<SenicListBean>(url, requestBean) {
            };
            request.setHttpListener(new HttpListener<SenicListBean>() {
                @Override
                public void onSuccess(SenicListBean senicListBean, Response<SenicListBean> response) {
                    super.onSuccess(senicListBean, response);
                    LogUtil.i("搜索返回数据", senicListBean.toString());
                    fragment.passSearchSenicArgument(senicListBean.getResult());
                }

                @Override
                public void onFailure(HttpException e, Response<SenicListBean> response) {
                    super.onFailure(e, response);
                    ToastUtil.showShortToast(SearchActivity.this, R.string.network_unusable);
                }

            });
            LiteHttpUtils.getInstance().executeAsync(request);
        }
    }


    /**
     * Appends searchText to the stored history unless it is already there, then redraws the
     * history chips from the stored value.
     */
    private void saveSearchHistory(String searchText) {
        String searchHistory = SharedPreferencesUtil.getSearchHistory();
        if (searchHistory != null && !searchHistory.equals("")) {
            String[] historyArr = searchHistory.split(",");
            // Example with ten stored entries e0..e9 and new text x: e0 is dropped, e1..e9 are
            // checked for x, and "e1,...,e9,x," is saved, still ten entries.
            if (historyArr.length >= 10) {
                // keep at most 10 entries: drop the oldest before appending
                StringBuilder stringBuilder = new StringBuilder();
                // The duplicate scan starts at 1 because index 0 is the entry being dropped.
                for (int i = 1; i < historyArr.length; i++) {
                    if (historyArr[i].equals(searchText)) {
                        return;
                    }
                    stringBuilder.append(historyArr[i] + ",");
                }
                stringBuilder.append(searchText + ",");
                SharedPreferencesUtil.saveSearchHistory(stringBuilder.toString());
            } else {
                // Under ten entries every entry is checked; a match returns early, leaving history
                // and chips unchanged.
                for (int i = 0; i < historyArr.length; i++) {
                    if (historyArr[i].equals(searchText)) {
                        return;
                    }
                }
                StringBuilder stringBuilder = new StringBuilder(searchHistory);
                stringBuilder.append(searchText + ",");
                SharedPreferencesUtil.saveSearchHistory(stringBuilder.toString());

            }
            // The chips are built from the history as just saved.
            String[] entries = SharedPreferencesUtil.getSearchHistory().split(",");
            mSearchedFL.removeAllViews();
            // At most ten chips are drawn even if the stored string holds more.
            for (int i = 0; i < (entries.length < 10 ? entries.length : 10); i++) {
                setTextView(entries[i], mSearchedFL);
            }
            mSearchHistoryLl.setVisibility(View.VISIBLE);
        } else {
            // First entry: stored as "text," and shown by splitting the text itself, so text
            // containing commas shows as several chips, as it will on the next load.
            SharedPreferencesUtil.saveSearchHistory(searchText + ",");
            String[] entries = searchText.split(",");
            mSearchedFL.removeAllViews();
            for (int i = 0; i < entries.length; i++) {
                setTextView(entries[i], mSearchedFL);
            }
            mSearchHistoryLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts this screen with a mode and country id; no country name is put in the intent here.
     */
    public static void startAction(Context context, int type, int countryId) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("country", countryId);
        context.startActivity(intent);
    }
}
