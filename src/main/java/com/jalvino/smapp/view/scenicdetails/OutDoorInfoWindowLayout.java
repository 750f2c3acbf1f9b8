/*
 * Popup card for an outdoor scenic spot. It inflates its layout into itself, loads the spot
 * thumbnail through the shared Universal Image Loader with memory and disk caching and placeholder
 * images, and shows the spot name. The view listens to its own buttons, and the close button hides
 * the card.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.ScenicSpotsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示户外景点的信息弹框
 */
public class OutDoorInfoWindowLayout extends RelativeLayout implements View.OnClickListener {

    private ScenicSpotsBean scenicSpotsBean;

    private ImageView spotThumbnail;
    private Button playBtn, detailBtn, closeBtn;
    private TextView spotName;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;


    public OutDoorInfoWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OutDoorInfoWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The bean must be assigned before init, because init reads its thumbnail and name.
     */
    public OutDoorInfoWindowLayout(Context context, ScenicSpotsBean scenicSpotsBean) {
        super(context);
        this.scenicSpotsBean = scenicSpotsBean;
        init();
    }

    private void init() {
        // Passing this as root with attach set to true makes the inflated views children of this
        // layout, so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_marker_infowindow, this, true);
        spotThumbnail = (ImageView) findViewById(R.id.simpleIv);
        playBtn = (Button) findViewById(R.id.btn_play);
        detailBtn = (Button) findViewById(R.id.btn_look_detail);
        closeBtn = (Button) findViewById(R.id.btn_close);
        spotName = (TextView) findViewById(R.id.nameTv);

        imageLoader = ImageLoader.getInstance();
        // A loading placeholder shows while the image is fetched, and the same failure placeholder
        // covers both a failed load and an empty uri.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.bg_load_failed_rectangle)
                .showImageOnFail(R.mipmap.bg_load_failed_rectangle)
                .showImageOnLoading(R.mipmap.bg_loading_rectangle)
                .build();
        imageLoader.displayImage(scenicSpotsBean.getThumbnail_id(), spotThumbnail, imageOptions);

        spotName.setText(scenicSpotsBean.getName());

        closeBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        detailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // INVISIBLE hides the card but keeps its layout space; OutDoorSpotMarker uses the
                // same state when it hides the card.
                setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }
}
