/*
 * Shows a scenic spot's name and address in Chinese, English and Thai, taken from the
 * ScenicDetailBean passed in the "scenicBean" intent extra. It offers two actions: opening
 * WebActivity in Google mode with the English name, or playing the spot's road audio through
 * PlayManager. onCreate reads the bean and its road audio id, then binds the views before filling
 * them. initView has to run before initUI because initUI writes into the TextViews it finds.
 */
package com.jalvino.smapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.ScenicDetailBean;
import com.jalvino.smapp.manager.PlayManager;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.LogUtil;

public class AskWayActivity extends AppCompatActivity implements View.OnClickListener {
    private String audioId;
    private ScenicDetailBean scenicDetailBean;
    private TextView mChineseAddressTv;
    private TextView mChineseNameTv;
    private TextView mEnglishAddressTv;
    private TextView mEnglishNameTv;
    private TextView mThailandAddressTv;
    private TextView mThailandNameTv;
    private LinearLayout mGoLl;
    private LinearLayout mReadLl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_way);
        // The bean is logged and dereferenced right away, so a missing extra throws here before
        // initUI's null check is ever reached.
        scenicDetailBean = (ScenicDetailBean) getIntent().getSerializableExtra("scenicBean");
        LogUtil.i("获取到的景点数据", scenicDetailBean.toString());
        // The audio id is read once here, and later clicks use this cached value.
        audioId = scenicDetailBean.getInfo().getRoad_audio_id();
        initView();
        initUI();

    }

    private void initView() {
        mChineseAddressTv = (TextView) findViewById(R.id.tv_chinese_address);
        mChineseNameTv = (TextView) findViewById(R.id.tv_chinese_name);
        mEnglishAddressTv = (TextView) findViewById(R.id.tv_english_address);
        mEnglishNameTv = (TextView) findViewById(R.id.tv_english_name);
        mThailandAddressTv = (TextView) findViewById(R.id.tv_thailand_address);
        mThailandNameTv = (TextView) findViewById(R.id.tv_thailand_name);

        mGoLl = (LinearLayout) findViewById(R.id.ll_ask_go);
        mReadLl = (LinearLayout) findViewById(R.id.ll_ask_read);
        // Both rows send their clicks to this activity's onClick, which tells them apart by view
        // id.
        mGoLl.setOnClickListener(this);
        mReadLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_ask_go:
                Intent intent = new Intent(this, WebActivity.class);
                // In Google mode WebActivity receives only the spot's English name, not its
                // Chinese or Thai one.
                intent.putExtra("type", WebActivity.TYPE_GOOGLE);
                intent.putExtra("enName", scenicDetailBean.getEn_name());
                startActivity(intent);
                break;
            case R.id.ll_ask_read:
                // A null or empty road audio id shows a toast and plays nothing.
                if (TextUtils.isEmpty(audioId)) {
                    Toast.makeText(this, R.string.no_audios, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The road audio id is the audio's URL; it plays as type 3.
                PlayManager.play(this, -1, scenicDetailBean.getName(), "", scenicDetailBean.getIntro_pic_id(), audioId,
                        -1, -1, scenicDetailBean.getId(), 3);
                break;
        }
    }


    private void initUI() {
        if (scenicDetailBean != null) {
            // Each language has its own name and address pair of views, filled straight from the
            // bean's getters.
            mChineseNameTv.setText(scenicDetailBean.getName());
            mChineseAddressTv.setText(scenicDetailBean.getAddress());
            mEnglishNameTv.setText(scenicDetailBean.getEn_name());
            mEnglishAddressTv.setText(scenicDetailBean.getEn_address());
            mThailandNameTv.setText(scenicDetailBean.getTh_name());
            mThailandAddressTv.setText(scenicDetailBean.getTh_address());
        }
    }
}
