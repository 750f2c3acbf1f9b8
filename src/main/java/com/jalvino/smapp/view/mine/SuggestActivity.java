/*
 * Feedback form that posts the user's text and a contact value to the suggestion endpoint, then
 * closes when the server accepts it. The contact field is prefilled with the stored account when
 * that account is an 11-digit number. If the user clears the field, the stored uid is sent
 * instead. The access token and account are read once in initView and reused by submit.
 */
package com.jalvino.smapp.view.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.SuggestRequest;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

/**
 * 意见反馈页面
 */
public class SuggestActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private Context mContext;
    private EditText mSuggestEt;
    private TextView mTitle;
    private TextView mSubmitTv;
    /**
     * Stored account, read in initView for the prefill and again in submit when the contact is
     * blank.
     */
    private LoginAccountInfo info;
    private String accessToken;
    private EditText mUidEt;
    private String mUrl;
    private DialogUtil mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initView();
    }

    private void initView() {
        mUrl = APICommons.URL_SUGGEST;
        mContext = this;
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);

        mBackIv.setOnClickListener(this);
        mTitle.setText(R.string.my_suggest);

        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mSubmitTv.setOnClickListener(this);

        mSuggestEt = (EditText) findViewById(R.id.et_input_suggest);
        mUidEt = (EditText) findViewById(R.id.et_input_phone);

        mDialog = new DialogUtil(mContext);
        info = SharedPreferencesUtil.getUserInfo();
        accessToken = EncryptionManager.getAccessToken(mContext);
        // Prefills only an account made entirely of digits with length 11, so "13800000000" is
        // shown and an account containing letters is not.
        if (info.account.matches("[0-9]{1,}") && info.account.length() == 11) {
            mUidEt.setText(info.account);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_submit:    //提交
                submit();
                break;
        }
    }

    /**
     * Empty trimmed feedback text shows a prompt and sends nothing; otherwise the wait dialog
     * opens and the request runs asynchronously.
     */
    private void submit() {

        String content = mSuggestEt.getText().toString().trim();
        String uid = mUidEt.getText().toString().trim();
        if (content.equals("") || content == null) {
            ToastUtil.showShortToast(this, R.string.pls_enter_suggest);
        } else {
            // A blank contact falls back to the stored account's uid.
            if (uid.equals("") || uid == null) {
                info = SharedPreferencesUtil.getUserInfo();
                uid = info.uid;
            }
            mDialog.show();
            JsonAbsRequest<BaseResponseBean> jsonAbsRequest = new JsonAbsRequest<BaseResponseBean>(mUrl) {
            };
            jsonAbsRequest.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<BaseResponseBean>() {
                @Override
                public void onSuccess(BaseResponseBean responseBean, Response<BaseResponseBean> response) {
                    super.onSuccess(responseBean, response);
                    // The dialog is dismissed in both onSuccess and onFailure, so every completed
                    // request closes it.
                    mDialog.dismiss();
                    // The server reports success as the string "1": the screen thanks the user and
                    // finishes. Any other code shows the server message and keeps the typed text
                    // for another attempt.
                    if (responseBean.getErrorCode().equals("1")) {
                        LogUtil.i("意见反馈", responseBean.toString());
                        ToastUtil.showShortToast(SuggestActivity.this, R.string.tks_your_feedback);
                        finish();
                    } else {
                        ToastUtil.showShortToast(SuggestActivity.this, responseBean.getErrorMsg());
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                    super.onFailure(e, response);
                    mDialog.dismiss();
                    ToastUtil.showShortToast(SuggestActivity.this, R.string.network_unusable);
                }
            });


            // The body carries the content, a fixed category label, the contact and the token read in initView.
            SuggestRequest.Param param = new SuggestRequest.Param(content, "意见反馈");
            // Sends whatever contact remains after the blank fallback above.
            param.setContact(uid);
            jsonAbsRequest.setHttpBody(new JsonBody(new SuggestRequest(accessToken, param)));
            LiteHttpUtils.getInstance().executeAsync(jsonAbsRequest);
        }


    }

}
