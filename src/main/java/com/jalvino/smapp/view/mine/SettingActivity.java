/*
 * Settings screen that shows the installed version name and cache size, and links to clearing the
 * cache, checking for updates, rating the app in a store and an about page. All clicks are handled
 * by one onClick switch. The cache size is read from the app cache directory when the screen opens
 * and read again after each clear, so the label shows what is left.
 */
package com.jalvino.smapp.view.mine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvino.smapp.R;
import com.jalvino.smapp.manager.VersionManager;
import com.jalvino.smapp.utils.DataManager;
import com.jalvino.smapp.utils.ToastUtil;

/**
 * 设置中心
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Views are bound once in initView, and onClick depends on those references.
     */
    private ImageView mBackIv;
    private Context mContext;
    private LinearLayout mClearLl;          //清除缓存
    private TextView mCacheTv;          //缓存显示--第一次设置打开时候显示
    private LinearLayout mCheckUpDataLl;    //检查更新
    private LinearLayout mGradeLl;          //给颗星
    private LinearLayout mStoryLl;          //封面故事
    private LinearLayout mAboutSanmao;      //关于我们
    private TextView mTitle;
    private TextView mVersionTv;    //版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        mContext = this;
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);

        mBackIv.setOnClickListener(this);
        mTitle.setText(R.string.setting);

        mCacheTv = (TextView) findViewById(R.id.tv_cache);
        mClearLl = (LinearLayout) findViewById(R.id.ll_clear_data);
        mCheckUpDataLl = (LinearLayout) findViewById(R.id.ll_check_updata);
        mGradeLl = (LinearLayout) findViewById(R.id.ll_grade);
        mStoryLl = (LinearLayout) findViewById(R.id.ll_cover_story);
        mAboutSanmao = (LinearLayout) findViewById(R.id.ll_about_sanmao);
        mVersionTv = (TextView) findViewById(R.id.tv_version);

        // The version comes from the package manager's entry for this app's own package; if the
        // lookup fails, the stack trace is printed and the label keeps its layout text.
        try {
            String pkName = mContext.getPackageName();
            String versonName = mContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
            mVersionTv.setText("V" + versonName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mClearLl.setOnClickListener(this);
        mCheckUpDataLl.setOnClickListener(this);
        mGradeLl.setOnClickListener(this);
        mStoryLl.setOnClickListener(this);
        mAboutSanmao.setOnClickListener(this);


        // Any error while measuring the cache is caught here, so a failure leaves the label
        // unchanged instead of stopping the screen.
        try {
            mCacheTv.setText(DataManager.getCacheSize(getApplicationContext().getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.ll_clear_data:
                // Clears the contents of the app cache directory; the size is measured again
                // afterwards.
                DataManager.deleteFolderFile(getApplicationContext().getCacheDir().toString(), false);
                try {
                    mCacheTv.setText(DataManager.getCacheSize(getApplicationContext().getCacheDir()));
                    // The success toast is inside the try, so it appears only when the new size
                    // was read without an exception.
                    ToastUtil.showShortToast(this, R.string.clear_cache_success);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_check_updata:
                VersionManager.checkUpdateFirst(mContext, false);
                break;
            case R.id.ll_grade:
                goToMarket(mContext);
                break;
            case R.id.ll_cover_story:
                break;
            case R.id.ll_about_sanmao:
                startActivity(mContext, AboutSanmaoActivity.class);
                break;
        }
    }

    /**
     * Builds an explicit intent for the given class and starts it from this activity.
     */
    private void startActivity(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }


    /**
     * Opens this app's page through a market URI built from its own package name. When no
     * installed app handles that scheme, ActivityNotFoundException is caught and a toast shows.
     */
    private void goToMarket(Context context) {
        Uri uri =
                Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Couldn't launch the market !",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
