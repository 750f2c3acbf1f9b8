/*
 * Registers a new account with a phone number, an SMS verification code and a password, and sends
 * an already signed-in user straight to the main screen. Clicks go to one onClick switch. The code
 * button posts an asynchronous request and, once the server accepts it, starts a one-second
 * Handler countdown that keeps the button disabled. The sign-up button validates the form, posts
 * the registration and, if the server returns error code "1", stores the returned account, posts
 * it on the default EventBus and closes the screen. The countdown state authCodeTime is shared by
 * the code-button guard, the request listener and the Handler.
 */
package com.jalvino.smapp.view.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.AuthCodeRequestBean;
import com.jalvino.smapp.bean.request.SignUpRequestBean;
import com.jalvino.smapp.bean.response.AuthCodeResponseBean;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.bean.response.RegisterResponseBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.CheckUtil;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.WebActivity;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles every click on the form itself; the layout views are bound once in initView, and onClick
 * depends on those references.
 */
public class PhoneSignInActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int SIGNIN_CODE = 1;
    public static final int SMS_TYPE = 1;   //短信规则
    private Context mContext;
    private EditText et_auth_code;
    private EditText et_password, et_phone_number;
    private TextView tv_sign_up;
    private TextView tv_have_id;
    private TextView tv_get_auth_code;
    private DialogUtil mDialogUtil;
    /**
     * Message code used only for the countdown ticks sent to the handler below.
     */
    private static final int AUTH_CODE = 101;
    /**
     * Seconds left before another code may be requested; zero means no countdown is running, and
     * onClick refuses a new request while it is above zero.
     */
    private int authCodeTime = 0;
    private ImageView iv_show_pw;   //密码明文或者隐形切换按钮
    private ImageView iv_exit;
    private CheckBox mCheckBox;
    private TextView mAgreementTv;
    public boolean isAgree;   // 是否同意了用户协议
    /**
     * Device identifier read once in onCreate and sent in the sign-up body.
     */
    private String IMEI;

    /**
     * Runs on the main thread, so it may update the button directly. Each tick either ends the
     * countdown or lowers it by one and schedules the next tick. Starting from 60: the first tick
     * shows "59秒", the tick at 1 shows "0秒", and the following tick sees zero and restores the
     * button, about 61 seconds after the server accepted the request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTH_CODE:
                    // The button stays unclickable from the request's onStart until this branch
                    // runs, so it cannot start a second overlapping countdown.
                    if (authCodeTime == 0) {
                        tv_get_auth_code.setText("重新发送");
                        tv_get_auth_code.setBackgroundResource(R.mipmap.get_auth_code);
                        tv_get_auth_code.setClickable(true);
                    } else {
                        authCodeTime--;
                        tv_get_auth_code.setText(authCodeTime + "秒");
                        handler.sendEmptyMessageDelayed(AUTH_CODE, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_sign_in);
        mContext = this;

        // A stored non-empty access token means the user is already signed in. The main screen is
        // opened on tab index 4, and this screen finishes.
        String accessToken = EncryptionManager.getAccessToken(mContext);
        if (accessToken != null && !accessToken.equals("")) {
            Intent intent = new Intent(this, MainActivity.class);
            MainActivity.checkIndex = 4;
            startActivity(intent);
            finish();
        }
        // Read before the form is built so it is ready for the sign-up request.
        IMEI = EncryptionManager.getIMEI(mContext);
        mDialogUtil = new DialogUtil(mContext, "请稍等");
        initView();
    }

    private void initView() {

        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_auth_code = (EditText) findViewById(R.id.et_auth_code);
        tv_get_auth_code = (TextView) findViewById(R.id.tv_get_auth_code);
        et_password = (EditText) findViewById(R.id.et_password);
        iv_show_pw = (ImageView) findViewById(R.id.iv_show_pw);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
        tv_have_id = (TextView) findViewById(R.id.tv_have_id);
        iv_exit = (ImageView) findViewById(R.id.iv_exit);
        mAgreementTv = (TextView) findViewById(R.id.tv_agree_sanmao);

        iv_exit.setOnClickListener(this);
        tv_get_auth_code.setOnClickListener(this);
        iv_show_pw.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_have_id.setOnClickListener(this);
        mAgreementTv.setOnClickListener(this);
        // The flag and the checkbox both start true; each checkbox click reads the box into the
        // flag, and sign-up reads the box itself, which a restore may have unticked.
        isAgree = true;
        mCheckBox.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_get_auth_code:     //获取验证码
                String phone = et_phone_number.getText().toString().trim();
                // A request made during the countdown shows a toast and is dropped.
                if (authCodeTime > 0) {
                    ToastUtil.showShortToast(this, R.string.please_send_later);
                    return;
                }
                //检查手机号码
                if (CheckUtil.checkPhoneNumber(this, phone)) {
                    //获取验证码并且在handler中发送验证码倒计时
                    String getAuthCodeUrl = APICommons.API_HOST + APICommons.URL_GET_AUTHCODE;
                    // The empty anonymous subclass keeps the response type as a superclass type
                    // argument, which makes it visible at runtime; the sign-up request uses the
                    // same pattern.
                    JsonAbsRequest<AuthCodeResponseBean> jsonAbsRequest = new JsonAbsRequest<AuthCodeResponseBean>(getAuthCodeUrl) {
                    };
                    jsonAbsRequest.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<AuthCodeResponseBean>() {
                        @Override
                        public void onStart(AbstractRequest<AuthCodeResponseBean> request) {
                            super.onStart(request);
                            // Disabled as soon as the request starts, so a double tap cannot send
                            // two codes.
                            tv_get_auth_code.setClickable(false);
                        }

                        @Override
                        public void onSuccess(AuthCodeResponseBean authCodeResponseBean, Response<AuthCodeResponseBean> response) {
                            LogUtil.i("验证码", authCodeResponseBean.toString());
                            // The server reports success as the string "1"; any other code puts
                            // the server's message in a toast and makes the button clickable
                            // again.
                            if (authCodeResponseBean.getErrorCode().equals("1")){
                                ToastUtil.showShortToast(PhoneSignInActivity.this, R.string.security_code_send);
                                // Starts the 60-second countdown. The first tick is delayed one
                                // second so "60秒" stays on screen for a full second.
                                authCodeTime = 60;
                                tv_get_auth_code.setText(authCodeTime + "秒");
                                tv_get_auth_code.setBackgroundResource(R.mipmap.get_auth_code_normal);
                                handler.sendEmptyMessageDelayed(AUTH_CODE, 1000);
                            }else {
                                tv_get_auth_code.setClickable(true);
                                ToastUtil.showShortToast(PhoneSignInActivity.this, authCodeResponseBean.getErrorMsg());
                            }
                        }



                        @Override
                        public void onFailure(HttpException e, Response<AuthCodeResponseBean> response) {
                            super.onFailure(e, response);
                            // A network failure re-enables the button at once with no countdown.
                            tv_get_auth_code.setClickable(true);
                            ToastUtil.showShortToast(PhoneSignInActivity.this, R.string.network_unusable);
                        }

                        @Override
                        public void onEnd(Response<AuthCodeResponseBean> response) {
                            super.onEnd(response);
                        }
                    });

                    // The request body wraps the trimmed phone number and SMS_TYPE; the JSON is
                    // sent as a POST through the shared async client.
                    AuthCodeRequestBean.Param param = new AuthCodeRequestBean.Param(1, phone, SMS_TYPE, 12);
                    jsonAbsRequest.setHttpBody(new JsonBody(new AuthCodeRequestBean(param)));
                    LiteHttpUtils.getInstance().executeAsync(jsonAbsRequest);

                }
                break;
            case R.id.iv_show_pw:
                // The masked state is exactly text class plus password variation. That state
                // switches to the visible-password variation with the open-eye icon, and any other
                // input type switches back to masked.
                if (et_password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    iv_show_pw.setImageResource(R.mipmap.icon_showpw);
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_show_pw.setImageResource(R.mipmap.icon_notshowpw);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.checkbox:
                // Copies the box's state after the click toggles it.
                isAgree = mCheckBox.isChecked();
                break;
            case R.id.tv_agree_sanmao:
                // Opens the user agreement page in the in-app web screen.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("url", APICommons.URL_AGREE);
                startActivity(intent);
                break;
            case R.id.tv_sign_up:   //注册
                // Sign-up checks the box directly, so it follows the visible tick and not the
                // isAgree flag.
                if (!mCheckBox.isChecked()) {
                    ToastUtil.showShortToast(this, R.string.can_not_continue_unless_agree_deal);
                    return;
                }
                // All three inputs are trimmed, so a password's leading and trailing spaces are
                // dropped before the length and space checks.
                String phone_number = et_phone_number.getText().toString().trim();
                String auth_code = et_auth_code.getText().toString().trim();
                String password = et_password.getText().toString().trim();

                //1、检查手机号码格式是否正确
                if (CheckUtil.checkPhoneNumber(this, phone_number)) {
                    //2、检查验证码是否填写
                    if (auth_code != null && auth_code.length() != 0) {
                        //3、检查密码是否为空
                        if (password.length() == 0) {
                            ToastUtil.showShortToast(this, R.string.pwd_can_not_be_success);
                            return;
                        }
                        //4、检查密码是否为6到18位
                        if (password.length() < 6 || password.length() > 18) {
                            // Length counts after trimming: "abc12" (5) and a 19-character
                            // password are rejected, while "abc123" (6) passes to the space check.
                            ToastUtil.showShortToast(this, R.string.pwd_must_be_six_to_eighty);
                        } else {
                            // Inner spaces remain after trimming, so "abc 123" reaches here and is
                            // rejected.
                            if (password.contains(" ")) {
                                ToastUtil.showShortToast(this, R.string.pwd_can_not_contain_space);
                            } else {
                                String url = APICommons.URL_SIGNUP;
                                JsonAbsRequest<RegisterResponseBean> request = new JsonAbsRequest<RegisterResponseBean>(url) {
                                };
                                request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<RegisterResponseBean>() {
                                    @Override
                                    public void onStart(AbstractRequest<RegisterResponseBean> request) {
                                        // The wait dialog shows at start and is dismissed in
                                        // onEnd, which closes it whether the request succeeded or
                                        // failed.
                                        mDialogUtil.show();
                                    }


                                    @Override
                                    public void onSuccess(RegisterResponseBean registerResponseBean, Response<RegisterResponseBean> response) {
                                        LogUtil.i("注册返回数据==", registerResponseBean.toString());
                                        if (registerResponseBean.getErrorCode().equals("1")) {
                                            // getData picks which of two success messages to show,
                                            // depending on whether the current time is before a
                                            // fixed cutoff.
                                            if (getData()) {
                                                ToastUtil.showShortToast(PhoneSignInActivity.this, R.string.register_success_temp);
                                            } else {
                                                ToastUtil.showShortToast(PhoneSignInActivity.this, R.string.register_success);
                                            }
                                            //注册成功，界面跳转
                                            LoginAccountInfo info = registerResponseBean.getResult().getInfo();
                                            // The returned account is stored and login type 0
                                            // saved before the event is posted, so anything
                                            // reacting to the event can already read the stored
                                            // user.
                                            SharedPreferencesUtil.setUserInfo(info);
                                            SharedPreferencesUtil.saveType(0);
                                            LogUtil.i("返回数据", info.toString());
                                            // Delivers the new account to every subscriber
                                            // registered on the default EventBus.
                                            EventBus.getDefault().post(info);
                                            finish();
                                        } else {
                                            ToastUtil.showShortToast(PhoneSignInActivity.this, registerResponseBean.getErrorMsg());
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, Response<RegisterResponseBean> response) {
                                        ToastUtil.showShortToast(PhoneSignInActivity.this, R.string.register_lose_efficacy);
                                    }

                                    @Override
                                    public void onEnd(Response<RegisterResponseBean> response) {
                                        mDialogUtil.dismiss();
                                    }
                                });

                                // The body sends the code, phone number, password, device
                                // identifier and the platform label "android".
                                SignUpRequestBean.Param param = new SignUpRequestBean.Param(auth_code, phone_number, password, IMEI, "android");
                                request.setHttpBody(new JsonBody(new SignUpRequestBean(param)));
                                LiteHttpUtils.getInstance().executeAsync(request);
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(this, R.string.security_code_can_not_be_null);
                    }
                }

                break;
            case R.id.tv_have_id:   //已有帐号
                // Finishing after opening the login screen means back does not return to this
                // form.
                startActivity(mContext, LoginActivity.class);
                finish();
                break;
        }
    }

    /**
     * Returns true only when the current time, formatted and parsed to whole seconds, is strictly
     * earlier than the fixed cutoff in str2. An equal time or a later time returns false.
     */
    private boolean getData() {

        String str1 = "";
        // An hour of 24 is accepted by the default lenient parser and rolls over to midnight of
        // the next day.
        String str2 = "2016-05-27 24:00:00";

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        str1 = formatter.format(curDate);

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        boolean flag = false;
        try {
            // If either parse throws, the error is printed and that Calendar keeps the instance
            // time it had when created.
            c1.setTime(df.parse(str1));
            c2.setTime(df.parse(str2));
        } catch (ParseException e) {
            System.err.println("格式不正确");
        }
        int result = c1.compareTo(c2);
        if (result == 0)
            System.out.println("c1相等c2");
        else if (result < 0) {

            flag = true;
        } else
            flag = false;
        return flag;
    }

    /**
     * Builds an explicit intent for the given class, using the given context as its package
     * context, and starts it from this activity.
     */
    public void startActivity(Context context, Class clazz) {
        Intent intent = new Intent(context, clazz);
        startActivity(intent);
    }
}
