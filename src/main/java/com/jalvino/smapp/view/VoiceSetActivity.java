/*
 * Lets the user pick one of the voice options passed in for a scenic spot, and stores the choice
 * per scenic id. onCreate reads the spot name and option list from the Intent and looks up the
 * saved voice label, falling back to the first option's label. It then inflates one row per option
 * and marks the row whose label matches. Row clicks move the mark by updating selectedLayout, and
 * finish saves the chosen label and returns it as the result only when it differs from the
 * starting label.
 */
package com.jalvino.smapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音设置页
 */
public class VoiceSetActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private LinearLayout rootView;
    private LinearLayout selectedLayout;
    public static final String AUDIO_BEANS = "audio_beans";
    public static final String CURRENT_SPOT_NAME = "currentSpotName";
    private String currentVoiceLabel;
    private List<AudioBean> audioBeans;
    private String spotName;
    private int scenicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent() != null){
            scenicId = getIntent().getIntExtra("scenicId", 0);
            spotName = getIntent().getStringExtra(CURRENT_SPOT_NAME);
            // The caller must pass at least one AudioBean, because the first one supplies the
            // default label below and every row is built from this list.
            audioBeans = (ArrayList)getIntent().getSerializableExtra(AUDIO_BEANS);
        }
        currentVoiceLabel = SPUtil.getUserPreferenceVoice(this,scenicId);
        if(TextUtils.isEmpty(currentVoiceLabel)){
            currentVoiceLabel = audioBeans.get(0).getLabel();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        rootView = (LinearLayout)inflater.inflate(R.layout.activity_voice_set, null);
        setContentView(rootView);
        back = (ImageView) findViewById(R.id.actionbar_back);
        title = (TextView)findViewById(R.id.tv_voice_title);

        //显示声音设置页对应景点标题文字
        if (!TextUtils.isEmpty(spotName)) {
            title.setText(spotName);
        }

        //动态获取声音选项并创建样式
        for (AudioBean audioBean : audioBeans) {
            LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.layout_voice_set_item,null);
            TextView label = (TextView)ll.findViewById(R.id.tv_male);
            ImageView checkImg = (ImageView)ll.findViewById(R.id.iv_select_male);
            label.setText(audioBean.getLabel());

            // Every row whose label equals the current one is coloured and checked, but
            // selectedLayout keeps only the last such row.
            if(currentVoiceLabel.equals(audioBean.getLabel())){
                label.setTextColor(getResources().getColor(R.color.colorPrimary));
                checkImg.setVisibility(View.VISIBLE);
                selectedLayout = ll;
            }

            ll.setOnClickListener(new ItemClickListener(ll));
            rootView.addView(ll);
        }

        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        if (selectedLayout != null) {
            // The chosen label is read back from the selected row's text, which the loop in
            // onCreate set to that option's label.
            String tempLabel = ((TextView)selectedLayout.findViewById(R.id.tv_male)).getText().toString();
            //用户选择了与之前相同的声音则不存本地
            if (!tempLabel.equals(currentVoiceLabel)) {
                SPUtil.saveUserPreferenceVoice(this, scenicId, tempLabel);
                //用户偏好声音发生变化，则将所选声音返回给调用方
                Intent intent = new Intent();
                intent.putExtra("voice", tempLabel);
                setResult(RESULT_OK, intent);
            }
        }
        // When the choice is unchanged, no result is set and the caller receives RESULT_CANCELED.
        super.finish();
    }

    /**
     * Each row gets its own listener holding that row's label and check views, so a click can
     * restyle its row directly; selectedLayout, shared with the activity, records which row is
     * marked.
     */
    private class ItemClickListener implements View.OnClickListener {
        private LinearLayout selectedLinearLayout;
        private TextView textView;
        private ImageView checkImg;
        public ItemClickListener(LinearLayout linearLayout) {
            selectedLinearLayout = linearLayout;
            textView = (TextView) selectedLinearLayout.findViewById(R.id.tv_male);
            checkImg = (ImageView) selectedLinearLayout.findViewById(R.id.iv_select_male);
        }

        @Override
        public void onClick(View v) {
            // Clicking the row that is already marked does nothing; otherwise the clicked row
            // takes the primary colour and check mark, and the previous row goes back to the title
            // colour with its check hidden.
            if(selectedLayout != selectedLinearLayout){
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                checkImg.setVisibility(View.VISIBLE);
                // 保存的声音可能不在当前列表中，此时没有已选中的项
                if (selectedLayout != null) {
                    TextView selectedLabel = (TextView)selectedLayout.findViewById(R.id.tv_male);
                    ImageView selectedCheckImg = (ImageView)selectedLayout.findViewById(R.id.iv_select_male);
                    selectedLabel.setTextColor(getResources().getColor(R.color.scenic_spots_title));
                    selectedCheckImg.setVisibility(View.INVISIBLE);
                }
                selectedLayout = selectedLinearLayout;
            }
        }
    }
}
