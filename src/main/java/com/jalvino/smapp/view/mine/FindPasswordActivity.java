/*
 * Runs the password-recovery screen, where a user enters a phone number, asks for an SMS code and
 * then has it checked before moving to the password-change screen. The code button posts the phone
 * number and, when the server answers with error code "1", starts a 60-second countdown driven by
 * delayed Handler messages. The `authCodeTime` field links these steps: the success callback sets
 * it, the handler counts it down, and the click handler refuses new requests while it is above
 * zero. The next button posts phone and code, and only a "1" reply leads to the private
 * `startActivity` overload, which opens `ChangePasswordActivity`.
 */
package com.jalvino.smapp.view.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.AuthCodeRequestBean;
import com.jalvino.smapp.bean.request.CheckCodeRequest;
import com.jalvino.smapp.bean.response.AuthCodeResponseBean;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.CheckUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

public class FindPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private EditText mPhoneEt;
    private EditText mAuthCodeEt;
    private TextView mNextTv;
    private Context mContext;
    private TextView mAuthCodeTv;   //查看验证码
    /**
     * The `what` value that the handler matches, so only countdown messages drive the countdown.
     */
    public static final int AUTH_CODE = 0X66;  //通知标识
    /**
     * Seconds left before another code may be requested; 0 allows a request, and it is set to 60
     * only after the server confirms the send.
     */
    private int authCodeTime = 0;       //已秒为单位记时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        mContext = this;
        initView();
    }
    /**
     * Must run after setContentView, because findViewById searches the layout that call inflated.
     */
    private void initView(){
        mBackIv = (ImageView) findViewById(R.id.iv_exit);

        mPhoneEt = (EditText) findViewById(R.id.et_phone_number);
        mAuthCodeEt = (EditText) findViewById(R.id.et_auth_code);
        mAuthCodeTv = (TextView) findViewById(R.id.tv_get_auth_code);
        mNextTv = (TextView) findViewById(R.id.tv_next);


        mBackIv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mAuthCodeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_get_auth_code:
                String phone = mPhoneEt.getText().toString().trim();
                // The gate opens as soon as the counter reaches 0, which can be one tick before
                // the label switches back to the resend text.
                if(authCodeTime <= 0) {
                    //判断手机号码是否有效
                    if (CheckUtil.checkPhoneNumber(this, phone)) {
                        //获取验证码
                        String getAuthCodeUrl = APICommons.API_HOST + APICommons.URL_GET_AUTHCODE;

                        //创建请求
                        JsonAbsRequest<AuthCodeResponseBean> request = new JsonAbsRequest<AuthCodeResponseBean>(getAuthCodeUrl) {
                        };
                        request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<AuthCodeResponseBean>() {
                            @Override
                            public void onStart(AbstractRequest<AuthCodeResponseBean> request) {
                            }

                            @Override
                            public void onSuccess(AuthCodeResponseBean authCodeResponseBean, Response<AuthCodeResponseBean> response) {
                                LogUtil.i("验证码", authCodeResponseBean.toString());
                                // Only the string "1" counts as success; any other code shows the
                                // server's own message and leaves the countdown untouched.
                                if (authCodeResponseBean.getErrorCode().equals("1")) {
                                    //显示验证码发送成功
                                    ToastUtil.showShortToast(FindPasswordActivity.this, R.string.security_code_send);
                                    // With 60, the label reads 60秒, then 59秒 after one second, and
                                    // so on down to 0秒; the next tick then shows the resend text,
                                    // about 61 seconds in all.
                                    authCodeTime = 60;
                                    mAuthCodeTv.setText(authCodeTime + "秒");
                                    mAuthCodeTv.setBackgroundResource(R.mipmap.get_auth_code_normal);
                                    handler.sendEmptyMessageDelayed(AUTH_CODE,1000);
                                } else {
                                    //显示获取验证码失败的原因
                                    ToastUtil.showShortToast(FindPasswordActivity.this, authCodeResponseBean.getErrorMsg());
                                }
                            }
                        });
                        AuthCodeRequestBean.Param param = new AuthCodeRequestBean.Param(2, phone, 1);
                        // JsonBody sends the bean as a JSON request body; the `Param` values are
                        // passed through unchanged.
                        request.setHttpBody(new JsonBody(new AuthCodeRequestBean(param)));
                        // Returns at once; the listener callbacks run later and update the views.
                        LiteHttpUtils.getInstance().executeAsync(request);
                    }
                } else {
                    ToastUtil.showShortToast(this, R.string.please_send_later);
                }
                break;
            case R.id.tv_next:
                //1、获取界面信息
                //输入的手机号码和验证码
                //2、检验验证码是否正确
                //3、进入修改密码界面
                String url = APICommons.URL_CHECK_AUTH_CODE;
                // No local check happens here; the phone and code are validated again in
                // `startActivity`, and only after the server accepts them.
                String phoneNumber = mPhoneEt.getText().toString().trim();
                String authCode = mAuthCodeEt.getText().toString().trim();
                JsonAbsRequest<BaseResponseBean> request = new JsonAbsRequest<BaseResponseBean>(url){};
                request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                        super.onSuccess(baseResponseBean, response);
                        if (baseResponseBean.getErrorCode().equals("1")) {
                            // Calls the private two-argument overload, not the framework method,
                            // so the input is checked again before navigating.
                            startActivity(mContext, ChangePasswordActivity.class);
                        } else {
                            ToastUtil.showShortToast(FindPasswordActivity.this, baseResponseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                        super.onFailure(e, response);
                        ToastUtil.showShortToast(FindPasswordActivity.this, R.string.network_unusable);
                    }
                });
                // The constructor takes the code first and the phone number second.
                CheckCodeRequest.Param param = new CheckCodeRequest.Param(authCode,phoneNumber);
                request.setHttpBody(new JsonBody(new CheckCodeRequest(param)));
                LiteHttpUtils.getInstance().executeAsync(request);
                break;
            default:
                break;
        }
    }

    /**
     * Each AUTH_CODE message lowers the counter by one and schedules the next message one second
     * later, until a message finds the counter already at 0.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case AUTH_CODE:
                        // Stops rescheduling here, which ends the loop and restores the clickable
                        // look of the button.
                        if (authCodeTime == 0){
                            mAuthCodeTv.setText("重新发送");
                            mAuthCodeTv.setBackgroundResource(R.mipmap.get_auth_code);
                        }else {
                            authCodeTime--;
                            mAuthCodeTv.setText(authCodeTime + "秒");
                            sendEmptyMessageDelayed(AUTH_CODE,1000L);
                        }
                    break;
            }
        }
    };
    /**
     * 开启一个新的Activity
     */
    private void startActivity(Context context, Class c) {
        // The fields are read again when the reply arrives, so edits made while the request was in
        // flight are what get validated and passed on.
        String phone = mPhoneEt.getText().toString().trim();
        String authCode = mAuthCodeEt.getText().toString().trim();
        if (CheckUtil.checkPhoneNumber(FindPasswordActivity.this, phone)) {
            // An empty code shows a toast and keeps the user on this screen without navigating.
            if (authCode.equals("") || authCode.length() == 0) {
                ToastUtil.showShortToast(FindPasswordActivity.this, R.string.security_code_can_not_be_null);
            } else {
                Intent intent = new Intent(context, c);
                // The phone and code travel as intent extras under the keys "phone" and
                // "authCode", which the next screen must use to read them.
                intent.putExtra("phone", phone);
                intent.putExtra("authCode", authCode);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        }
    }
}
