/*
 * Shows a static about screen: the shared title bar gets the about caption, its back icon closes
 * the activity, and a label shows the app version prefixed with "V".
 */
package com.jalvino.smapp.view.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.utils.ExampleUtil;

public class AboutSanmaoActivity extends AppCompatActivity {

    private ImageView mBackIv;
    private TextView mTitle;
    private TextView mVersonCodeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_sanmao);
        initView();
    }

    /**
     * Must run after setContentView in onCreate, because every findViewById here looks up views in
     * that layout.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(R.string.about_sanmao);
        mVersonCodeTv = (TextView) findViewById(R.id.tv_version_code);
        // The version text comes from ExampleUtil with this activity as context; a returned "2.1"
        // is shown as "V2.1".
        mVersonCodeTv.setText("V" + ExampleUtil.GetVersion(this));
    }
}
