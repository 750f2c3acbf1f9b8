/*
 * Shows a city's current weather and the next two days, starting with a fixed default city and
 * refetching whenever another city is picked. onCreate builds the views and calls getWeather,
 * which sends an asynchronous request and, on success, stores the parsed forecast in mWeathers and
 * calls initUI to fill the views from it. Tapping the city row opens SearchCityActivity for a
 * result, and onActivityResult replaces the city fields and calls getWeather again. The loading
 * dialog is shown at the start of every request and dismissed in both the success and failure
 * callbacks.
 */
package com.jalvino.smapp.view.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.WeatherRequest;
import com.jalvino.smapp.bean.response.WeatherResponse;
import com.jalvino.smapp.bean.response.WeathersEntity;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.DisplayImageOptionManager;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查询天气信息
 */

public class WeatherActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed with the city search intent; onActivityResult acts on any RESULT_OK
     * result without comparing it.
     */
    private static final int CODE = 0xCA;

    private Context mContext;
    private ImageView mBackIv;
    private TextView mTitle;
    private RelativeLayout mBgRl;
    private ImageView mImageBg;

    private LinearLayout mCityLl;
    //城市拼音
    private TextView mSpellCityTv;
    //城市名称
    private TextView mCityNameTv;
    //当前气温
    private TextView mTemperatureTv;
    //当前天气状况及气温范围
    private TextView mWeatherTv;

    private ImageView mTomorrowIv;
    private TextView mTomWeaTv;

    private ImageView mAfTomorrowIv;
    private TextView mAfTomWeaTv;

    private DialogUtil mDialog;

    private WeathersEntity mWeathers;
    private WeathersEntity.Day0Entity mDay0;
    private WeathersEntity.Day1Entity mDay1;
    private WeathersEntity.Day2Entity mDay2;

    /**
     * Name and pinyin shown by initUI; they start as the default city and are overwritten by the
     * extras returned from the city search.
     */
    private String cityName = "广州";
    private String citySpell = "GuangZhou";
    private String cityEn = "GuangZhou";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up, the translucent flags are cleared and the layout is drawn behind a
        // transparent status bar, so the weather background reaches the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The content view must be set before initView runs its findViewById lookups, and initView
        // must run before getWeather, whose callback writes into those views.
        setContentView(R.layout.activity_weather);
        mContext = this;
        mDialog = new DialogUtil(mContext);
        initView();
        getWeather(citySpell);
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setText(R.string.weather);

        mBgRl = (RelativeLayout) findViewById(R.id.rl_weather);

        mImageBg = (ImageView) findViewById(R.id.iv_weather_bg);

        mCityLl = (LinearLayout) findViewById(R.id.ll_city_name);

        mSpellCityTv = (TextView) findViewById(R.id.tv_spell);
        mCityNameTv = (TextView) findViewById(R.id.tv_city_name);
        mTemperatureTv = (TextView) findViewById(R.id.tv_temperature);
        mWeatherTv = (TextView) findViewById(R.id.tv_weather);

        mTomorrowIv = (ImageView) findViewById(R.id.iv_tomorrow);
        mTomWeaTv = (TextView) findViewById(R.id.tv_tomorrow_wea);

        mAfTomorrowIv = (ImageView) findViewById(R.id.iv_af_tomorrow);
        mAfTomWeaTv = (TextView) findViewById(R.id.tv_af_tomorrow_wea);

        mCityLl.setOnClickListener(this);
    }

    /**
     * city is sent as the query value: citySpell on first load, and afterwards the English name
     * when the search returned one, otherwise the pinyin.
     */
    private void getWeather(String city) {
        mDialog.show();
        String url = APICommons.URL_WEATHER;
        WeatherRequest bean = new WeatherRequest(city);
        // The empty braces make an anonymous subclass, so WeatherResponse is recorded as the
        // superclass type argument and can be read back by reflection at runtime.
        final JsonAbsRequest<WeatherResponse> request = new JsonAbsRequest<WeatherResponse>(url, bean) {
        };
        request.setHttpListener(new HttpListener<WeatherResponse>() {
            @Override
            public void onSuccess(WeatherResponse weatherResponse, Response<WeatherResponse> response) {
                super.onSuccess(weatherResponse, response);
                LogUtil.i("天气数据", weatherResponse.toString());
                // Only an error code of "1" is handled as data; any other code shows the server's
                // message and leaves the views and mWeathers unchanged.
                if (weatherResponse.getErrorCode().equals("1")) {
                    mWeathers = weatherResponse.getResult().getWeathers();
                    initUI();
                }else {
                    ToastUtil.showShortToast(mContext, weatherResponse.getErrorMsg());
                }
                // Dismissed after either branch so the dialog never stays open after a reply
                // arrives.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, Response<WeatherResponse> response) {
                super.onFailure(e, response);
                mDialog.dismiss();
                LogUtil.i("获取天气数据失败返回", response.toString());
                ToastUtil.showShortToast(WeatherActivity.this, R.string.load_weather_failed);

            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    /**
     * Fills every view from mWeathers; it does nothing unless day0 is present, while a missing
     * day1 or day2 only blanks that day's text and image.
     */
    private void initUI(){
        if (mWeathers == null || mWeathers.day0 == null) return;
        mCityNameTv.setText(cityName);
        //最高最低气温
        if (mWeathers.day0.getTemperature1() != null){
            // For example, status1 "Sunny", temperature1 "30" and temperature2 "24" give "Sunny30°
            // ～ 24°".
            mWeatherTv.setText(
                    mWeathers.day0.getStatus1()
                            + mWeathers.day0.getTemperature1() + "° ～ "
                            + mWeathers.day0.getTemperature2() + "°"
            );
        }else {
            mWeatherTv.setText("暂无天气数据");
        }
        // The large current-temperature text reuses temperature1, falling back to "0°" when it is
        // absent.
        if (mWeathers.day0.getTemperature1() != null){
            mTemperatureTv.setText(
                    mWeathers.day0.getTemperature1() + "°"
            );
        }else {
            mTemperatureTv.setText("0°");
        }
        if (mWeathers.day1 != null && mWeathers.day1.getTemperature1() != null){
            // Tomorrow and the day after show "high°/low°", e.g. "28°/22°".
            mTomWeaTv.setText(mWeathers.day1.getTemperature1() + "°" +
                    "/" + mWeathers.day1.getTemperature2() + "°");
        }else {
            mTomWeaTv.setText("暂无天气数据");
        }
        if (mWeathers.day2 != null && mWeathers.day2.getTemperature1() != null){
            mAfTomWeaTv.setText(mWeathers.day2.getTemperature1() + "°" +
                    "/" + mWeathers.day2.getTemperature2() + "°");
        }else {
            mAfTomWeaTv.setText("暂无天气数据");
        }

        mSpellCityTv.setText(citySpell);

        ImageLoader.getInstance().displayImage(mWeathers.day0.getIcon1(), mImageBg, DisplayImageOptionManager.getSquareImageOptions());
        LogUtil.i("第一天天气图片", mWeathers.day0.getIcon1());
        // A null URL is passed when a day is missing, so the loader handles the empty image
        // instead of this code.
        ImageLoader.getInstance().displayImage(mWeathers.day1 == null ? null : mWeathers.day1.getIcon1(), mTomorrowIv, DisplayImageOptionManager.getSquareImageOptions());
        ImageLoader.getInstance().displayImage(mWeathers.day2 == null ? null : mWeathers.day2.getIcon1(), mAfTomorrowIv, DisplayImageOptionManager.getSquareImageOptions());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.ll_city_name:
                // Calls the private overload below, which wraps the class in an intent and sends
                // it with CODE.
                startActivityForResult(mContext, SearchCityActivity.class);
                break;

        }
    }

    private void startActivityForResult(Context context, Class targetActivity) {
        Intent intent = new Intent(context, targetActivity);
        startActivityForResult(intent, CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // These keys match the extras WeatherCityList puts when a city row is tapped.
            cityName = data.getStringExtra("city");
            citySpell = data.getStringExtra("citySpell");
            cityEn = data.getStringExtra("cityEn");
            LogUtil.i("选择城市", cityName);
            // The English name is preferred; the pinyin is used only when the English name is null
            // or empty.
            if(cityEn == null || cityEn.equals("")){
                getWeather(citySpell);
            }else {
                getWeather(cityEn);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
