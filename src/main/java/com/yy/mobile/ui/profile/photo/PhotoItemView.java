/*
 * Shows one photo inside a frame. Construction inflates a layout holding a RecycleImageView and
 * adds it as the frame's child. setData keeps the given JSON object and passes its "pUrl" string
 * to the shared ImageLoader for that image view. reloadImage repeats the same load from the kept
 * object, so it relies on setData having run first. In both paths any failure, including a null
 * object or a missing key, is caught and logged rather than thrown.
 */
package com.yy.mobile.ui.profile.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

/**
 * 
 * Photo browse UI is a unit.
 *
 */
public class PhotoItemView extends FrameLayout {
    private static final String TAG = PhotoItemView.class.getSimpleName();

    private RecycleImageView imageView;
    private JSONObject photoObject;

    public PhotoItemView(Context context) {
        super(context);
        initView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout params on the layout's root tag are dropped;
        // addView below then gives it the frame's default params, which fill the frame in both
        // directions.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ln, null);
        setImageView((RecycleImageView) view.findViewById(R.id.as6));
        addView(view);
    }

    public void setData(JSONObject data) {
        // The object is stored before the load is tried, so a later reloadImage uses it even when
        // this first load fails.
        setPhotoObject(data);
        try {
            String jpgUrl = data.getString("pUrl");
            ImageLoader.getInstance().loadImage(jpgUrl, getImageView(), ImageOptions.defaultOptions(),
                    R.drawable.m2);
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    public void reloadImage() {
        try {
            // Before any setData call the kept object is null, so this line throws, and the catch
            // below only logs it.
            String jpgUrl = getPhotoObject().getString("pUrl");
            ImageLoader.getInstance().loadImage(jpgUrl, getImageView(), ImageOptions.defaultOptions(),
                    R.drawable.m2);
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    public void onRecycle() {
    }

    private RecycleImageView getImageView() {
        return imageView;
    }

    private void setImageView(RecycleImageView imageView) {
        this.imageView = imageView;
    }

    private JSONObject getPhotoObject() {
        return photoObject;
    }

    private void setPhotoObject(JSONObject photoObject) {
        this.photoObject = photoObject;
    }
}
