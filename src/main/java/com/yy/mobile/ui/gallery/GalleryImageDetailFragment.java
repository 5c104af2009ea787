package com.yy.mobile.ui.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;

/**
 * One page of the image pager: the image at a network address or a local path, fitted to the screen.
 * A tap and a long press go to the {@link ImageClickListener}.
 */
public class GalleryImageDetailFragment extends Fragment {
    private static final String PARAMS_URL = "image_url";

    private ImageClickListener imageClickListener;

    public interface ImageClickListener {
        void onImageClick();

        void onImageLongClick();
    }

    public static GalleryImageDetailFragment newInstance(String url, ImageClickListener listener) {
        GalleryImageDetailFragment fragment = new GalleryImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(PARAMS_URL, url);
        fragment.setArguments(args);
        fragment.imageClickListener = listener;
        return fragment;
    }

    public String getUrl() {
        return getArguments() != null ? getArguments().getString(PARAMS_URL) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecycleImageView imageView = new RecycleImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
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
        String url = getUrl();
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            ImageLoader.getInstance().loadImage(url, imageView, ImageOptions.photoOptions());
        } else {
            ImageLoader.getInstance().loadLocalImage(url, imageView, ImageOptions.photoOptions(), 0);
        }
        return imageView;
    }
}
