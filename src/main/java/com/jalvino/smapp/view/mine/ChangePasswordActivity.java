/*
 * Sets a new password for an account identified by a phone number and verification code, which the
 * previous screen passes as the "phone" and "authCode" extras. Tapping the change label checks
 * that both entries match, then checks length and spaces, and POSTs phone, code and password as
 * JSON to the host plus the find-password path. The listener shows a "please wait" dialog when the
 * request starts and hides it when it ends. On a server code of "1" the screen closes and the
 * stored user info is replaced with an empty LoginAccountInfo.
 */
package com.jalvino.smapp.view.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.ChangePWRequestBean;
import com.jalvino.smapp.bean.response.AuthCodeResponseBean;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mChangeTv;
    private EditText mNewPassword1;
    private EditText mNewpassword2;

    //从前一个界面传来的手机号和验证码
    private String mPhone;

    /**
     * Null if the launching intent lacks the extra; the value is sent as-is in the request body
     * together with mPhone.
     */
    private String mAuthCode;

    private DialogUtil mDialogUtil;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        LogUtil.i("测试","进入到ChangePassword");
        mContext=ChangePasswordActivity.this;
        // Created before initView runs and before the extras are read, so the dialog exists before
        // any click can start a request.
        mDialogUtil=new DialogUtil(mContext,"请稍候...");
        initView();
        Intent intent=getIntent();
        mPhone= intent.getStringExtra("phone");
        mAuthCode=intent.getStringExtra("authCode");
    }

    private void initView() {

        mBackIv= (ImageView) findViewById(R.id.iv_exit);
        mChangeTv= (TextView) findViewById(R.id.tv_change_now);
        mNewPassword1= (EditText) findViewById(R.id.et_new_password1);
        mNewpassword2= (EditText) findViewById(R.id.et_new_password2);
        mBackIv.setOnClickListener(this);
        mChangeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;

            case R.id.tv_change_now:
                String password1 = mNewPassword1.getText().toString().trim();
                String password2 = mNewpassword2.getText().toString().trim();
                // Equality is checked first, so two different entries report a mismatch even when
                // one of them would also fail the format check.
                if (!password1.equals(password2)) {
                    ToastUtil.showShortToast(this, R.string.pwd_must_be_equals);
                    return;
                }
                // After trimming, the password must be 6 to 18 characters: "abc12" (5) and a
                // 19-character value are both rejected.
                if (password1.equals("") || password1.length() < 6 || password1.length() > 18) {
                    ToastUtil.showShortToast(this, R.string.pwd_format_error);
                    return;
                }
                // trim only removed leading and trailing spaces, so this catches spaces inside the
                // password, such as "abc 123".
                if(password1.contains(" ")){
                    ToastUtil.showShortToast(this, R.string.pwd_can_not_contain_space);
                    return;
                }
                //发送修改密码请求
                String url= APICommons.API_HOST + APICommons.URL_FIND_PASSWORD;
                JsonAbsRequest<AuthCodeResponseBean> request=new JsonAbsRequest<AuthCodeResponseBean>(url) {};
                request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<AuthCodeResponseBean>() {
                    @Override
                    public void onStart(AbstractRequest<AuthCodeResponseBean> request) {
                        // The dialog is tied to the request lifecycle here and paired with the
                        // dismiss in onEnd.
                        mDialogUtil.show();
                    }

                    @Override
                    public void onSuccess(AuthCodeResponseBean authCodeResponseBean, Response<AuthCodeResponseBean> response) {
                        LogUtil.i("修改密码",authCodeResponseBean.toString());
                        if(authCodeResponseBean.getErrorCode().equals("1"))
                        {
                            ToastUtil.showShortToast(ChangePasswordActivity.this,R.string.pwd_change_success);
                            // After finishing, the saved user info is replaced with a blank
                            // LoginAccountInfo, so the previous account data is no longer kept in
                            // preferences.
                            finish();
                            SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
                        }
                        else
                        {
                            // Any code other than "1" shows the server's message and leaves the
                            // form open for another try.
                            ToastUtil.showShortToast(ChangePasswordActivity.this,authCodeResponseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<AuthCodeResponseBean> response) {
                        super.onFailure(e, response);
                        ToastUtil.showShortToast(ChangePasswordActivity.this,R.string.network_unusable);
                    }

                    @Override
                    public void onEnd(Response<AuthCodeResponseBean> response) {
                        mDialogUtil.dismiss();
                    }
                });

                ChangePWRequestBean.Param param=new ChangePWRequestBean.Param(mPhone,mAuthCode,password1);
                request.setHttpBody(new JsonBody(new ChangePWRequestBean(param)));
                LiteHttpUtils.getInstance().executeAsync(request);

                break;
        }

    }
}
