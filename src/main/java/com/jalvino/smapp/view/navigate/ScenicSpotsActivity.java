/*
 * Shows the broadcast points of a scenic area in a list, with playback controls in each row.
 * open() puts the title and point list into the intent, and onCreate reads them back before the
 * views are set up. Tapping a row starts AudioService with that point's audio. Playback progress
 * comes back as AudioEvents posted through EventBus, and each event is routed to the row whose
 * player view is tagged with the point's id. The overflow button opens a share dialog, whose
 * collect callback posts a favourite request for the scenic id of the first point in the list.
 */
package com.jalvino.smapp.view.navigate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.audio.AudioUtil;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.request.CollectionRequest;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.bean.response.BroadCastPointBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.widget.AudioManagerRelativeLayout;
import com.jalvino.smapp.widget.customdialog.ShareDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 景点详情界面
 */
public class ScenicSpotsActivity extends AppCompatActivity implements View.OnClickListener, ShareDialog.OnCollectClick {

    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Replaced in onCreate by the list from the intent. Element 0 supplies the scenic id for audio
     * lookup, sharing and collecting, so those paths need at least one element.
     */
    private ArrayList<BroadCastPointBean> broadCastPoints = new ArrayList<>();
    private String titleName;
    private ImageView back;
    private TextView title;
    private ImageView map;
    private ImageView more;
    private ListView listView;
    /**
     * Created on the first tap of the more button and reused after that.
     */
    private ShareDialog shareDialog;
    /**
     * Filled at the end of onCreate and passed to the share dialog when that dialog is first
     * built.
     */
    private DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // These extra keys must match the ones written in open().
        broadCastPoints = (ArrayList<BroadCastPointBean>) getIntent().getSerializableExtra("broadCastPointBeans");
        titleName = getIntent().getStringExtra("titleName");
        // titleName has already been read at this point, because initView puts it into the title
        // bar.
        setContentView(R.layout.activity_scenic_spots);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.square_loading_failed)
                .showImageOnFail(R.mipmap.square_loading_failed)
                .showImageOnLoading(R.mipmap.square_loading)
                .build();
        initView();
        SpotAdapter adapter = new SpotAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A plain ListView has no header views here, so the click position indexes
                // broadCastPoints directly.
                play(broadCastPoints.get(position));
            }
        });
        setListener();
        // Registration makes onEventMainThread receive AudioEvents; onDestroy unregisters so the
        // finished activity is no longer called.
        EventBus.getDefault().register(this);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * The cast to Serializable needs the given list to implement Serializable at runtime, and
     * onCreate later casts it back to ArrayList.
     */
    public static void open(Context context, String titleName, List<BroadCastPointBean> broadCastPoints) {
        Intent intent = new Intent(context, ScenicSpotsActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("broadCastPointBeans", (Serializable) broadCastPoints);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_actionbar_back);
        title = (TextView) findViewById(R.id.tv_actionbar_title);
        map = (ImageView) findViewById(R.id.iv_actionbar_map);
        more = (ImageView) findViewById(R.id.iv_actionbar_more);
        listView = (ListView) findViewById(R.id.lv_content);
        title.setText(titleName);
    }

    private void setListener() {
        back.setOnClickListener(this);
        // The title is registered as a click target, but onClick has no case for its id, so a tap
        // on it falls through to default.
        title.setOnClickListener(this);
        map.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_more:
                if (shareDialog == null) {
                    // Built with the first point's id; this activity becomes the collect callback.
                    shareDialog = new ShareDialog(this, titleName, "", "", metrics, broadCastPoints.get(0).getId(), 1, 0);
                    shareDialog.setOnCollectClick(this);
                }
                shareDialog.show();
                break;
            // The map button does the same as back: it closes this screen.
            case R.id.iv_actionbar_map:
                finish();
                break;
            default:
                break;
        }
    }

    private void play(BroadCastPointBean broadCastPointBean) {
        // The scenic id of the first point, not the tapped one, is passed to the audio lookup;
        // Integer.parseInt throws NumberFormatException if the id text isn't a number.
        AudioBean audioBean = AudioUtil.getAudioBean(this, broadCastPointBean.getAudios(), Integer.parseInt(broadCastPoints.get(0).getScenic_id()));
        if (audioBean == null || TextUtils.isEmpty(audioBean.getAudio_url())) {
            // A null bean or an empty audio URL means there is nothing to play, so the user only
            // gets a toast.
            Toast.makeText(this, getResources().getString(R.string.no_broadcast_data), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, AudioService.class);
            // The final 2 is the event type that onEventMainThread accepts, so progress for this
            // playback is sent back to this screen.
            ExplainAudioBean data = new ExplainAudioBean(audioBean.getAudio_id(), broadCastPointBean.getName(), broadCastPointBean.getIntro(), broadCastPointBean.getIcon_url()
                    , audioBean.getAudio_url(), broadCastPointBean.getId(), Integer.parseInt(broadCastPointBean.getScenic_spot_id()), Integer.parseInt(broadCastPointBean.getScenic_id()), 2);
            intent.putExtra("audioData", data);
            startService(intent);
        }
    }

    @Override
    public void clickCollect() {
        // Marks the scenic area of the first point as a favourite, with type 1.
        CollectionRequest requestBean = new CollectionRequest();
        requestBean.setFavId(Integer.parseInt(broadCastPoints.get(0).getScenic_id()));
        requestBean.setType(1);
        JsonAbsRequest<BaseResponseBean> request = new JsonAbsRequest<BaseResponseBean>(APICommons.URL_COLLECT) {
        };
        // Sent as a POST whose JSON body is built from requestBean; each outcome shows a toast,
        // and cancel shows the same message as failure.
        request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<BaseResponseBean>() {
            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                super.onSuccess(baseResponseBean, response);
                Toast.makeText(mContext, mContext.getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                super.onFailure(e, response);
                Toast.makeText(mContext, mContext.getString(R.string.collect_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                super.onCancel(baseResponseBean, response);
                Toast.makeText(mContext, mContext.getString(R.string.collect_failed), Toast.LENGTH_SHORT).show();
            }
        });
        request.setHttpBody(new JsonBody(requestBean));
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the row views can be
     * changed directly here.
     */
    public void onEventMainThread(AudioEvent event) {
        // Events of any other type are ignored, so only playback started with type 2, as in
        // play(), updates this list.
        if (event.getType() != 2) {
            return;
        }
        // Finds the row whose player view was tagged with this broadcast id in getView; the result
        // is null when that row is not on screen, and the update is skipped.
        View view = listView.findViewWithTag(event.getBroadCastId());
        int code = event.getCode();
        LogUtil.i("ddd", "" + code);
        if (code == AudioEvent.READY_PLAY) {
            if (view != null) {
                ((AudioManagerRelativeLayout) view).readyToPlay(event.getImage_url());
            }
        } else if (code == AudioEvent.NEW_PLAY) {
            if (view != null) {
                ((AudioManagerRelativeLayout) view).newPlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
            }
        } else if (code == AudioEvent.REPLAY) {
            if (view != null) {
                ((AudioManagerRelativeLayout) view).rePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
            }

        } else if (code == AudioEvent.PAUSE_PLAY) {
            if (view != null) {
                ((AudioManagerRelativeLayout) view).pausePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
            }
        } else if (code == AudioEvent.END_PLAY) {
            if (view != null) {
                ((AudioManagerRelativeLayout) view).endPlay();
            }
        } else if (code == AudioEvent.PLAY_ERROR) {
            // On a play error the row is reset just as on a normal end, and a toast is also shown.
            if (view != null) {
                ((AudioManagerRelativeLayout) view).endPlay();
            }
            Toast.makeText(this, getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        } else if (code == AudioEvent.PLAYING) {
            // Each PLAYING event reads position and duration afresh from the service's player to
            // advance the row's progress.
            int currentPosition = AudioService.mMediaPlayer.getCurrentPosition();
            int duration = AudioService.mMediaPlayer.getDuration();
            LogUtil.i("dev", "currentPosition:" + currentPosition + "-duration:" + duration);
            if (view != null) {
                ((AudioManagerRelativeLayout) view).playing(duration, currentPosition);
            }
        }
    }

    /**
     * Rows come from broadCastPoints in the order they were passed to open().
     */
    private class SpotAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return broadCastPoints.size();
        }

        @Override
        public Object getItem(int position) {
            return broadCastPoints.get(position);
        }

        @Override
        public long getItemId(int position) {
            return broadCastPoints.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ScenicSpotsActivity.this)
                        .inflate(R.layout.item_scenic_spots, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
                holder.title = (TextView) convertView.findViewById(R.id.tv_spot_title);
                holder.discription = (TextView) convertView.findViewById(R.id.tv_spot_content);
                holder.collectCount = (TextView) convertView.findViewById(R.id.tv_spot_col_num);
                holder.playCount = (TextView) convertView.findViewById(R.id.tv_spot_play_num);
                holder.audioPlayer = (AudioManagerRelativeLayout) convertView.findViewById(R.id.iv_spot_play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BroadCastPointBean singleBroadCast = broadCastPoints.get(position);
            imageLoader.displayImage(singleBroadCast.getIcon_url(), holder.thumbnail, options);
            holder.title.setText(singleBroadCast.getName());
            holder.discription.setText(singleBroadCast.getIntro());
            // The play count comes from the first audio entry; a point with no audio shows "0".
            if (singleBroadCast.getAudios().size() > 0) {
                holder.playCount.setText(singleBroadCast.getAudios().get(0).getAudio_count());
            } else {
                holder.playCount.setText(String.valueOf(0));
            }
            // Uses the same lookup as play(), so a row is tagged only when a tap on it would
            // actually start audio.
            AudioBean audioBean = AudioUtil.getAudioBean(ScenicSpotsActivity.this, singleBroadCast.getAudios(), Integer.parseInt(broadCastPoints.get(0).getScenic_id()));
            if (audioBean != null && !TextUtils.isEmpty(audioBean.getAudio_url())) {
                String url = audioBean.getAudio_url();
                // The tag is how onEventMainThread finds this row's player view, so it must be
                // reset on every bind of a recycled view.
                holder.audioPlayer.setTag(singleBroadCast.getId());
                // The row's state is rebuilt from the service: if no player exists or it holds
                // another URL, the row is reset; if the player holds this URL and is playing, the
                // icon and progress are restored. A matching player that is paused leaves the
                // row's view unchanged.
                if (AudioService.mMediaPlayer == null || !AudioService.mMediaPlayer.getUrl().equals(url)) {
                    holder.audioPlayer.endPlay();
                } else {
                    if (AudioService.mMediaPlayer.isPlaying()) {
                        holder.audioPlayer.readyToPlay(singleBroadCast.getIcon_url());
                        holder.audioPlayer.newPlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                    }
                }
            } else {
                // A recycled view drops the tag and progress of the row it showed before.
                holder.audioPlayer.setTag(null);
                holder.audioPlayer.endPlay();
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView thumbnail;
            public TextView title;
            public TextView discription;
            public TextView collectCount;
            public TextView playCount;
            public AudioManagerRelativeLayout audioPlayer;
        }
    }
}
