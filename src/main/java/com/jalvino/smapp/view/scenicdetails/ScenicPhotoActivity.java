/*
 * Shows a grid of scenic photos taken from the serialized list in the "scenicPics" extra. Tapping
 * a cell opens PhotoDetailActivity with the whole list and the tapped position. The screen also
 * carries a floating audio button, updated from AudioEvent posts through EventBus between
 * registration in onCreate and unregistration in onDestroy.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.audio.AudioFloatingButton;
import com.jalvino.smapp.bean.response.PicBean;
import com.jalvino.smapp.utils.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class ScenicPhotoActivity extends AppCompatActivity {

    private TextView mTitle;
    private GvAdapter mGvAdapter;
    private List<PicBean> pics;
    private Context mContext;
    private ImageView mBackIv;
    private GridView scenicPhotosGv;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    AudioFloatingButton audioFloatingButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_photos);
        // Null when the extra is missing; the adapter then reports zero items.
        pics = (List<PicBean>) getIntent().getSerializableExtra("scenicPics");
        imageLoader = ImageLoader.getInstance();
        // Shared by all cells: a loading placeholder, a failure image for empty URLs and failed
        // loads, RGB_565 bitmaps using two bytes per pixel, and caching in memory and on disk.
        options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.mipmap.square_loading)
                .showImageForEmptyUri(R.mipmap.square_loading_failed)
                .showImageOnFail(R.mipmap.square_loading_failed)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // initView must come before audioController because it sets mContext, which the button
        // constructor uses.
        initView();
        EventBus.getDefault().register(this);
        audioController();
    }

    private void initView() {
        mContext = this;
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(R.string.photos);
        scenicPhotosGv = (GridView) findViewById(R.id.gv_scenic_photos);
        mGvAdapter = new GvAdapter();
        scenicPhotosGv.setAdapter(mGvAdapter);
        scenicPhotosGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mContext, PhotoDetailActivity.class);
                // The whole list is passed with the index, so the detail screen can start on the
                // tapped photo and move between the others.
                intent.putExtra("photos", (Serializable) pics);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // With pauseOnScroll false and pauseOnFling true, image loading pauses only while the grid
        // is flung.
        scenicPhotosGv.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
    }

    /**
     * EventBus calls this on the main thread for each AudioEvent. The null check covers events
     * that arrive before the button exists.
     */
    public void onEventMainThread(AudioEvent audioEvent) {
        if (audioFloatingButton != null) {
            audioFloatingButton.setFProgress(audioEvent);
        }
    }

    private void audioController() {
        // 11 dp converted to pixels, times three, as the button's starting distance from the
        // bottom.
        int initBottomDis = DisplayUtil.dip2px(mContext, 11) * 3;
        audioFloatingButton = new AudioFloatingButton(mContext, findViewById(R.id.floating_action_button_rl), initBottomDis);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    class GvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A missing extra yields an empty grid instead of a NullPointerException.
            return pics == null ? 0 : pics.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the PicBean; callers wanting the photo must index
            // pics.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // Recycled cells reuse their holder, so the inflate and lookup run only for new cells.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            // Each cell's image is decoded for a 200 by 200 target with the shared options, and no
            // loading listeners are given.
            imageLoader.displayImage(pics.get(position).getPic_url(), new ImageViewAware(holder.imageView), options, new ImageSize(200, 200), null, null);
            return convertView;
        }

    }

    /**
     * Caches the cell's ImageView so recycled cells skip findViewById.
     */
    class MyHolder {
        private ImageView imageView;
    }
}
