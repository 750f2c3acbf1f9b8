/*
 * Displays one picture, passed in as a PicBean, at full size in a gesture-enabled image view, and
 * tapping the picture closes the hosting activity. It must live inside PhotoDetailActivity, whose
 * display options it reads.
 */
package com.jalvino.smapp.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.PicBean;
import com.jalvino.smapp.view.scenicdetails.PhotoDetailActivity;
import com.jalvino.smapp.widget.gustureimageview.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 类描述：查看图片的fragment
 */
public class PhotoFragment extends Fragment {

    private PicBean picBean;
    public static final String PIC_BEAN_KEY = "pics";

    /**
     * The PicBean goes into the arguments Bundle rather than a field, because arguments survive
     * the fragment being recreated; onCreate reads it back from there.
     */
    public static PhotoFragment newInstance(PicBean picBean) {
        PhotoFragment pf = new PhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable(PIC_BEAN_KEY, picBean);
        pf.setArguments(args);

        return pf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picBean = (PicBean) getArguments().getSerializable(PIC_BEAN_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_details, null);
        // The image loads through ImageLoader with a 720x1280 target size and the host activity's
        // options. The cast requires the host to be PhotoDetailActivity.
        GestureImageView gi = (GestureImageView) rootView.findViewById(R.id.gi_photo);

        // 加载大图
        ImageLoader.getInstance().displayImage(picBean.getPic_url(), new ImageViewAware(gi), ((PhotoDetailActivity) getActivity()).getOptions(), new ImageSize(720, 1280), null, null);

        // Any tap on the image finishes the host activity, closing the viewer.
        gi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return rootView;
    }
}
