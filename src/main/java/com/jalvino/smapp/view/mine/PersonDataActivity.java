/*
 * Shows and edits the signed-in account's profile: avatar, login name, nickname, password and
 * logout. The account arrives as the "info" extra and is passed on to the nickname and password
 * screens, and a returned nickname is written back into it. A new avatar goes from camera or
 * gallery to the system crop screen, then to a PNG on external storage, then to a multipart
 * upload, then to a JSON update request carrying the returned URL. The image is shown and stored
 * only after the server accepts that update. Leaving the screen, by the back icon or by
 * destruction, posts the stored user info on EventBus, and logout posts an empty account.
 */
package com.jalvino.smapp.view.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.ChangeNickRequest;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.bean.response.ChangeHeadViewResponse;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.DisplayImageOptionManager;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.widget.viewpagerindicator.Displayer;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料设置页面
 */
public class PersonDataActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private TextView mTitle;
    private ImageView mBackIv;
    private ImageView mHeadIv;
    private TextView mLoginNameTv;
    private TextView mNickName;
    private TextView mPasswordTv;
    private TextView mBackTv;
    private LinearLayout mHeadLl;
    private LinearLayout mLoginNameLl;
    private LinearLayout mNickNameLl;
    private LinearLayout mPasswordLl;

    /**
     * Account passed in by the caller; initUI and changeHeadView read it, and its nickName is
     * replaced when the nickname screen returns.
     */
    private LoginAccountInfo mInfo;
    /**
     * Logout confirmation; its positive button replaces the saved user with an empty account.
     */
    private AlertDialog mDialog;
    /**
     * Bottom sheet offering camera, gallery or cancel for a new avatar.
     */
    private Dialog mSelectDialog;
    private TextView mShootNewTv;
    private TextView mSelectNewTv;
    private TextView mCancheTv;

    public static final int CHANGEHEAD = 2;


    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes: PHOTO_RESULT for the crop, PHOTO_ZOOM for the gallery pick and TAKE_PHOTO for
     * the camera; onActivityResult routes on these.
     */
    public static final int PHOTO_RESULT = 2;
    /**
     * 系统常量
     */
    public static final int PHOTO_ZOOM = 0;
    public static final int TAKE_PHOTO = 1;
    /**
     * File name, relative to the external storage root, that the camera writes to; camera() sets
     * it and onActivityResult rebuilds it into a path.
     */
    private String imageDir;
    private DialogUtil mDialogUtil;
    private String accessToken;
    private DisplayImageOptions options;
    public static final int CHANGEMNICK = 1;
    /**
     * Request code for the nickname and password screens; onActivityResult does not test it and
     * goes by resultCode instead.
     */
    public static final int PERSON_DATA = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_data);
        // Must be read before initView, because initUI uses mInfo straight away.
        mInfo = (LoginAccountInfo) getIntent().getSerializableExtra("info");
        // initView assigns mContext, which initDialog passes to both dialog constructors, so this
        // order matters.
        initView();
        initDialog();
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.are_you_sure);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout stores a fresh, empty account and broadcasts it, so listeners see the
                // user as signed out before the screen closes.
                LoginAccountInfo info = new LoginAccountInfo();
                SharedPreferencesUtil.setUserInfo(info);
                mDialog.dismiss();
                EventBus.getDefault().post(info);
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        mDialog = builder.create();

        mSelectDialog = new Dialog(mContext, R.style.dialog_head_view);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_headview_select, null);
        mShootNewTv = (TextView) view.findViewById(R.id.tv_shoot_new);
        mSelectNewTv = (TextView) view.findViewById(R.id.tv_select_new);
        mCancheTv = (TextView) view.findViewById(R.id.tv_cancel);

        mShootNewTv.setOnClickListener(this);
        mSelectNewTv.setOnClickListener(this);
        mCancheTv.setOnClickListener(this);
        mSelectDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = mSelectDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.buttom_dialog);
        // Setting y to the full display height and width to MATCH_PARENT pins the sheet to the
        // bottom edge across the whole width.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mSelectDialog.onWindowAttributesChanged(lp);
    }

    private void initView() {
        mContext = this;
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.person_data_set);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mDialogUtil = new DialogUtil(mContext);

        mHeadIv = (ImageView) findViewById(R.id.iv_head);
        mLoginNameTv = (TextView) findViewById(R.id.tv_login_name);
        mNickName = (TextView) findViewById(R.id.tv_nick_name);
        mPasswordTv = (TextView) findViewById(R.id.tv_password);
        mBackTv = (TextView) findViewById(R.id.tv_log_out);
        mHeadLl = (LinearLayout) findViewById(R.id.ll_head_view);
        mLoginNameLl = (LinearLayout) findViewById(R.id.ll_login_name);
        mNickNameLl = (LinearLayout) findViewById(R.id.ll_nick_name);
        mPasswordLl = (LinearLayout) findViewById(R.id.ll_password);
        mHeadLl.setOnClickListener(this);
        mLoginNameLl.setOnClickListener(this);
        mNickNameLl.setOnClickListener(this);
        mPasswordLl.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        // Token sent with the avatar update in changeHeadView.
        accessToken = EncryptionManager.getAccessToken(mContext);
        // Header image options: cached in memory and on disk, with head_fail shown when the URL is
        // empty or loading fails.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.head_fail)//加载失败时的图片
                .showImageForEmptyUri(R.mipmap.head_fail)//没有图片资源时的默认图片
                .displayer(new Displayer(0))
                .build();

        initUI();
    }

    private void initUI() {
        // thirdImg holds the avatar URL; changeHeadView saves new ones through
        // SharedPreferencesUtil.saveThirdImage.
        ImageLoader.getInstance().displayImage(mInfo.thirdImg, mHeadIv, options);

        mLoginNameTv.setText(mInfo.account);
        mNickName.setText(mInfo.nickName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                // Hands the stored user info to EventBus subscribers so the calling screen can
                // refresh before this one closes.
                EventBus.getDefault().post(SharedPreferencesUtil.getUserInfo());
                finish();
                break;
            case R.id.tv_cancel:
                mSelectDialog.dismiss();
                break;
            case R.id.ll_head_view:
                mSelectDialog.show();
                break;
            case R.id.ll_nick_name:
                startActivityForResult(mContext, ChangeNickActivity.class);

                break;
            case R.id.ll_password:
                startActivityForResult(mContext, CreatePasswordActivity.class);

                break;
            case R.id.tv_log_out:
                mDialog.show();
                break;
            case R.id.tv_shoot_new:
                camera();
                break;
            case R.id.tv_select_new:
                gallery();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Posts on every destruction, so subscribers get the stored info even when the screen is
        // closed by system back rather than by the exit icon.
        EventBus.getDefault().post(SharedPreferencesUtil.getUserInfo());
        super.onDestroy();
    }

    /**
     * Overload taking a class: sends the current account as "info" and uses PERSON_DATA as the
     * request code, so results land in onActivityResult.
     */
    private void startActivityForResult(Context context, Class c) {
        Intent intent = new Intent(context, c);
        intent.putExtra("info", mInfo);
        startActivityForResult(intent, PERSON_DATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is tested before requestCode, so a CHANGE_NICK result from any launched
        // screen updates the nickname from the "nick" extra.
        if (resultCode == ChangeNickActivity.CHANGE_NICK) {
            String nickName = data.getStringExtra("nick");
            mInfo.nickName = nickName;
            mNickName.setText(nickName);
        } else if (resultCode == RESULT_OK) {
            // Both paths are built for every RESULT_OK result: photoFile points at the camera
            // output named by imageDir, and avatarFile at avatar.png in the storage root.
            File photoFile = new File(Environment.getExternalStorageDirectory() + "/" + imageDir);
            String storagePath = Environment.getExternalStorageDirectory().getPath();
            File avatarFile = new File(storagePath, "avatar.png");
            if (requestCode == PHOTO_ZOOM) {
                // The gallery returns a content URI, which goes straight to the crop screen.
                Uri uri = data.getData();
                photoZoom(uri);
            }
            if (requestCode == TAKE_PHOTO) {
                // The camera wrote to the file given as EXTRA_OUTPUT, so that file, not the result
                // intent, is cropped.
                Uri photoUri = Uri.fromFile(photoFile);
                photoZoom(photoUri);
            }
            if (requestCode == PHOTO_RESULT) {
                // The crop was asked for return-data, so the 250 by 250 bitmap arrives as the
                // "data" parcelable.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // 判断存储卡是否可以用，可用进行存储
                    if (hasSdcard()) {
                        // Any older avatar.png is removed before the new one is written.
                        if (avatarFile.exists()) {
                            avatarFile.delete();
                        }
                        Bitmap bitmap = extras.getParcelable("data");
                        try {
                            FileOutputStream out = new FileOutputStream(avatarFile);
                            // PNG is lossless, so the quality value 90 has no effect; the stream
                            // is flushed and closed before upload reads the file.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                            out.close();
                            // The upload starts only after a successful write; an IO failure is
                            // only logged and nothing is sent.
                            upload(storagePath + "/" + "avatar.png");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShortToast(this,R.string.no_found_sdcard);
                    }
                }
                try {
                    // Removes the camera temp file once the crop result has been handled.
                    if (photoFile != null) {
                        photoFile.delete();
                    } else if (avatarFile != null) {
                        avatarFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the saved avatar as a multipart POST to UPLOAD_IMAGE and shows the progress dialog
     * until a reply arrives; on success it passes the hosted URL to changeHeadView.
     */
    private void upload(String filePath) {
        File imageFile = new File(filePath);
        List<File> files = new ArrayList<File>();
        files.add(imageFile);
        mDialogUtil.show();
        String uploadUrl = APICommons.UPLOAD_IMAGE;
        HttpListener uploadListener = new HttpListener<String>(
                true, false, true) {
            @Override
            public void onSuccess(String t, Response<String> response) {
                LogUtil.i("成功返回的数据", t);
                Gson gson = new Gson();
                ChangeHeadViewResponse headViewResponse = gson.fromJson(t, ChangeHeadViewResponse.class);
                LogUtil.i("解析json", headViewResponse.toString());
                response.printInfo(); //output detail log  打印成功的请求状态
                mDialogUtil.dismiss();
                // Takes the first file's URL; with only one part sent, that is the avatar just
                // uploaded.
                String imageUrl = headViewResponse.getResult().getFiles().get(0).getUrl();
                // Rewrites the returned host prefix to the IMAGE_SERVER_SCENIC base before the URL
                // is saved or shown.
                imageUrl = imageUrl.replace("http:/203.0.113.10", APICommons.IMAGE_SERVER_SCENIC);
                changeHeadView(imageUrl);
                // The picker sheet closes only on success; after a failure it stays open for
                // another try.
                mSelectDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                mDialogUtil.dismiss();
                LogUtil.i("失败返回的数据", "失败");
                response.printInfo(); //打印失败的请求状态
            }

            @Override
            public void onUploading(AbstractRequest<String> request, long total, long len) {
            }
        };

        // 客户端文件对象，普通java的文件对象，或者android的文件对象都可以
        MultipartBody body = new MultipartBody();
        // Each file gets a part named image plus its index, so the single avatar is sent as
        // image0.
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            FilePart part = new FilePart("image" + i, f, "image/jpeg");
            body.addPart(part);
        }
        StringRequest request = new StringRequest(uploadUrl) {
        }
                .setMethod(HttpMethods.Post)
                .setHttpListener(uploadListener)
                .setHttpBody(body);
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    /**
     * Records the uploaded URL on the account by POSTing a JSON ChangeNickRequest to
     * URL_CHANGE_NICK, keeping the current nickname and passing 2 as its third parameter.
     */
    private void changeHeadView(final String imageUrl) {
        LogUtil.i("上传图片地址", imageUrl);

        String url = APICommons.URL_CHANGE_NICK;
        JsonAbsRequest<BaseResponseBean> request = new JsonAbsRequest<BaseResponseBean>(url) {
        };
        HttpListener<BaseResponseBean> changeHeadListener = new HttpListener<BaseResponseBean>() {
            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                super.onSuccess(baseResponseBean, response);
                LogUtil.i("修改头像", baseResponseBean.toString());
                // An errorCode of "1" means accepted, and only then is the circle-cropped image
                // shown and the URL saved for later screens; otherwise the server's message is
                // toasted.
                if (baseResponseBean.getErrorCode().equals("1")) {
                    ImageLoader.getInstance().displayImage(imageUrl, mHeadIv, DisplayImageOptionManager.getCircleImageOptions());
                    SharedPreferencesUtil.saveThirdImage(imageUrl);

                } else {
                    ToastUtil.showShortToast(PersonDataActivity.this, baseResponseBean.getErrorMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                super.onFailure(e, response);
                ToastUtil.showShortToast(PersonDataActivity.this, R.string.change_mask_failed);
            }
        };
        request.setMethod(HttpMethods.Post)
                .setHttpListener(changeHeadListener);
        ChangeNickRequest.Param param = new ChangeNickRequest.Param(mInfo.nickName, imageUrl, 2);
        request.setHttpBody(new JsonBody(new ChangeNickRequest(accessToken, param)));
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    //照相获取图片
    public void camera() {
        // Fixed name, so each capture overwrites the previous temp.jpg in the external storage
        // root.
        imageDir = "temp.jpg";
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageDir)));
        startActivityForResult(takePhotoIntent, TAKE_PHOTO);
    }

    //选择图片
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Data and type are set together so the picker lists only images from the media store; its
        // result comes back under PHOTO_ZOOM.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTO_ZOOM);
    }


    /**
     * 裁剪图片方法实现
     *
     * @param uri 要裁剪的图片
     */
    public void photoZoom(Uri uri) {
        // Starts the system crop action; its result comes back under PHOTO_RESULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // return-data makes the crop return the bitmap inside the result intent, where the
        // PHOTO_RESULT branch reads it.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESULT);
    }

    //判断内存卡是否存在
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only a writable mount counts; read-only or removed media returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
