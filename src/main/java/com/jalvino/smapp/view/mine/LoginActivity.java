/*
 * Logs in with a phone number and a password. The login button first checks that neither trimmed
 * field is empty. login then posts a JSON body to URL_LOGIN asynchronously, with a progress dialog
 * shown from onStart to onEnd. An error code of "1" saves the account info and login type, posts
 * the info on EventBus, returns it as the "info" extra with RESULT_OK and closes the screen. Any
 * other code shows the server's message, and a network failure shows a generic toast.
 */
package com.jalvino.smapp.view.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.LoginRequestBean;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.bean.response.LoginResponseBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import de.greenrobot.event.EventBus;

/**
 * 手机号 + 密码登录
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mPhoneEt;
    private EditText mPasswordEt;
    private DialogUtil mDialogUtil;
    /**
     * The activity itself, used as the context for the dialog and the intents.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = LoginActivity.this;
        // Created once and reused, so repeated logins show and dismiss the same dialog.
        mDialogUtil = new DialogUtil(mContext, "请稍候...");
        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        mPasswordEt = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.iv_exit).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_register:
                startActivity(new Intent(mContext, PhoneSignInActivity.class));
                // Register replaces this screen, while forgot-password below opens on top of it,
                // so back returns here.
                finish();
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(mContext, FindPasswordActivity.class));
                break;
            case R.id.tv_login:
                String phone = mPhoneEt.getText().toString().trim();
                String password = mPasswordEt.getText().toString().trim();
                // The fields are trimmed first, so whitespace-only input counts as empty and no
                // request is sent.
                if (phone.equals("") || password.equals("")) {
                    ToastUtil.showShortToast(this, R.string.account_or_pwd_can_not_be_null);
                    return;
                }
                login(phone, password);
                break;
        }
    }

    private void login(String phone, String password) {
        // The empty anonymous subclass keeps LoginResponseBean as its superclass's type argument,
        // readable at runtime.
        JsonAbsRequest<LoginResponseBean> request = new JsonAbsRequest<LoginResponseBean>(APICommons.URL_LOGIN) {
        };
        request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<LoginResponseBean>() {
            @Override
            public void onStart(AbstractRequest<LoginResponseBean> request) {
                mDialogUtil.show();
            }

            @Override
            public void onSuccess(LoginResponseBean loginResponseBean, Response<LoginResponseBean> response) {
                // "1" is the success code; any other value shows getErrorMsg instead.
                if (loginResponseBean.getErrorCode().equals("1")) {
                    LoginAccountInfo info = loginResponseBean.result.info;
                    // Preferences are written before the event is posted, so a subscriber that
                    // reads them sees the new account.
                    SharedPreferencesUtil.setUserInfo(info);
                    SharedPreferencesUtil.saveType(0);
                    EventBus.getDefault().post(info);
                    Intent intent = new Intent();
                    intent.putExtra("info", info);
                    // The screen that started this one for a result receives the info as well,
                    // alongside the EventBus subscribers.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showShortToast(LoginActivity.this, loginResponseBean.getErrorMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<LoginResponseBean> response) {
                ToastUtil.showShortToast(LoginActivity.this, R.string.network_unusable);
            }

            @Override
            public void onEnd(Response<LoginResponseBean> response) {
                // Dismisses the dialog shown in onStart.
                mDialogUtil.dismiss();
            }
        });
        // The body must be attached before executeAsync sends the request.
        request.setHttpBody(new JsonBody(new LoginRequestBean(new LoginRequestBean.Params(phone, password))));
        LiteHttpUtils.getInstance().executeAsync(request);
    }
}
