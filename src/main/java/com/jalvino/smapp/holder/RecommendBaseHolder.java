/*
 * Holds public references to one item's cover image, name, address, tag container, play and
 * collect counts, collect icon and audio layout, so the views are found only once.
 */
package com.jalvino.smapp.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvino.smapp.widget.AudioManagerRelativeLayout;

public class RecommendBaseHolder  {
    public ImageView scenicIv;//封面
    public TextView scenicNameTv;
    public TextView scenicAddTv;
    public LinearLayout tagLl;
    public TextView playNumTv;
    public TextView collectNumTv;
    public ImageView collectNumIv;
    public AudioManagerRelativeLayout mAudioManagerRelativeLayout;
}
