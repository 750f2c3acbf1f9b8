/*
 * Shows a form where the user reports an error about a scenic spot and posts it as suggestion
 * feedback. onCreate reads the scenic id from the Intent, then initView wires the back and submit
 * buttons and reads the access token once. On submit, blank input is rejected with a toast.
 * Otherwise a progress dialog is shown and a JSON POST is sent asynchronously to
 * APICommons.URL_SUGGEST, and both callbacks dismiss the dialog. Only an errorCode of "1" counts
 * as success: it shows a thanks toast and closes the screen, while any other code shows the
 * server's message.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.SuggestRequest;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

public class ErrorMessageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mTitle;
    private TextView mSubmitTv;
    private Context mContext;
    private EditText mInputEt;
    private String mUrl;
    private String accessToken;
    private int scenicId;
    private DialogUtil mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_message);
        // If the Intent carries no "scenicId" extra, the id falls back to 0.
        scenicId = getIntent().getIntExtra("scenicId", 0);
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mContext = this;
        mUrl = APICommons.URL_SUGGEST;
        mDialog = new DialogUtil(mContext);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(this);
        mTitle.setText(R.string.error_message);

        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mSubmitTv.setOnClickListener(this);

        mInputEt = (EditText) findViewById(R.id.et_input_text);
        // The token is read only once, here, so every submit from this screen uses the value held
        // when the screen was created.
        accessToken = EncryptionManager.getAccessToken(mContext);
    }

    @Override
    public void onClick(View view) {
        // This one listener serves both the back icon and the submit text, told apart by view id;
        // a click on any other view does nothing.
        switch (view.getId()) {
            case R.id.iv_exit:          //返回
                finish();
                break;
            case R.id.tv_submit:        //提交
                submit();
                break;
        }
    }

    /**
     * 提交反馈内容
     */
    private void submit() {
        String submitText = mInputEt.getText().toString().trim();
        // Because the text is trimmed first, input made only of spaces, such as "   ", becomes ""
        // and is rejected before any dialog or request.
        if (submitText == null || submitText.equals("")) {
            ToastUtil.showShortToast(this, R.string.please_describe_error);
            return;
        }
        // The dialog is shown before the asynchronous call, and both onSuccess and onFailure
        // dismiss it, so it stays visible until the server answers or the request fails.
        mDialog.show();
        // The empty anonymous subclass keeps BaseResponseBean in the generic supertype, where JSON
        // parsing can read it back as the response type.
        JsonAbsRequest<BaseResponseBean> request = new JsonAbsRequest<BaseResponseBean>(mUrl) {
        };
        request.setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                        super.onSuccess(baseResponseBean, response);
                        mDialog.dismiss();
                        // A response counts as success only when errorCode is the string "1"; any
                        // other value leaves the screen open so the user can edit and resend.
                        if (baseResponseBean.getErrorCode().equals("1")) {
                            LogUtil.i("景区错误", baseResponseBean.toString());
                            ToastUtil.showShortToast(ErrorMessageActivity.this, R.string.tks_your_feedback);
                            finish();
                        } else {
                            ToastUtil.showShortToast(ErrorMessageActivity.this, baseResponseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                        super.onFailure(e, response);
                        mDialog.dismiss();
                        // Any HttpException ends up here, and the user sees only the generic
                        // network-unusable message.
                        ToastUtil.showShortToast(ErrorMessageActivity.this, R.string.network_unusable);
                    }
                });
        // The typed text is sent together with a fixed category label, and the SuggestRequest body
        // bundles it with the access token.
        SuggestRequest.Param param = new SuggestRequest.Param(submitText, "景区错误反馈");
        request.setHttpBody(new JsonBody(new SuggestRequest(accessToken, param)));
        // The call returns at once, and the listener above runs later, when the response arrives.
        LiteHttpUtils.getInstance().executeAsync(request);
    }
}
