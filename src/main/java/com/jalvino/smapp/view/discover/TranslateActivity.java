/*
 * Translates text with the Baidu translate API and keeps a local history. Tapping either language
 * label opens LanguageList for a result, which sets mFromCode or mToCode. translate reads the
 * trimmed input and both codes, signs the request and sends it asynchronously. On success the
 * joined translations are shown and saved through mDao as a TranslateEntity tagged "from-to".
 * loadHistory then refills mList, the list the adapter draws from, and notifies it; it also runs
 * once in onCreate after the DAO is fetched.
 */
package com.jalvino.smapp.view.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.jalvino.smapp.R;
import com.jalvino.smapp.adapter.CommonAdapter;
import com.jalvino.smapp.adapter.ViewHolder;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.db.DataBaseHelper;
import com.jalvino.smapp.db.TranslateEntity;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.MD5Util;
import com.jalvino.smapp.utils.ToastUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.param.HttpParamModel;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译：选两种语言（LanguageList），输入原文，经百度翻译得到译文，每次译文存入 translate_db 并列在下面
 */
public class TranslateActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes tell onActivityResult which side's code and label to update.
     */
    private static final int REQUEST_FROM = 1;
    private static final int REQUEST_TO = 2;
    private TextView mFromTv;
    private TextView mToTv;
    private EditText mOriginEt;
    private TextView mResultTv;
    //语言代码（百度翻译的代码，见 ListTransClass）
    private String mFromCode = "zh";
    private String mToCode = "en";
    /**
     * ORMLite DAO for the history table; it stays null if getDao throws, and then the query and
     * the insert fail inside their own try blocks and are only logged.
     */
    private Dao<TranslateEntity, Integer> mDao;
    /**
     * Shared with mAdapter by reference, so loadHistory must change this list in place rather than
     * replace it.
     */
    private List<TranslateEntity> mList = new ArrayList<>();
    private CommonAdapter<TranslateEntity> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.translate);
        mFromTv = (TextView) findViewById(R.id.tv_from_language);
        mToTv = (TextView) findViewById(R.id.tv_to_language);
        mOriginEt = (EditText) findViewById(R.id.et_origin);
        mResultTv = (TextView) findViewById(R.id.tv_trans_result);
        findViewById(R.id.iv_exit).setOnClickListener(this);
        findViewById(R.id.tv_translate).setOnClickListener(this);
        mFromTv.setOnClickListener(this);
        mToTv.setOnClickListener(this);
        // Each row shows an entry's original text and its translation.
        mAdapter = new CommonAdapter<TranslateEntity>(this, mList, R.layout.item_translate) {
            @Override
            public void convertView(ViewHolder viewHolder, TranslateEntity item, int position) {
                viewHolder.setTextView(R.id.tv_origin, item.originText);
                viewHolder.setTextView(R.id.tv_trans, item.transText);
            }
        };
        ((ListView) findViewById(R.id.lv_translate)).setAdapter(mAdapter);
        try {
            // Fetched before loadHistory, which needs it.
            mDao = DataBaseHelper.getHelper(this).getDao(TranslateEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadHistory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_from_language:
                startActivityForResult(new Intent(this, LanguageList.class), REQUEST_FROM);
                break;
            case R.id.tv_to_language:
                startActivityForResult(new Intent(this, LanguageList.class), REQUEST_TO);
                break;
            case R.id.tv_translate:
                translate();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the current language.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // LanguageList 返回 "language" = 语言名, "type" = 语言代码
        if (requestCode == REQUEST_FROM) {
            mFromCode = data.getStringExtra("type");
            mFromTv.setText(data.getStringExtra("language"));
        } else if (requestCode == REQUEST_TO) {
            mToCode = data.getStringExtra("type");
            mToTv.setText(data.getStringExtra("language"));
        }
    }

    /**
     * 百度翻译：sign = MD5(appid + q + salt + 密钥)
     */
    private void translate() {
        // Final so the success callback stores the exact text that was sent, even if the input
        // changes meanwhile.
        final String q = mOriginEt.getText().toString().trim();
        if (q.equals("")) {
            ToastUtil.showShortToast(this, R.string.please_enter_translate_text);
            return;
        }
        TranslateRequest bean = new TranslateRequest();
        bean.q = q;
        bean.from = mFromCode;
        bean.to = mToCode;
        bean.appid = APICommons.BAIDU_TRANSLATE_APP_ID;
        // The current time in ms serves as the salt; it is part of the signed string, so sign must
        // be computed after it is set.
        bean.salt = String.valueOf(System.currentTimeMillis());
        try {
            // Plain concatenation: appid "1", q "hi" and salt "100" hash the string "1hi100"
            // followed by the key. If hashing throws, sign stays null and the request is still
            // sent.
            bean.sign = MD5Util.MD5Encode(bean.appid + q + bean.salt + APICommons.BAIDU_TRANSLATE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty anonymous subclass keeps TranslateResponse as the generic type argument of its
        // superclass, where it can be read at runtime.
        JsonAbsRequest<TranslateResponse> request =
                new JsonAbsRequest<TranslateResponse>(APICommons.URL_BAIDU_TRANSLATE, bean) {
                };
        request.setHttpListener(new HttpListener<TranslateResponse>() {
            @Override
            public void onSuccess(TranslateResponse res, Response<TranslateResponse> response) {
                super.onSuccess(res, response);
                // A null body or an empty trans_result is reported as a failure, and nothing is
                // saved.
                if (res == null || res.trans_result == null || res.trans_result.isEmpty()) {
                    ToastUtil.showShortToast(TranslateActivity.this, R.string.translate_failed);
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (TranslateResponse.Result r : res.trans_result) {
                    // Results are joined by line breaks, with none before the first, e.g. "Hello"
                    // and "World" give "Hello\nWorld".
                    sb.append(sb.length() == 0 ? "" : "\n").append(r.dst);
                }
                mResultTv.setText(sb.toString());
                TranslateEntity entity = new TranslateEntity(q, sb.toString());
                // The codes are read when the response arrives, e.g. "zh-en" for the defaults.
                entity.type = mFromCode + "-" + mToCode;
                try {
                    mDao.create(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reloading after the insert puts the new entry at the top.
                loadHistory();
            }

            @Override
            public void onFailure(HttpException e, Response<TranslateResponse> response) {
                super.onFailure(e, response);
                ToastUtil.showShortToast(TranslateActivity.this, R.string.translate_failed);
            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    /**
     * 读出翻译记录，新的在前
     */
    private void loadHistory() {
        mList.clear();
        try {
            // Sorted by id, descending; a failed query leaves the list empty.
            mList.addAll(mDao.queryBuilder().orderBy("id", false).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failed query, so the view drops the entries cleared above.
        mAdapter.notifyDataSetChanged();
    }

    /** 百度翻译请求参数（字段名即参数名） */
    static class TranslateRequest implements HttpParamModel {
        String q;
        String from;
        String to;
        String appid;
        String salt;
        /**
         * Hex MD5 computed in translate; null if hashing failed.
         */
        String sign;
    }

    /** 百度翻译返回 */
    static class TranslateResponse {
        String from;
        String to;
        /**
         * The activity joins every Result's dst and does not read src.
         */
        List<Result> trans_result;

        static class Result {
            String src;
            String dst;
        }
    }
}
