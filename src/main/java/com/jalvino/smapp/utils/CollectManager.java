/*
 * Adds or removes a favourite by sending a JSON POST with the access token and a (favId, type)
 * pair through the shared LiteHttp instance. Both calls check the token first: with no token,
 * adding opens the login screen, while cancelling only shows a toast. Results go to a single
 * OnCollectFinish listener. Each callback reads that field when the response arrives and skips it
 * when it is null.
 */
package com.jalvino.smapp.utils;

import android.content.Context;
import android.content.Intent;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.CancelCollectRequest;
import com.jalvino.smapp.bean.request.CollectRequest;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.view.mine.LoginActivity;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

/**
 * 用于统一处理收藏请求相关业务，新增收藏/取消收藏
 *
 */

public class CollectManager {

    /**
     * Values for the type argument of addCollect and cancelCollect.
     */
    public static final int STATEGY = 5;
    public static final int SCENIC = 1;

    private String mAddUrl= APICommons.URL_ADD_COLLECT;
    private String mCancelUrl  =APICommons.URL_CANCEL_COLLECT;

    private Context mContext;
    /**
     * Optional; every callback checks it for null, so responses are dropped when none is set.
     */
    private OnCollectFinish listener;

    //构造方法
    public CollectManager(Context context){
        mContext = context;
    }

    //新增收藏
    public void addCollect(int favId ,int type){
        String token = EncryptionManager.getAccessToken(mContext);
        // An empty token means no login, so no request is sent.
        if(token.equals("")){
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            ToastUtil.showShortToast(mContext, R.string.collect_must_be_login);
        }else{
            // The trailing {} creates an anonymous subclass, so BaseResponseBean is kept as the
            // generic type the response is parsed into.
            JsonAbsRequest<BaseResponseBean> request = new JsonAbsRequest<BaseResponseBean>(mAddUrl) {};
            request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<BaseResponseBean>() {
                @Override
                public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                    super.onSuccess(baseResponseBean, response);
                    LogUtil.i("增加收藏返回的数据", baseResponseBean.toString());
                    // The listener is read only when the response arrives, so one set after the
                    // call still receives the result.
                    if(listener!=null){
                        listener.addcollectSuccess(baseResponseBean);
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                    super.onFailure(e, response);
                    if(listener!=null){
                        listener.addcollectFailed();
                    }
                }
            });
            CollectRequest.Param param = new CollectRequest.Param(favId,type);
            // The body is the token plus the favourite id and type, serialised as JSON.
            request.setHttpBody(new JsonBody(new CollectRequest(token,param)));
            LogUtil.i("测试收藏数据", request.getHttpBody().toString()+"++++++++"+request.toString());
            // Runs asynchronously, so addCollect returns before either callback fires.
            LiteHttpUtils.getInstance().executeAsync(request);
        }

    }

    //取消收藏
    public void cancelCollect(int favId,int type){
        String token = EncryptionManager.getAccessToken(mContext);
        if(token.equals("")){
            // Unlike addCollect, a missing token here only shows the toast and does not open the
            // login screen.
            ToastUtil.showShortToast(mContext, R.string.collect_must_be_login);
        }else{
            JsonAbsRequest<BaseResponseBean> request = new JsonAbsRequest<BaseResponseBean>(mCancelUrl) {};
            request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<BaseResponseBean>() {
                @Override
                public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                    super.onSuccess(baseResponseBean, response);
                    LogUtil.i("取消收藏返回的数据", baseResponseBean.toString());
                    if (listener!=null){
                        listener.cancelcollectSuccess(baseResponseBean);
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                    super.onFailure(e, response);
                    if (listener!=null){
                        listener.cancelcollectFailed();
                    }
                }
            });
            CancelCollectRequest.Param param = new CancelCollectRequest.Param(favId,type);
            request.setHttpBody(new JsonBody(new CancelCollectRequest(token,param)));
            // Takes the same async path as addCollect, but with the cancel URL and the cancel
            // request body.
            LiteHttpUtils.getInstance().executeAsync(request);
        }
    }

    //收藏回调接口
    public interface OnCollectFinish{

        /**
         * Each request ends in its success callback with the parsed body, or in its failure
         * callback with no error details passed on.
         */
        void addcollectSuccess(BaseResponseBean baseResponseBean);

        void addcollectFailed();

        void cancelcollectSuccess(BaseResponseBean baseResponseBean);

        void cancelcollectFailed();
    }

    /**
     * Replaces any earlier listener; each manager holds only one.
     */
    public void setOnCollectFinish (OnCollectFinish listener){
        this.listener = listener;
    }
}
