/*
 * Shows a full-width sharing sheet at the bottom of the screen with four share targets, a
 * favourite toggle, an error report, copy-link and cancel. The is_fav field is the dialog's
 * favourite state: it picks the star icon in onCreate, chooses between adding and removing in
 * collect(), and is updated when the server confirms either request. After a confirmed change, the
 * host learns the new state either through onCollectedSuccess, when it is a
 * BaseScenicDetailsActivity, or through an EventBus String, when it is a SpotPlayActivity. The
 * five-argument constructor leaves scenicId, type and is_fav at 0, so the dialog opens in the
 * not-favourite state.
 */
package com.jalvino.smapp.widget.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.utils.CollectManager;
import com.jalvino.smapp.utils.ShareUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.view.SpotPlayActivity;
import com.jalvino.smapp.view.scenicdetails.BaseScenicDetailsActivity;
import com.jalvino.smapp.view.scenicdetails.ErrorMessageActivity;

import de.greenrobot.event.EventBus;

public class ShareDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private View shareToWeiXin;
    private View shareToCircleFriend;
    private View shareToSina;
    private View shareToQQ;
    private View collect;
    private ImageView collectIv;
    private View reportError;
    private View copyLink;
    private View cancel;

    private DisplayMetrics metrics;
    private String picUrl;
    private String title;
    private String linkUrl;
    private int scenicId;
    private int type;

    /**
     * 0 means not a favourite and 1 means a favourite, as set by the collect callbacks.
     */
    private int is_fav;

    private CollectManager collectManager;

    /**
     * Host hook that runs only after a favourite has been added successfully, not after one is
     * removed.
     */
    public interface OnCollectClick{
        void clickCollect();
    }

    private OnCollectClick clickCollectListener;

    public void setOnCollectClick (OnCollectClick listener){
        this.clickCollectListener = listener;
    }

    public ShareDialog(Context context, String title, String picUrl, String linkUrl, DisplayMetrics metrics) {
        super(context, R.style.shareDialog);
        mContext = context;
        this.metrics = metrics;
        this.title = title;
        this.picUrl = picUrl;
        this.linkUrl = linkUrl;
        // Only the two constructors that take share data create a CollectManager; with the others,
        // the favourite button would have no manager to call.
        collectManager = new CollectManager(mContext);
    }

    public ShareDialog(Context context, String title, String picUrl, String linkUrl, DisplayMetrics metrics, int scenicId, int type, int is_fav) {
        super(context, R.style.shareDialog);
        mContext = context;
        this.metrics = metrics;
        this.title = title;
        this.picUrl = picUrl;
        this.linkUrl = linkUrl;
        this.type = type;
        this.is_fav = is_fav;
        this.scenicId = scenicId;
        collectManager = new CollectManager(mContext);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShareDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        init(metrics);
        shareToWeiXin = findViewById(R.id.ll_share_to_weixin);
        shareToCircleFriend = findViewById(R.id.ll_share_to_friend_circle);
        shareToSina = findViewById(R.id.ll_share_to_sina);
        shareToQQ = findViewById(R.id.ll_share_to_qq);
        collect = findViewById(R.id.ll_faver);
        collectIv = (ImageView) findViewById(R.id.iv_collect);
        reportError = findViewById(R.id.ll_report_error);
        copyLink = findViewById(R.id.ll_copy_link);
        cancel = findViewById(R.id.tv_share_dialog_cancel);
        // Only 0 shows the empty star; every other value shows the filled one.
        if (is_fav == 0) {
            collectIv.setImageResource(R.mipmap.icon_faver);
        } else {
            collectIv.setImageResource(R.mipmap.icon_favered);
        }
        shareToWeiXin.setOnClickListener(this);
        shareToCircleFriend.setOnClickListener(this);
        shareToSina.setOnClickListener(this);
        shareToQQ.setOnClickListener(this);
        collect.setOnClickListener(this);
        reportError.setOnClickListener(this);
        copyLink.setOnClickListener(this);
        cancel.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_faver:
                this.collect();
                break;

            case R.id.ll_report_error:
                Intent intent = new Intent(mContext, ErrorMessageActivity.class);
                // The id goes in as an int extra, whereas ScenicDetailDialog sends its id as a
                // String.
                intent.putExtra("scenicId", scenicId);
                mContext.startActivity(intent);
                break;

            // Only cancel closes the dialog; sharing, copying and the favourite toggle leave it
            // open.
            case R.id.tv_share_dialog_cancel:
                dismiss();
                break;

            case R.id.ll_share_to_weixin:
                share(ShareUtil.WEIXIN);
                break;

            case R.id.ll_share_to_friend_circle:
                share(ShareUtil.WEIXIN_CIRCLE);
                break;

            case R.id.ll_share_to_sina:
                share(ShareUtil.SINA);
                break;

            case R.id.ll_share_to_qq:
                share(ShareUtil.QQ);
                break;

            case R.id.ll_copy_link:
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip's label is the title and its text is the link URL.
                clipboard.setPrimaryClip(ClipData.newPlainText(title, linkUrl));
                ToastUtil.showShortToast(mContext, R.string.copy_link_success);
                break;
        }
    }

    private void share(int platform) {
        // Casts the context to Activity, so a share works only when the dialog was built with an
        // Activity; the title serves as both the share title and the share text.
        ShareUtil.directShare((Activity) mContext, title, linkUrl, title, picUrl, platform);
    }

    private void collect(){
        // The listener is registered again on every click, before the request is made, so the
        // result is reported to this dialog's handlers.
        collectManager.setOnCollectFinish(new CollectManager.OnCollectFinish() {
            @Override
            public void addcollectSuccess(BaseResponseBean baseResponseBean) {
                // An error code of "1" means success; any other code shows the server's own
                // message and leaves is_fav unchanged.
                if (baseResponseBean.getErrorCode().equals("1")) {
                    ToastUtil.showShortToast(mContext, R.string.collect_success);
                    is_fav = 1;
                    collectIv.setImageResource(R.mipmap.icon_favered);
                    // 通知宿主收藏已完成
                    if (clickCollectListener != null) {
                        clickCollectListener.clickCollect();
                    }
                    if(mContext instanceof BaseScenicDetailsActivity){
                        ((BaseScenicDetailsActivity)mContext).onCollectedSuccess(is_fav);
                    } else if (mContext instanceof SpotPlayActivity) {
                        // A SpotPlayActivity host receives the state as the String "1" on the
                        // default EventBus.
                        EventBus.getDefault().post(String.valueOf(is_fav));
                    }
                } else {
                    ToastUtil.showShortToast(mContext, baseResponseBean.getErrorMsg());
                }
            }

            @Override
            public void addcollectFailed() {
                ToastUtil.showShortToast(mContext, R.string.collect_failed);
            }

            @Override
            public void cancelcollectSuccess(BaseResponseBean baseResponseBean) {
                // Same success check as for adding; on success the state goes back to 0 and the
                // empty star.
                if (baseResponseBean.getErrorCode().equals("1")) {
                    ToastUtil.showShortToast(mContext, R.string.cancel_collect_success);
                    is_fav = 0;
                    collectIv.setImageResource(R.mipmap.icon_faver);
                    if(mContext instanceof BaseScenicDetailsActivity){
                        ((BaseScenicDetailsActivity)mContext).onCollectedSuccess(is_fav);
                    } else if (mContext instanceof SpotPlayActivity) {
                        EventBus.getDefault().post(String.valueOf(is_fav));
                    }
                } else {
                    ToastUtil.showShortToast(mContext, baseResponseBean.getErrorMsg());
                }
            }

            @Override
            public void cancelcollectFailed() {
                ToastUtil.showShortToast(mContext, R.string.cancel_collect_failed);
            }
        });


        // The request depends on the current state: 0 (or anything other than 1) sends addCollect,
        // and 1 sends cancelCollect, for the same scenicId and type.
        if (is_fav != 1) {
            collectManager.addCollect(scenicId, type);

        } else {
            collectManager.cancelCollect(scenicId, type);
        }
    }

    private void init (DisplayMetrics metrics){
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        // The window spans the full screen width and is anchored at the bottom, like
        // DownloadDialog.
        wl.width = metrics.widthPixels;
        Log.i("tester", "屏幕宽度：" + String.valueOf(metrics.widthPixels));
        dialogWindow.setAttributes(wl);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

}
