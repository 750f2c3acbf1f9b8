/*
 * Entry screen that immediately starts MainActivity and finishes itself.
 */
package com.jalvino.smapp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：打开主界面后结束自己
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so pressing back from MainActivity
        // does not return to it.
        finish();
    }
}
