/*
 * Shows the areas the server already covers and collects the user's suggestion for where they want
 * to travel. onCreate binds the views, then initData fetches the covered areas asynchronously and
 * lays out each one as a tappable tag that opens SenicAndStategyActiviy. Once that request ends,
 * initDialog builds a bottom city-picker dialog in which options for covered areas are greyed out.
 * Names ticked in the picker are joined into the suggestion box, and submit posts that text with
 * the access token. The dialog, the covered-area list and the selection list are shared between
 * these steps, so the picker cannot open before the area request has ended.
 */
package com.jalvino.smapp.view.discover;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.db.CityDatas;
import com.jalvino.smapp.bean.request.HomeRequestBean;
import com.jalvino.smapp.bean.request.SuggestRequest;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.bean.response.CountryEntity;
import com.jalvino.smapp.bean.response.HaveCityResponse;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.DisplayUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.view.SenicAndStategyActiviy;
import com.jalvino.smapp.widget.FlowLayout;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现功能:想要去哪玩
 */

public class WherePlayActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mBackIv;
    private Context mContext;
    /**
     * Ten dp converted to pixels in initView, used as the inner padding of every covered-area tag.
     */
    int padding;
    private String accessToken;
    private LoginAccountInfo info;
    private EditText mInputCity;
    private TextView mSubmitTv;
    private TextView mChooseCityTv;
    private FlowLayout mHaveCityFL;
    /**
     * Names ticked in the picker, in the order they were ticked; a second tap removes a name, so
     * the list never holds duplicates.
     */
    private List<String> mSelectedList;
    /**
     * Stays null until initDialog runs after the area request ends, which is why onClick checks it
     * before showing.
     */
    private Dialog mDialog;
    // 每个城市的list集合,根据list的长度动态添加布局;
    private List<String> mAsianList, mAfricaList, mEuropeList;
    private FlowLayout mEuropeFl, mAsianFl, mAfricaFl;
    private TextView mEnterTv;
    private DialogUtil mDialogUtil;
    /**
     * Areas returned by the server. setTextView reads it by position when a tag is tapped, and
     * setCheckBox compares option names against it, so it must be filled before initDialog builds
     * the picker.
     */
    private List<CountryEntity> mHaveCountryList=new ArrayList<CountryEntity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_play);
        initView();
        initData();
    }


    private void initView() {
        mContext = this;
        padding = DisplayUtil.dip2px(mContext, 10);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(this);
        mTitle.setText(R.string.where);
        mDialogUtil = new DialogUtil(mContext);

        mSelectedList = new ArrayList<String>();
        mChooseCityTv = (TextView) findViewById(R.id.tv_choose_city);
        mInputCity = (EditText) findViewById(R.id.et_input_suggest);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mSubmitTv.setOnClickListener(this);
        mChooseCityTv.setOnClickListener(this);
        mHaveCityFL = (FlowLayout) findViewById(R.id.flowLaout);
        // Read once here and sent with every suggestion in submit.
        accessToken= EncryptionManager.getAccessToken(mContext);

    }


    private void initData() {
        String url = APICommons.URL_GET_COUNTRY;
        HomeRequestBean bean = new HomeRequestBean(1);
        JsonAbsRequest<HaveCityResponse> request = new JsonAbsRequest<HaveCityResponse>(url, bean) {
        };

        request.setHttpListener(new HttpListener<HaveCityResponse>() {
            @Override
            public void onSuccess(HaveCityResponse responseBean, Response<HaveCityResponse> response) {
                super.onSuccess(responseBean, response);
                LogUtil.i("搜索返回数据", responseBean.toString());
                // Clearing first keeps the list equal to this response alone, so each entry's
                // index matches the tag built for it below.
                mHaveCountryList.clear();
                mHaveCountryList.addAll(responseBean.getResult().getAreas());
                SharedPreferencesUtil.saveHaveCountry(mHaveCountryList.toString());
                for (int i = 0; i < mHaveCountryList.size(); i++) {
                    // Tags are added in list order, and the loop index is passed so each tag knows
                    // which entry it shows.
                    setTextView(mHaveCountryList.get(i).getAreaName(), mHaveCityFL, i);
                }


            }

            @Override
            public void onEnd(Response<HaveCityResponse> response) {
                super.onEnd(response);

                LogUtil.i("已经有的国家数据", mHaveCountryList.toString());
                // Called from onEnd rather than onSuccess, so the picker is built once the request
                // has ended; if no areas were added, no option is greyed.
                initDialog();
            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    /**
     * Builds the city picker but does not show it: one checkbox per name in the Asian, African and
     * European lists of CityDatas, each list in its own FlowLayout, with the confirm button wired
     * to this activity's onClick.
     */
    private void initDialog() {
        // 添加数据
        CityDatas cityDatas = new CityDatas();
        mAfricaList = cityDatas.getmAfricaList();
        mAsianList = cityDatas.getmAsianList();
        mEuropeList = cityDatas.getmEuropeList();

        mDialog = new Dialog(mContext, R.style.dialog_head_view);
        // Inflated with no parent, so the layout params are passed explicitly to setContentView
        // below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_city_select, null);
        mAsianFl = (FlowLayout) view.findViewById(R.id.fl_asian);
        mEuropeFl = (FlowLayout) view.findViewById(R.id.fl_europe);
        mAfricaFl = (FlowLayout) view.findViewById(R.id.fl_africa);
        mEnterTv = (TextView) view.findViewById(R.id.tv_enter);
        mEnterTv.setOnClickListener(this);
        for (int i = 0; i < mAsianList.size(); i++) {
            setCheckBox(mAsianList.get(i), mAsianFl);
        }
        for (int i = 0; i < mAfricaList.size(); i++) {
            setCheckBox(mAfricaList.get(i), mAfricaFl);
        }
        for (int i = 0; i < mEuropeList.size(); i++) {
            setCheckBox(mEuropeList.get(i), mEuropeFl);
        }


        mDialog.setContentView(view, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //获得dialog的window窗口
        Window window = mDialog.getWindow();
        //设置window窗口的布局样式为底部弹出
        window.setWindowAnimations(R.style.buttom_dialog);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.x = 0;
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        mDialog.onWindowAttributesChanged(lp);

    }

    /**
     * Validates the typed suggestion and posts it as a JSON body. The progress dialog is shown
     * before the request and dismissed on each outcome: accepted, rejected by the server, or
     * transport failure.
     */
    private void submit() {
        String url = APICommons.URL_SUGGEST;
        String suggest = mInputCity.getText().toString().trim();
        info = SharedPreferencesUtil.getUserInfo();
        // An empty or all-whitespace entry is rejected with a toast, and nothing is sent.
        if (suggest.equals("") || suggest == null) {
            ToastUtil.showShortToast(this, R.string.please_enter_stategy_content);
        } else {
            mDialogUtil.show();
            JsonAbsRequest<BaseResponseBean> request = new JsonAbsRequest<BaseResponseBean>(url) {
            };
            request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<BaseResponseBean>() {
                @Override
                public void onSuccess(BaseResponseBean responseBean, Response<BaseResponseBean> response) {
                    super.onSuccess(responseBean, response);
                    // Only error code "1" counts as accepted and closes the screen; any other code
                    // shows the server's own message and leaves the screen open so the user can
                    // try again.
                    if (responseBean.getErrorCode().equals("1")) {
                        ToastUtil.showShortToast(WherePlayActivity.this, R.string.submit_success_we_will_hurry_up);
                        mDialogUtil.dismiss();
                        finish();

                    } else {
                        mDialogUtil.dismiss();
                        ToastUtil.showShortToast(mContext,responseBean.getErrorMsg());
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                    super.onFailure(e, response);
                    mDialogUtil.dismiss();
                    ToastUtil.showShortToast(WherePlayActivity.this, R.string.submit_failed);
                }
            });
            // The second argument is a fixed label for suggestions from this screen, matching the
            // class comment.
            SuggestRequest.Param param = new SuggestRequest.Param(suggest
                    , "想要去哪玩");
            request.setHttpBody(new JsonBody(new SuggestRequest(accessToken
                    ,  param)));

            LiteHttpUtils.getInstance().executeAsync(request);
        }

    }


    /*
   设置checkbox
    */
    private void setCheckBox(String name, ViewGroup flowLayout) {
        // The checkbox is inflated inside its wrapper layout so it picks up that layout's
        // definition, then detached before being added to the flow layout.
        RelativeLayout wrapper = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.check_box, null);
        final CheckBox checkBox = (CheckBox) wrapper.findViewById(R.id.check_box);
        checkBox.setText(name);
        // An option whose name equals a returned area name is greyed, made unclickable and gets no
        // listener. The break stops the scan at the first match. With no areas the loop still runs
        // once, so every option gets its listener.
        for (int i = 0; i < Math.max(1, mHaveCountryList.size()); i++) {
            if (i < mHaveCountryList.size() && name.equals(mHaveCountryList.get(i).getAreaName())) {
                checkBox.setClickable(false);
                checkBox.setBackgroundResource(R.drawable.text_gray_bg);
                checkBox.setTextColor(Color.WHITE);
                checkBox.setClickable(false);
                break;
            } else {
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped name is toggled in mSelectedList, and the confirm label shows
                        // the count: ticking two names gives "确定 (2)", and unticking both returns
                        // it to "确定".
                        String country = checkBox.getText().toString();
                        if (mSelectedList.contains(country)) {
                            mSelectedList.remove(country);
                        } else {
                            mSelectedList.add(country);
                        }
                        if (mSelectedList.size()==0){
                            mEnterTv.setText("确定");

                        }else {
                            mEnterTv.setText("确定 ("+mSelectedList.size()+")");
                        }
                    }
                });
            }

        }

        // addView would throw an IllegalStateException if the checkbox still had the wrapper as
        // its parent.
        wrapper.removeView(checkBox);
        flowLayout.addView(checkBox);

    }

    private void setTextView(String name, ViewGroup flowLayout, final int position) {
        // Builds one tag for a covered area. On tap it reads the area id and name at position in
        // mHaveCountryList and passes them to SenicAndStategyActiviy under "area_mode_country" and
        // "country_name".
        TextView textView = new TextView(mContext);
        textView.setText(name);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundResource(R.drawable.text_bg);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SenicAndStategyActiviy.class);
                intent.putExtra("area_mode_country",mHaveCountryList.get(position).getAreaId());
                intent.putExtra("country_name", mHaveCountryList.get(position).getAreaName());
                startActivity(intent);
            }
        });

        flowLayout.addView(textView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_choose_city:
                // the dialog is only built once the area request has ended
                if (mDialog != null) {
                    mDialog.show();
                }
                break;
            case R.id.tv_enter:
                // The dialog closes on confirm even when nothing is ticked; in that case the
                // suggestion box is left unchanged.
                mDialog.dismiss();
                StringBuilder selected=new StringBuilder();
                if (mSelectedList.size()>0){
                    // Names are joined with "、" and no trailing separator, so [A, B, C] gives
                    // "A、B、C" and the box reads "我想要去: A、B、C", replacing whatever the user had
                    // typed.
                    for (int i=0;i<mSelectedList.size();i++){
                        if (i==mSelectedList.size()-1){
                            selected.append(mSelectedList.get(i));
                        }else {
                            selected.append(mSelectedList.get(i)+"、");
                        }

                    }
                 mInputCity.setText("我想要去: "+selected.toString());

                }
                break;
            default:
                break;
        }
    }
}
