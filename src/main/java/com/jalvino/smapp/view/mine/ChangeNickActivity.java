/*
 * Lets a signed-in user change the nickname. The account info arrives as the "info" extra, and
 * initView wires the title bar's back icon and a visible save label to onClick, where save runs
 * changeNick. changeNick checks the trimmed input, shows a progress dialog, and POSTs a JSON body
 * carrying the access token read in initView. On a server code of "1" it stores the nick locally
 * and returns it to the caller through setResult before finishing.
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
import com.jalvino.smapp.bean.request.ChangeNickRequest;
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

public class ChangeNickActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result code the caller can match in onActivityResult; the new nickname travels with it under
     * the "nick" extra.
     */
    public static final int CHANGE_NICK = 1004;//改昵称的返回码
    private ImageView mBackIv;
    private TextView mTitle;
    private TextView mSaveTv;
    private EditText mInputNick;
    private LoginAccountInfo mInfo;
    private Context mContext;
    private String mUrl;
    private DialogUtil mDialogUtil;
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        mInfo = (LoginAccountInfo) getIntent().getSerializableExtra("info");
        initView();
    }


    private void initView() {

        mUrl= APICommons.URL_CHANGE_NICK;
        mContext=ChangeNickActivity.this;
        mTitle= (TextView) findViewById(R.id.tv_title);
        mBackIv= (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(this);
        mTitle.setText(R.string.change_nick);
        mSaveTv= (TextView) findViewById(R.id.tv_right);
        mSaveTv.setOnClickListener(this);
        mSaveTv.setText(R.string.save);
        mSaveTv.setVisibility(View.VISIBLE);
        mInputNick= (EditText) findViewById(R.id.et_input_new_nick);

        mDialogUtil=new DialogUtil(mContext,getResources().getString(R.string.modify_nick));

        // Read once when the screen is built, so every save from this screen sends the same token.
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
                changeNick();
                break;
        }
    }

    /**
     * 修改昵称
     * */
    private void changeNick() {
        final String nickName=mInputNick.getText().toString().trim();
        if(nickName.equals("")||nickName==null)
        {
            ToastUtil.showShortToast(this,R.string.nick_can_not_be_null);
            return;
        }
        // Accepted lengths are 5 through 19 characters after trimming: "abcd" (4) and a
        // 20-character name both get the format-error toast.
        if(nickName.length()<=4||nickName.length()>=20)
        {
            ToastUtil.showShortToast(this,R.string.nick_format_error);
            return;
        }

        // Shown before the request is queued; onEnd below dismisses it whether the call succeeded
        // or failed.
        mDialogUtil.show();
        JsonAbsRequest<BaseResponseBean> request=new JsonAbsRequest<BaseResponseBean>(mUrl) {};
        request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<BaseResponseBean>() {
            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                super.onSuccess(baseResponseBean, response);
                LogUtil.i("修改昵称",baseResponseBean.toString());
                // The server signals success with the string "1" in its error code; any other code
                // shows the server's own message and keeps the screen open so the user can edit
                // and retry.
                if(baseResponseBean.getErrorCode().equals("1"))
                {
                    ToastUtil.showShortToast(ChangeNickActivity.this,R.string.nick_change_success);
                    SharedPreferencesUtil.saveNick(nickName);
                    Intent intent=new Intent();
                    intent.putExtra("nick",nickName);
                    // The result is set before finish so the caller receives CHANGE_NICK together
                    // with the new nick.
                    setResult(CHANGE_NICK,intent);
                    finish();
                }
                else
                {
                    ToastUtil.showShortToast(ChangeNickActivity.this,baseResponseBean.getErrorMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                super.onFailure(e, response);
                ToastUtil.showShortToast(ChangeNickActivity.this,R.string.network_unusable);
            }

            @Override
            public void onEnd(Response<BaseResponseBean> response) {
                super.onEnd(response);
                mDialogUtil.dismiss();
            }
        });

        // The nickname is the first argument; the other two values are passed as fixed literals on
        // every request.
        ChangeNickRequest.Param param=new ChangeNickRequest.Param(nickName,"",1);

        request.setHttpBody(new JsonBody(new ChangeNickRequest(accessToken,param)));

        // executeAsync returns at once; the outcome arrives only through the listener set above.
        LiteHttpUtils.getInstance().executeAsync(request);


    }





}
