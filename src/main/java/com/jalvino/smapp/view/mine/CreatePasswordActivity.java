/*
 * Lets a signed-in user replace the current password by entering the old one and the new one
 * twice. createNewPassword checks the raw inputs in a fixed order, shows a progress dialog, and
 * POSTs the account from the "info" extra, the new and old passwords, and the access token read in
 * initView. On a server code of "1" it resets the stored user info to an empty LoginAccountInfo,
 * opens the login screen and closes this one. Other codes or a network failure show a toast and
 * keep the form.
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
import com.jalvino.smapp.bean.request.CreatePasswordRequest;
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
 * 重置密码
 * */
public class CreatePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mTitle;
    private TextView mRightTv;
    private String oldPassword;//以前的密码
    private String newPassword1;//新密码
    private String newPassword2;//重复的新密码

    private EditText mNowEt;
    private EditText mNewEt1;
    private EditText mNewEt2;
    private Context mContext;
    private LoginAccountInfo info;
    private String accessToken;
    private DialogUtil mDialog;
    private String mUrl;
    private LoginAccountInfo mInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);

        // Must be present: createNewPassword reads its account field when building the request
        // body.
        mInfo = (LoginAccountInfo) getIntent().getSerializableExtra("info");

        initView();
    }

    private void initView() {
        mUrl=APICommons.URL_CREATE_NEW_PW;
        mContext=CreatePasswordActivity.this;
        mTitle= (TextView) findViewById(R.id.tv_title);
        mBackIv= (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(this);
        mTitle.setText(R.string.create_password);
        mRightTv= (TextView) findViewById(R.id.tv_right);

        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setOnClickListener(this);
        mDialog=new DialogUtil(mContext,"正在重置密码...");

        mNowEt= (EditText) findViewById(R.id.et_now_password);
        mNewEt1= (EditText) findViewById(R.id.et_new_password1);
        mNewEt2= (EditText) findViewById(R.id.et_new_password2);

        // Fetched once when the view is set up and reused for every submit from this screen.
        accessToken= EncryptionManager.getAccessToken(mContext);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_exit:
                finish();
                break;

            case R.id.tv_right:
                createNewPassword();
                break;
        }
    }

    /**
     * 生成新的密码
     *
     */
    private void createNewPassword() {
        //先获取三个输入框的内容
        oldPassword=mNowEt.getText().toString();
        // The inputs are not trimmed, so leading or trailing spaces reach the space check below
        // and are rejected there.
        newPassword1=mNewEt1.getText().toString();
        newPassword2=mNewEt2.getText().toString();
        // Checks stop at the first failure and run in this order: mismatch, empty new, empty old,
        // spaces, length under 6, same as old. So "abc" typed twice with an empty old field
        // reports the missing old password, not the short length.
        if(!newPassword1.equals(newPassword2))
        {
            ToastUtil.showShortToast(this,R.string.pwd_must_be_equals);
            return;
        }
        if(newPassword1.equals("")||newPassword1==null)
        {
            ToastUtil.showShortToast(this,R.string.pwd_can_not_be_null);
            return;
        }
        if(oldPassword.equals("")||oldPassword==null)
        {
            ToastUtil.showShortToast(this,R.string.please_enter_original_pwd);
            return;
        }
        if(newPassword1.contains(" ")){
            ToastUtil.showShortToast(this, R.string.pwd_can_not_contain_space);
            return;
        }
        // Only a minimum is enforced here: six characters such as "abc123" pass, and five fail.
        if (newPassword1.length() < 6) {
            ToastUtil.showShortToast(this, R.string.pwd_must_longer_than_six);
            return;
        }
        // Compared after the other checks, so an old password identical to a valid new one is the
        // last thing rejected.
        if(oldPassword.equals(newPassword1)){
            ToastUtil.showShortToast(this, R.string.pwd_must_dif_with_last);
            return;
        }



        // The dialog is dismissed separately in onSuccess and onFailure rather than in a shared
        // end callback.
        mDialog.show();
        JsonAbsRequest<BaseResponseBean> request=new JsonAbsRequest<BaseResponseBean>(mUrl) {};
        request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<BaseResponseBean>() {
            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                super.onSuccess(baseResponseBean, response);
                LogUtil.i("重置密码",baseResponseBean.toString());
                if(baseResponseBean.getErrorCode().equals("1"))
                {
                    ToastUtil.showShortToast(CreatePasswordActivity.this,R.string.pwd_change_success);
                    // The saved user info is blanked first, then the login screen is opened so the
                    // user can sign in with the new password.
                    SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showShortToast(CreatePasswordActivity.this, baseResponseBean.getErrorMsg());
                }

                mDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                super.onFailure(e, response);
                ToastUtil.showShortToast(CreatePasswordActivity.this, R.string.reset_pwd_failed);
                mDialog.dismiss();
            }
        });
        // The new password goes before the old one in the parameter order.
        CreatePasswordRequest.Param param=new CreatePasswordRequest.Param(mInfo.account, newPassword1, oldPassword);
        request.setHttpBody(new JsonBody(new CreatePasswordRequest(accessToken,param)));
        LiteHttpUtils.getInstance().executeAsync(request);



    }


}
