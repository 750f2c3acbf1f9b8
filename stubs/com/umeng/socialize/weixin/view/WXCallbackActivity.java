// Stand-in for the Umeng social share SDK, which shares through the platforms' apps and servers:
// the activity WeChat calls back into; with no WeChat here nothing calls it.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
