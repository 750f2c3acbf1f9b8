/*
 * Shows a two-currency converter: the user types an amount and sees it multiplied by an exchange
 * rate fetched asynchronously for the chosen pair. The source and target currencies live in two
 * ExRateEntity fields that initData seeds, the currency list screen replaces, and exchange swaps.
 * Each of those changes, and every onResume, calls getRateValue, whose success callback stores the
 * rate, redraws the flags and names through initUI and, on resume, recomputes the result. Each
 * edit of the amount field reruns translate with whatever rate is stored at that moment.
 */
package com.jalvino.smapp.view.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.db.ExRateEntity;
import com.jalvino.smapp.bean.request.MoneyRequestbean;
import com.jalvino.smapp.bean.response.MoneyResponse;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Converts an amount from the currency in mFromEntity to the one in mToEntity, using a
 * rate fetched over the network.
 */
public class MoneyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both list launches use this same code, so onActivityResult tells them apart by the "type"
     * extra, not by requestCode.
     */
    private static final int REQUEST_CODE = 200;
    private Context mContext;
    private TextView mTitleTv;
    private EditText startNumEt;
    private TextView endNumTv;
    private TextView mRateTv;
    private TextView mUpdateTv;
    private TextView mFromTv;
    private TextView mToTv;
    //汇率
    private float mRateValue = 0.0f;
    private LinearLayout mLine1;
    private LinearLayout mLine2;
    private ImageView mBackIv;
    /**
     * Holds only the first entry of the response's result list.
     */
    private MoneyResponse.Result mResult;
    //货币兑换的框是更换
    private ImageView mExchangeIv;
    //国旗图标
    private ImageView mStartIv;
    private ImageView mEndIv;
    //各种货币实体
    private ExRateEntity mFromEntity = new ExRateEntity();
    private ExRateEntity mToEntity = new ExRateEntity();

    private static final String url = APICommons.URL_TRANSLATE;
    private static final String appKey = "YOUR_JUHE_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        mContext = this;
        // initData must run before initView, because initView starts the rate request, which reads
        // the currency codes set here.
        initData();
        initView();
    }

    /**
     * 初始化数据，默认是人民币转泰铢
     */
    private void initData() {
        mFromEntity.countryFlag = R.mipmap.flag_china;
        mFromEntity.currencyName = "人民币";
        mFromEntity.currencyCode = "CNY";
        mToEntity.countryFlag = R.mipmap.flag_thai;
        mToEntity.currencyName = "泰铢";
        mToEntity.currencyCode = "THB";
    }

    /**
     * 初始化界面（默认是人民币转泰铢），并获取汇率
     */
    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setText(R.string.money);
        startNumEt = (EditText) findViewById(R.id.editText);
        endNumTv = (TextView) findViewById(R.id.tv_to_num);
        mRateTv = (TextView) findViewById(R.id.tv_rate);
        mUpdateTv = (TextView) findViewById(R.id.tv_update_time);
        mFromTv = (TextView) findViewById(R.id.tv_from);
        mToTv = (TextView) findViewById(R.id.tv_to);

        mLine1 = (LinearLayout) findViewById(R.id.ll_line1);
        mLine2 = (LinearLayout) findViewById(R.id.ll_line2);
        //返回键
        mBackIv = (ImageView) findViewById(R.id.iv_exit);

        mStartIv = (ImageView) findViewById(R.id.iv_start);
        mEndIv = (ImageView) findViewById(R.id.iv_end);
        //箭头交换按钮
        mExchangeIv = (ImageView) findViewById(R.id.iv_exchange);

        mLine1.setOnClickListener(this);
        mLine2.setOnClickListener(this);
        mExchangeIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);

        // On a first start onResume runs right after onCreate and sends a second request with
        // isresume true, so two fetches go out.
        getRateValue(false);
        startNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes on every edit, including the programmatic clear in exchange.
                translate();
            }
        });
        startNumEt.requestFocus();
    }

    /**
     * 翻译汇率：转换输入的金额
     */
    private void translate() {
        String s = startNumEt.getText().toString().trim();
        // Empty input shows "0.00" rather than an empty result.
        if (s.equals("")) {
            endNumTv.setText("0.00");
        } else {
            float num;
            try {
                num = Float.parseFloat(s);
            } catch (NumberFormatException e) {
                // incomplete input such as "." is treated as zero
                endNumTv.setText("0.00");
                return;
            }
            // The amount is multiplied by the stored rate; for example input "10" with a rate of
            // 4.5 gives 45.0, formatted below as "45.00".
            float r = num * mRateValue;
            // "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 shows as
            // "0.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            endNumTv.setText(df.format(r));
        }
    }

    @Override
    protected void onResume() {
        // Passing true makes the callback rerun translate, so an amount still in the field is
        // converted again at the fresh rate.
        getRateValue(true);
        showSoftInput();
        super.onResume();
    }

    /**
     * 弹出软键盘
     */
    public void showSoftInput() {
        startNumEt.setFocusable(true);
        startNumEt.setFocusableInTouchMode(true);
        startNumEt.requestFocus();
        // A new Timer is created on each call; the keyboard request runs on the timer's thread
        // after 500 ms, giving the focus request time to take effect first.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) startNumEt.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(startNumEt, 0);
            }
        }, 500);
    }

    /**
     * 获取汇率
     */
    private void getRateValue(final boolean isresume) {
        String from = mFromEntity.currencyCode;
        String to = mToEntity.currencyCode;
        MoneyRequestbean bean = new MoneyRequestbean(from,to,appKey);

        // The request is built from the current codes when the call is made, so a response always
        // matches the pair that was selected at that time.
        JsonAbsRequest<MoneyResponse> request = new JsonAbsRequest<MoneyResponse>(url,bean) {

        };
        request.setHttpListener(new HttpListener<MoneyResponse>() {
            @Override
            public void onSuccess(MoneyResponse moneyResponse, Response<MoneyResponse> response) {
                super.onSuccess(moneyResponse, response);
                LogUtil.i("货币兑换回来的数据",String.valueOf(moneyResponse));
                if(moneyResponse != null && moneyResponse.getResult() != null){
                    mResult = moneyResponse.getResult().get(0);
                    // Float.valueOf parses the exchange value as text from the response.
                    mRateValue = Float.valueOf(mResult.getExchange());
                    // The name and code from the response overwrite those in both entities before
                    // initUI draws them.
                    mFromEntity.setValue(mResult.getCurrencyF_Name(),mResult.getCurrencyF());
                    mToEntity.setValue(mResult.getCurrencyT_Name(),mResult.getCurrencyT());
                    mRateTv.setText("汇率为： " + mResult.getExchange());
                    mUpdateTv.setText("更新时间为： " + mResult.getUpdateTime());
                }else{
                    Toast.makeText(MoneyActivity.this, "货币兑换失败",Toast.LENGTH_LONG).show();
                    // On an empty or result-less response the result field shows the error text
                    // instead of a number.
                    endNumTv.setText("货币兑换失败");
                }
                initUI();
                // With false the result field is left as it is; after returning from the list,
                // onResume follows onActivityResult and fetches again with true, which recomputes
                // it.
                if (isresume) {
                    translate();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<MoneyResponse> response) {
                super.onFailure(e, response);
                ToastUtil.showShortToast(MoneyActivity.this, R.string.load_money_ratio_failed);
            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:              //返回
                this.finish();
                break;
            case R.id.ll_line1:             //进入货币列表选择货币
                // Type 1 selects the source currency and type 2 the target; the value comes back
                // in the result Intent.
                startActivityForResult(mContext, CountryList.class, 1);
                break;
            case R.id.ll_line2:
                startActivityForResult(mContext, CountryList.class, 2);
                break;
            case R.id.iv_exchange:          //交换两个货币
                // Swapping first makes the request below ask for the reversed pair.
                exchange();
                getRateValue(false);
                break;
        }
    }

    /**
     * 初始化框里的信息
     */
    private void initUI() {
        mStartIv.setImageResource(mFromEntity.countryFlag);
        mEndIv.setImageResource(mToEntity.countryFlag);
        mFromTv.setText(mFromEntity.currencyName + " " + mFromEntity.currencyCode);
        mToTv.setText(mToEntity.currencyName + " " + mToEntity.currencyCode);
        // Equal codes only produce a warning toast; the request and the display still go ahead.
        if (mFromEntity.currencyCode.equals(mToEntity.currencyCode)) {
            ToastUtil.showShortToast(this, R.string.must_choose_two_currency);
        }
    }

    /**
     * 跳转到货币列表,返回时返回结果
     * @param type 判断是哪一个，是第一个还是第二个
     */
    private void startActivityForResult(Context context, Class cls, int type) {
        // The cls argument is not used; CountryList is always opened.
        Intent intent = new Intent(context,CountryList.class);
        intent.putExtra("type",type);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            int type = data.getIntExtra("type",0);
            if (type == 1) {
                // The entity returned by the list replaces the field object; any other type leaves
                // both entities unchanged but still refetches.
                mFromEntity = (ExRateEntity) data.getSerializableExtra("entity");
            } else if (type == 2) {
                mToEntity = (ExRateEntity) data.getSerializableExtra("entity");
            }
            getRateValue(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 交换数据
     */
    public void exchange() {
        ExRateEntity entity = mFromEntity;
        mFromEntity = mToEntity;
        mToEntity = entity;
        // Clearing the input triggers the TextWatcher, which sets the result to "0.00"; the next
        // line then blanks it.
        startNumEt.setText("");
        endNumTv.setText("");
    }
}
