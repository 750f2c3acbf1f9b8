/*
 * Shows the user's profile tab. When the view is created it reads the stored login info, fills in
 * the avatar, the name and the log-out control, and fetches an activity entry from the server;
 * that entry decides whether the answer row is shown. One click handler receives every tap and
 * checks the stored login each time. It sends logged-out users to the login screen and logged-in
 * users to the profile, collection or comment screens. Logging out overwrites the stored info with
 * an empty one, refetches the activity and resets the views by hand. The answer row opens a web
 * page built from the last fetched activity result plus the URL-encoded access token.
 */
package com.jalvino.smapp.view.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.ActivityRequest;
import com.jalvino.smapp.bean.response.ActivityResponse;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.view.BaseFragment;
import com.jalvino.smapp.view.WebActivity;
import com.jalvino.smapp.widget.viewpagerindicator.Displayer;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;

    private ImageView mUserHeadIv;
    private TextView mUserNameTv;
    private LinearLayout mCollectll;
    private LinearLayout mCommentll;
    private LinearLayout mDownloadll;
    private LinearLayout mSuggestll;
    private LinearLayout mSettingll;
    private TextView mLogOutTv;
    private DisplayImageOptions options;
    /**
     * Held in a field so the button listeners, which are created before the dialog exists, can
     * dismiss the dialog that create() returns.
     */
    private AlertDialog mDialog;
    /**
     * Request code for the login and profile screens opened from the avatar or the name.
     */
    private static final int MINE_CODE = 1003;
    private LinearLayout mAnswerLl;
    private TextView mAnswerTv;
    /**
     * Last activity result from getActivityInfo. It stays null until a success response with error
     * code "1" arrives, and it is read when the answer entry is tapped.
     */
    private ActivityResponse.Result mResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Avatar image options: cached in memory and on disk, with head_fail shown both for a
        // failed load and for an empty URI. They are built once here, before onCreateView uses
        // them.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.mipmap.head_fail)
                .showImageForEmptyUri(R.mipmap.head_fail)
                .displayer(new Displayer(0))
                .build();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_mine, null);
        mUserHeadIv = (ImageView) view.findViewById(R.id.iv_head);
        mUserNameTv = (TextView) view.findViewById(R.id.tv_uesrname);
        mCollectll = (LinearLayout) view.findViewById(R.id.ll_my_collect);
        mCommentll = (LinearLayout) view.findViewById(R.id.ll_my_comment);
        mDownloadll = (LinearLayout) view.findViewById(R.id.ll_my_download);
        mSuggestll = (LinearLayout) view.findViewById(R.id.ll_suggest);
        mSettingll = (LinearLayout) view.findViewById(R.id.ll_setting);
        mLogOutTv = (TextView) view.findViewById(R.id.tv_log_out);
        mAnswerLl = (LinearLayout) view.findViewById(R.id.ll_answer);
        mAnswerTv = (TextView) view.findViewById(R.id.tv_answer);

        mUserHeadIv.setOnClickListener(this);
        mUserNameTv.setOnClickListener(this);
        mCollectll.setOnClickListener(this);
        mCommentll.setOnClickListener(this);
        mDownloadll.setOnClickListener(this);
        mSuggestll.setOnClickListener(this);
        mSettingll.setOnClickListener(this);
        mLogOutTv.setOnClickListener(this);
        // The listener goes on mAnswerTv, not on its row mAnswerLl, so only the text is tappable.
        mAnswerTv.setOnClickListener(this);

        // The saved account is read on every view creation, so the tab reflects a login or logout
        // that happened while the view was gone; this call also starts the activity request.
        refreshUI(SharedPreferencesUtil.getUserInfo());
        return view;
    }

    @Override
    public void onClick(View view) {
        // Login state is reread from storage on each tap rather than cached, so it follows any
        // change made by other screens.
        LoginAccountInfo info = SharedPreferencesUtil.getUserInfo();
        boolean isLogin = isLogin(info);
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.tv_uesrname:
                if (!isLogin) {
                    startActivityForResult(mContext, LoginActivity.class);
                } else {
                    startActivityForResult(mContext, PersonDataActivity.class);
                }
                break;
            case R.id.tv_log_out:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(R.string.are_you_sure);
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A fresh LoginAccountInfo overwrites the saved one, which is how logout
                        // is recorded. The views are then reset here directly instead of through
                        // refreshUI, and the answer row is hidden as well.
                        LoginAccountInfo info = new LoginAccountInfo();

                        SharedPreferencesUtil.setUserInfo(info);
                        mDialog.dismiss();
                        // The request is asynchronous: the row is hidden below right away, and the
                        // response may show it again if the server returns a titled result.
                        getActivityInfo();
                        mLogOutTv.setVisibility(View.INVISIBLE);
                        mAnswerLl.setVisibility(View.INVISIBLE);
                        mUserNameTv.setText("点击登录");
                        mUserHeadIv.setImageResource(R.mipmap.head_fail);

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mDialog.dismiss();
                    }
                });
                mDialog = builder.create();
                mDialog.show();
                break;

            // Collections and comments need a login. Logged-out users get a toast and a plain
            // start of the login screen, without a request code.
            case R.id.ll_my_collect:
                if (!isLogin) {
                    ToastUtil.showShortToast(getActivity(), R.string.please_login_first);
                    startActivity(mContext, LoginActivity.class);
                } else {
                    startActivity(mContext, MyCollectActivity.class);
                }
                break;
            case R.id.ll_my_comment:
                if (!isLogin) {
                    ToastUtil.showShortToast(getActivity(), R.string.please_login_first);
                    startActivity(mContext, LoginActivity.class);
                } else {
                    startActivity(mContext, MyCommentActivity.class);
                }
                break;
            // Downloads, suggestions and settings open regardless of login.
            case R.id.ll_my_download:
                startActivity(mContext, MyDownloadActivity.class);
                break;
            case R.id.ll_suggest:
                startActivity(mContext, SuggestActivity.class);
                break;
            case R.id.ll_setting:
                startActivity(mContext, SettingActivity.class);
                break;
            case R.id.tv_answer:
                Intent intent = new Intent(mContext, WebActivity.class);
                String accessToken = EncryptionManager.getAccessToken(mContext);
                try {
                    // Example: a token of a+b and a result URL of page.html give the url extra
                    // page.html?access_token=a%2Bb, because URLEncoder turns + into %2B.
                    accessToken = URLEncoder.encode(accessToken, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra("url", mResult.getUrl() + "?access_token=" + accessToken);
                LogUtil.i("跳转url",mResult.getUrl());

                intent.putExtra("title", mResult.getTitle());
                intent.putExtra("short_note", mResult.getShort_info());
                intent.putExtra("image_url", mResult.getImage_url());
                startActivity(intent);
                break;
        }
    }

    /**
     * Passes the saved account as the info extra and tags the launch with MINE_CODE, so the result
     * comes back to this fragment's onActivityResult.
     */
    public void startActivityForResult(Context context, Class activity) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("info", SharedPreferencesUtil.getUserInfo());
        startActivityForResult(intent, MINE_CODE);
    }

    /**
     * Starts the given class with an intent that carries no extras, through the fragment.
     */
    public void startActivity(Context context, Class activity) {
        Intent intent = new Intent(context, activity);
        startActivity(intent);
    }

    /**
     * Counts as logged in only when uid is set and account is non-empty; an account of "" gives
     * false.
     */
    public boolean isLogin(LoginAccountInfo info) {
        if (info.uid != null && info.account.length() != 0) {
            return true;
        }
        return false;
    }

    /**
     * First starts a new activity request, then fills the header from info, which must not be null
     * because its fields and toString are read. In the logged-out branch the answer row is left
     * for that request's callbacks to show or hide.
     */
    public void refreshUI(LoginAccountInfo info) {
        getActivityInfo();
        if (isLogin(info)) {
            // thirdImg is loaded as the image URI; a null or empty value shows head_fail through
            // the empty-URI option.
            ImageLoader.getInstance().displayImage(info.thirdImg, mUserHeadIv, options);
            mUserNameTv.setText(info.nickName);
            mLogOutTv.setVisibility(View.VISIBLE);
        } else {
            mLogOutTv.setVisibility(View.INVISIBLE);
            mUserNameTv.setText("点击登录");
            mUserHeadIv.setImageResource(R.mipmap.head_fail);
        }
        LogUtil.i("保存的info数据",info.toString());
    }

    /**
     * Posts the activity request asynchronously. The callbacks set mResult and decide whether the
     * answer row is visible.
     */
    public void getActivityInfo() {
        String accessToken = EncryptionManager.getAccessToken(getActivity());
        ActivityRequest bean;
        // A null or empty token sends the request without a token.
        if (accessToken == null || accessToken.equals("")) {
            bean = new ActivityRequest();
        } else {
            bean = new ActivityRequest(accessToken);
        }
        // The empty braces make an anonymous subclass, which records ActivityResponse as the type
        // argument of its generic superclass.
        JsonAbsRequest<ActivityResponse> request = new JsonAbsRequest<ActivityResponse>(APICommons.URL_GET_ACTIVITY, bean) {
        };
        request.setHttpListener(new HttpListener<ActivityResponse>() {
            @Override
            public void onSuccess(ActivityResponse activityResponse, Response<ActivityResponse> response) {
                super.onSuccess(activityResponse, response);
                // Error code "1" means success. Any other code hides the row and toasts the
                // server's message.
                if (activityResponse.getErrorCode().equals("1")) {
                    mResult = activityResponse.getResult();
                    // The row is shown only for a result with a non-empty title, yet the text
                    // displayed is the bar title.
                    if (mResult == null || mResult.getTitle() == null || mResult.getTitle().equals("")) {
                        mAnswerLl.setVisibility(View.GONE);
                    } else {
                        mAnswerLl.setVisibility(View.VISIBLE);
                        mAnswerTv.setText(mResult.getBar_title());
                    }

                }else {
                    mAnswerLl.setVisibility(View.GONE);
                    ToastUtil.showShortToast(getActivity(), activityResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ActivityResponse> response) {
                super.onFailure(e, response);
                LogUtil.i("异常",e.getMessage());
                // A network failure hides the row as well, so it cannot be tapped after a failed
                // refresh.
                mAnswerLl.setVisibility(View.GONE);
                ToastUtil.showShortToast(getActivity(), R.string.network_unusable);
            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }
}
