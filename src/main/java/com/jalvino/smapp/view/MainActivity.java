/*
 * Hosts the app's four main tabs (recommend, navigate, discover, mine) as fragments stacked in one
 * container, and switches between them by showing one and hiding the other three. onCreate wires
 * the tab views, recovers or creates the fragments by tag, and adds them only on a fresh start. It
 * then registers for EventBus and sets up the floating audio button. Tab changes arrive through
 * onChecked, while the static checkIndex lets other code request a tab that onResume applies once.
 * Login results refresh the mine fragment, whether they come from an activity result or an
 * EventBus post, and audio events drive the floating button's progress.
 */
package com.jalvino.smapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.audio.AudioFloatingButton;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.manager.ClickableLinearLayoutGroup;
import com.jalvino.smapp.manager.VersionManager;
import com.jalvino.smapp.utils.AgentStatistics;
import com.jalvino.smapp.utils.ApplicationUtil;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SPUtil;
import com.jalvino.smapp.view.discover.DiscoverFragment;
import com.jalvino.smapp.view.mine.MineFragment;
import com.jalvino.smapp.view.navigate.NavigateFragment;
import com.jalvino.smapp.view.recommend.RecommendFragment;
import com.jalvino.smapp.widget.ClickableLinearLayout;

import de.greenrobot.event.EventBus;

/**
 * 项目主Activity
 */
public class MainActivity extends AppCompatActivity implements ClickableLinearLayout.OnCheckedChangeListener, View.OnClickListener {

    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    // Fragment 标记
    public static final String RECOMMEND_FRAG_TAG = RecommendFragment.class.getName();
    public static final String DISCOVER_FRAG_TAG = DiscoverFragment.class.getName();
    public static final String NAVIGATE_FRAG_TAG = NavigateFragment.class.getName();
    public static final String MINE_FRAG_TAG = MineFragment.class.getName();

    public static boolean isForeground = false;

    private ImageView userGuide;

    // Fragment 控制器
    private FragmentManager fm;

    /**
     * Each fragment field holds either a fresh instance or the one the FragmentManager restored,
     * as chosen in initFragment.
     */
    private RecommendFragment recommendFragment;
    private DiscoverFragment discoverFragment;
    private NavigateFragment navigateFragment;
    private MineFragment mineFragment;

    // LinearLayout 控制器
    private ClickableLinearLayoutGroup group;
    private ClickableLinearLayout recommendCL;
    private ClickableLinearLayout discoverCL;
    private ClickableLinearLayout navigateCL;
    private ClickableLinearLayout mineCL;

    /**
     * Counts taps on the guide overlay; 0 means the first guide image is still showing.
     */
    private int guideIndex = 0;
    /**
     * Tab request that initShowFragment reads and clears on every resume. -1 means none, and 1 to
     * 4 pick recommend, navigate, discover and mine. Any other non-negative value falls back to
     * mine. Being static, it can be set before this activity resumes.
     */
    public static int checkIndex = -1;

