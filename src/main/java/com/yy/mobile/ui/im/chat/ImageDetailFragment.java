package com.yy.mobile.ui.im.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;

/** One picture of the image pager, full size; a tap or a long press goes to the listener. */
public class ImageDetailFragment extends Fragment {

    private static final String PARAMS_URL = "params_url";

    public interface OnImageClickListener {
        void onImageClick();

        void onImageLongClick();
    }

    private OnImageClickListener imageClickListener;

    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(PARAMS_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecycleImageView imageView = new RecycleImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(RecycleImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick();
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageLongClick();
                }
                return true;
            }
        });
        ImageLoader.getInstance().loadImage(getArguments().getString(PARAMS_URL), imageView, ImageOptions.photoOptions());
        return imageView;
    }
}
