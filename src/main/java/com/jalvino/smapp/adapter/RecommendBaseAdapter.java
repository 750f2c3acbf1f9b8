/*
 * Binds a list of scenic spots to list rows that show a picture, name, area text, play count,
 * optional category tags and an inline audio player widget. When built, it reads the saved
 * last-played audio record, which is stored as JSON, and keeps its type and scenic id. While
 * binding, it gives a row the live player state when that row matches either the saved record or
 * the URL loaded in AudioService's player, and keeps that row's widget in mAmrl. A click on a
 * row's player starts playback through PlayManager and moves mAmrl to that row.
 * notifyDataSetChanged resets mAmrl, so the next round of binding finds the matching row again.
 */
package com.jalvino.smapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioUtil;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.response.AreaBean;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.CateBean;
import com.jalvino.smapp.bean.response.ScenicBean;
import com.jalvino.smapp.holder.RecommendBaseHolder;
import com.jalvino.smapp.manager.PlayManager;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.DisplayUtil;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SPUtil;
import com.jalvino.smapp.view.ScenicListFragment;
import com.jalvino.smapp.widget.AudioManagerRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class RecommendBaseAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Scratch list that getView reuses to copy one row's categories; it carries nothing from one
     * row to the next.
     */
    private List<CateBean> cates;
    private List<ScenicBean> scenics;
    private DisplayImageOptions options;
    /**
     * Tag spacing in pixels, set only by the four-argument constructor; the three-argument one
     * leaves it at 0.
     */
    private int padding;
    /**
     * Audio widget of the row last matched to the active audio, or null; onClick calls endPlay on
     * it before switching to another row.
     */
    private AudioManagerRelativeLayout mAmrl = null;
    /**
     * Filled from the saved record; a row matches it only when type is 1 and the scenic ids agree.
     * With no saved record, type stays 0 and lastScenicBeanId stays -1, so that match never fires.
     */
    int type = 0;
    /**
     * Only ScenicListFragment.COME_FROM_NAVIGATE turns on category tags in getView; the
     * three-argument constructor leaves this at 0.
     */
    int fromType = 0;
    int lastScenicBeanId = -1;

    public RecommendBaseAdapter(Context context, List<ScenicBean> scenics, ImageLoader imageLoader, int fromType) {
        this.mContext = context;
        this.scenics = scenics;
        this.fromType = fromType;
        this.cates = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.padding = DisplayUtil.dip2px(this.mContext, 3.0f);
        this.options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.bg_load_failed_rectangle).showImageOnFail(R.mipmap.bg_load_failed_rectangle).showImageOnLoading(R.mipmap.bg_loading_rectangle).cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(1400)).build();
        // A missing or empty record skips parsing and leaves the defaults in place.
        String appInformation = SPUtil.getAppInformationLastPlayed(this.mContext);
        if (!TextUtils.isEmpty(appInformation)) {
            ExplainAudioBean explainAudioBean = new Gson().fromJson(appInformation, ExplainAudioBean.class);
            this.type = explainAudioBean.getType();
            this.lastScenicBeanId = explainAudioBean.getScenicId();
        }
        this.mAmrl = null;
    }

    /**
     * Same as the other constructor, except that fromType and padding stay 0 and images appear
     * without the fade-in.
     */
    public RecommendBaseAdapter(Context context, List<ScenicBean> scenics, ImageLoader imageLoader) {
        this.mContext = context;
        this.scenics = scenics;
        this.cates = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.bg_load_failed_rectangle).showImageOnFail(R.mipmap.bg_load_failed_rectangle).showImageOnLoading(R.mipmap.bg_loading_rectangle).cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
        String appInformation = SPUtil.getAppInformationLastPlayed(this.mContext);
        if (!TextUtils.isEmpty(appInformation)) {
            ExplainAudioBean explainAudioBean = new Gson().fromJson(appInformation, ExplainAudioBean.class);
            this.type = explainAudioBean.getType();
            this.lastScenicBeanId = explainAudioBean.getScenicId();
        }
        this.mAmrl = null;
    }

    @Override
    public int getCount() {
        return this.scenics.size();
    }

    @Override
    public Object getItem(int position) {
        return this.scenics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the bean's hashCode, not its position, so it follows however ScenicBean
        // defines hashCode.
        return this.scenics.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendBaseHolder myViewHolder;
        // A new row is inflated and its views looked up once; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            myViewHolder = new RecommendBaseHolder();
            convertView = this.inflater.inflate(R.layout.item_recommend, null);
            myViewHolder.scenicIv = (ImageView) convertView.findViewById(R.id.iv_scenic);
            myViewHolder.mAudioManagerRelativeLayout = (AudioManagerRelativeLayout) convertView.findViewById(R.id.player_item);
            myViewHolder.scenicNameTv = (TextView) convertView.findViewById(R.id.tv_scenic_name);
            myViewHolder.scenicAddTv = (TextView) convertView.findViewById(R.id.tv_scenic_address);
            myViewHolder.collectNumIv = (ImageView) convertView.findViewById(R.id.iv_collect_num);
            myViewHolder.collectNumTv = (TextView) convertView.findViewById(R.id.tv_collect_num);
            myViewHolder.playNumTv = (TextView) convertView.findViewById(R.id.tv_play_num);
            myViewHolder.tagLl = (LinearLayout) convertView.findViewById(R.id.ll_tag);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (RecommendBaseHolder) convertView.getTag();
        }
        ScenicBean scenicBean = this.scenics.get(position);
        myViewHolder.scenicNameTv.setText(scenicBean.getName());
        this.imageLoader.displayImage(scenicBean.getIntro_pic_id(), myViewHolder.scenicIv, this.options);
        // Old tags are removed and one TextView is added per category, but only when the spot has
        // at least one category.
        if (this.fromType == ScenicListFragment.COME_FROM_NAVIGATE) {
            this.cates.clear();
            this.cates.addAll(scenicBean.getCate());
            if (this.cates != null && this.cates.size() > 0) {
                myViewHolder.tagLl.removeAllViews();
                for (CateBean cateBean : this.cates) {
                    setTextView(cateBean.getName(), myViewHolder.tagLl);
                }
            }
        }
        LogUtil.i("type", this.fromType + "");
        // The reset comes first because the row may be recycled from a spot whose audio was shown
        // as playing; the checks below turn the state back on only for a matching row.
        myViewHolder.mAudioManagerRelativeLayout.endPlay();
        // Clearing the tag and URL keeps a hidden row from holding the previous ScenicBean.
        if (scenicBean.getAudios() == null || scenicBean.getAudios().size() <= 0) {
            myViewHolder.mAudioManagerRelativeLayout.setVisibility(View.GONE);
            myViewHolder.mAudioManagerRelativeLayout.setTag(null);
            myViewHolder.mAudioManagerRelativeLayout.setPlayUrl(null);
        } else {
            myViewHolder.mAudioManagerRelativeLayout.setVisibility(View.VISIBLE);
            myViewHolder.mAudioManagerRelativeLayout.setTag(scenicBean);
            myViewHolder.mAudioManagerRelativeLayout.setOnClickListener(this);
            // AudioUtil picks which of the spot's audios this row plays, given the spot id; the
            // second match below compares the player's URL with this one.
            String audioUrl = AudioUtil.getAudioBean(this.mContext, scenicBean.getAudios(), scenicBean.getId()).getAudio_url();
            myViewHolder.mAudioManagerRelativeLayout.setPlayUrl(audioUrl);
            // First match: the saved last-played record points at this spot. The widget shows
            // playing or paused from the live player; with no player it stays in the reset state.
            if (this.type == 1 && this.lastScenicBeanId == scenicBean.getId()) {
                LogUtil.i("ddd3", scenicBean.getName() + "");
                this.mAmrl = myViewHolder.mAudioManagerRelativeLayout;
                if (AudioService.mMediaPlayer != null) {
                    if (AudioService.mMediaPlayer.isPlaying()) {
                        this.mAmrl.initPlaying(AudioService.mMediaPlayer.getImage_url());
                    } else {
                        this.mAmrl.initPause(AudioService.mMediaPlayer.getImage_url(), AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                    }
                }
            }
            // Second match: the player has this row's URL loaded. Both checks may pick the same
            // row; across binds, mAmrl ends on the last matching row bound.
            if (AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.getUrl().equals(audioUrl)) {
                this.mAmrl = myViewHolder.mAudioManagerRelativeLayout;
                if (AudioService.mMediaPlayer != null) {
                    if (AudioService.mMediaPlayer.isPlaying()) {
                        this.mAmrl.initPlaying(AudioService.mMediaPlayer.getImage_url());
                    } else {
                        this.mAmrl.initPause(AudioService.mMediaPlayer.getImage_url(), AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                    }
                }
            }
        }
        List<AreaBean> areas = scenicBean.getAreas();
        if (areas != null && areas.size() != 0) {
            // a single area is shown alone, two or more as "first·second"
            myViewHolder.scenicAddTv.setText(areas.size() > 1 ? areas.get(0).getName() + "·" + areas.get(1).getName() : areas.get(0).getName());
            myViewHolder.playNumTv.setText(String.valueOf(scenicBean.getAudios_count()));
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_item:
                // getView sets this tag only on rows that have audio; the check below still guards
                // against an empty audio list.
                ScenicBean scBaseBean = (ScenicBean) v.getTag();
                if (scBaseBean.getAudios() == null || scBaseBean.getAudios().size() <= 0) {
                    Toast.makeText(this.mContext, "无语音文件可播放", Toast.LENGTH_LONG).show();
                    return;
                }
                AudioBean audioBean = AudioUtil.getAudioBean(this.mContext, scBaseBean.getAudios(), scBaseBean.getId());
                if (audioBean != null && !TextUtils.isEmpty(audioBean.getAudio_url())) {
                    // The tracked row is reset before the clicked one takes over, so the old row
                    // stops showing player state.
                    if (this.mAmrl != null) {
                        this.mAmrl.endPlay();
                    }
                    this.mAmrl = (AudioManagerRelativeLayout) v;
                    // The clicked widget first shows the player's current state, and then
                    // PlayManager.play is asked to switch to the new audio.
                    if (AudioService.mMediaPlayer != null) {
                        if (AudioService.mMediaPlayer.isPlaying()) {
                            this.mAmrl.initPlaying(AudioService.mMediaPlayer.getImage_url());
                        } else {
                            this.mAmrl.initPause(AudioService.mMediaPlayer.getImage_url(), AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                        }
                    }
                    PlayManager.play(this.mContext, audioBean.getAudio_id(), scBaseBean.getName(), scBaseBean.getIntro(), scBaseBean.getIntro_pic_id(), audioBean.getAudio_url(), -1, -1, scBaseBean.getId(), 1);
                    audioBean.setIs_playing(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public AudioManagerRelativeLayout getAudioManagerRelativeLayout() {
        return this.mAmrl;
    }

    @Override
    public void notifyDataSetChanged() {
        LogUtil.i("ddd4", "www");
        // The tracked widget is reset and forgotten because every row is about to be rebound;
        // getView sets mAmrl again for the matching row.
        if (this.mAmrl != null) {
            this.mAmrl.endPlay();
        }
        this.mAmrl = null;
        super.notifyDataSetChanged();
    }

    private void setTextView(String cate, ViewGroup layout) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Tags are spaced by twice padding and padded by padding horizontally and half of it
        // vertically. With padding 6 that gives a 12 px left margin and 6 px by 3 px inner
        // padding; integer division turns an odd 5 into 2 vertically.
        lp.setMargins(this.padding * 2, 0, 0, 0);
        TextView textview = new TextView(this.mContext);
        textview.setLayoutParams(lp);
        textview.setText(cate);
        // Text size is in sp.
        textview.setGravity(Gravity.CENTER);
        textview.setTextSize(10.0f);
        textview.setTextColor(this.mContext.getResources().getColor(R.color.colorPrimary));
        textview.setBackgroundResource(R.drawable.bg_text_green2);
        textview.setPadding(this.padding, this.padding / 2, this.padding, this.padding / 2);
        layout.addView(textview);
    }
}