    AudioFloatingButton audioFloatingButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        VersionManager.checkUpdateFirst(this, true);
        initView();
        // initFragment looks fragments up through fm, so fm must be fetched first.
        fm = getSupportFragmentManager();
        initFragment();
        // After recreation the FragmentManager restores the added fragments itself, so adding them
        // again would put duplicates in the container. initFragment has already picked up the
        // restored ones by tag.
        if (savedInstanceState == null) {
            addFragment();
        }
        // Marks the recommend tab as checked at every creation, including after recreation.
        recommendCL.setChecked();
        // Paired with the unregister in onDestroy. The greenrobot EventBus delivers posts to the
        // onEventMainThread methods below on the UI thread.
        EventBus.getDefault().register(this);
        audioController();
    }

    private void initView() {
        group = new ClickableLinearLayoutGroup();
        userGuide = (ImageView) findViewById(R.id.user_guide);
        // The guide overlay shows only while the saved flag is false. The flag is written at once,
        // so the overlay appears on the first launch and not again.
        if (SPUtil.getAppInformationMain(this)) {
            userGuide.setVisibility(View.GONE);
        } else {
            userGuide.setVisibility(View.VISIBLE);
            SPUtil.saveAppInformationMain(this, true);
        }
        recommendCL = (ClickableLinearLayout) findViewById(R.id.tab_recommend);
        navigateCL = (ClickableLinearLayout) findViewById(R.id.tab_navigate);
        discoverCL = (ClickableLinearLayout) findViewById(R.id.tab_discover);
        mineCL = (ClickableLinearLayout) findViewById(R.id.tab_mine);
        // All four tabs join one group and report check changes back to this activity's onChecked.
        group.addClickableLinearLayout(recommendCL);
        group.addClickableLinearLayout(navigateCL);
        group.addClickableLinearLayout(discoverCL);
        group.addClickableLinearLayout(mineCL);
        recommendCL.setOnCheckedChangeListener(this);
        navigateCL.setOnCheckedChangeListener(this);
        discoverCL.setOnCheckedChangeListener(this);
        mineCL.setOnCheckedChangeListener(this);
        userGuide.setOnClickListener(this);


    }

    private void initFragment() {

        // Looks each fragment up by its class-name tag so that a restored instance is reused. A
        // new one is made only when none exists, and addFragment then adds it.
        if (fm.findFragmentByTag(RECOMMEND_FRAG_TAG) == null)
            recommendFragment = new RecommendFragment();
        else
            recommendFragment = (RecommendFragment) fm.findFragmentByTag(RECOMMEND_FRAG_TAG);

        if (fm.findFragmentByTag(DISCOVER_FRAG_TAG) == null)
            discoverFragment = new DiscoverFragment();
        else
            discoverFragment = (DiscoverFragment) fm.findFragmentByTag(DISCOVER_FRAG_TAG);

        if (fm.findFragmentByTag(NAVIGATE_FRAG_TAG) == null)
            navigateFragment = new NavigateFragment();
        else
            navigateFragment = (NavigateFragment) fm.findFragmentByTag(NAVIGATE_FRAG_TAG);

        if (fm.findFragmentByTag(MINE_FRAG_TAG) == null)
            mineFragment = new MineFragment();
        else
            mineFragment = (MineFragment) fm.findFragmentByTag(MINE_FRAG_TAG);
    }

    private void addFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        // All four fragments go into the same container. Recommend is added last so it sits on
        // top, and onChecked later hides the others.
        transaction
                .add(R.id.fragment_group, discoverFragment, DISCOVER_FRAG_TAG)
                .add(R.id.fragment_group, navigateFragment, NAVIGATE_FRAG_TAG)
                .add(R.id.fragment_group, mineFragment, MINE_FRAG_TAG)
                .add(R.id.fragment_group, recommendFragment, RECOMMEND_FRAG_TAG)
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_guide:
                // The first tap (guideIndex 0) swaps in the second guide image, and any later tap
                // hides the overlay. For example, tap one leaves the index at 1, and tap two hits
                // the default branch and hides it.
                switch (guideIndex) {
                    case 0:
                        userGuide.setImageResource(R.mipmap.main_guide_2);
                        break;
                    default:
                        userGuide.setVisibility(View.GONE);
                        break;
                }
                guideIndex++;
                break;
        }
    }

    private void audioController() {
        audioFloatingButton = new AudioFloatingButton(this, findViewById(R.id.floating_action_button_rl),
                false, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reaches the default handling only when ApplicationUtil.canExit allows it. Otherwise
        // returning true consumes the key, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ApplicationUtil.canExit(this)) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AgentStatistics.onResume(this);
        // Applies any tab requested through checkIndex each time the activity returns to the
        // foreground.
        initShowFragment();

    }

    @Override
    protected void onPause() {
        super.onPause();
        AgentStatistics.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts RESULT_OK or result code 1002, but only with a non-null Intent. The account is
        // read from its "info" extra and passed to the mine fragment.
        if ((resultCode == RESULT_OK || resultCode == 1002) && data != null) {
            LoginAccountInfo loginAccountInfo = (LoginAccountInfo) data.getSerializableExtra("info");
            LogUtil.i("检测到", loginAccountInfo.toString());
            mineFragment.refreshUI(loginAccountInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same refresh as onActivityResult, for login info that is posted through EventBus instead.
     */
    public void onEventMainThread(LoginAccountInfo loginAccountInfo) {
        LogUtil.i("检测到EventBus", loginAccountInfo.toString());
        mineFragment.refreshUI(loginAccountInfo);
    }

    public void onEventMainThread(AudioEvent audioEvent) {
        // Skips the event if the floating button has not been created yet.
        if (audioFloatingButton != null) {
            audioFloatingButton.setFProgress(audioEvent);
        }
    }

    @Override
    public void onChecked(ClickableLinearLayout cl) {
        // Each tab shows its own fragment and hides the other three in one transaction, so only
        // one of the four is visible after the commit.
        switch (cl.getId()) {
            case R.id.tab_recommend:
                fm.beginTransaction().show(recommendFragment)
                        .hide(navigateFragment).hide(discoverFragment).hide(mineFragment)
                        .commit();
                break;
            case R.id.tab_navigate:
                fm.beginTransaction().show(navigateFragment)
                        .hide(recommendFragment).hide(discoverFragment).hide(mineFragment)
                        .commit();
                break;
            case R.id.tab_discover:
                fm.beginTransaction().show(discoverFragment)
                        .hide(navigateFragment).hide(recommendFragment).hide(mineFragment)
                        .commit();
                break;
            case R.id.tab_mine:
                fm.beginTransaction().show(mineFragment)
                        .hide(navigateFragment).hide(discoverFragment).hide(recommendFragment)
                        .commit();
                break;
        }
    }

    @Override
    public void onUnChecked(ClickableLinearLayout cl) {
    }

    private void initShowFragment() {
        // performClick simulates a tap on the tab view, so the tab's own click handling decides
        // what follows. checkIndex is reset afterwards so that each request is applied once.
        if (checkIndex > -1) {
            switch (checkIndex) {
                case 1:
                    findViewById(R.id.tab_recommend).performClick();
                    break;
                case 2:
                    findViewById(R.id.tab_navigate).performClick();
                    break;
                case 3:
                    findViewById(R.id.tab_discover).performClick();
                    break;
                case 4:
                    findViewById(R.id.tab_mine).performClick();
                    break;
                default:
                    findViewById(R.id.tab_mine).performClick();
                    break;
            }
            checkIndex = -1;
        }
    }
}
