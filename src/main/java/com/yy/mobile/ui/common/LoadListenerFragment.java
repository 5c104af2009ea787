package com.yy.mobile.ui.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.mobile.framework.R;

/**
 * Base of the status pages (loading, reload, no data, network error) that screens put into their
 * status container. A tap on the page calls the listener the screen set, usually to load again.
 */
public abstract class LoadListenerFragment extends Fragment {

    protected static final String KEY_IMAGE = "status_image";
    protected static final String KEY_TEXT = "status_text";

    protected View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
        View view = getView();
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected static Bundle args(int imageRes, int textRes) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_IMAGE, imageRes);
        bundle.putInt(KEY_TEXT, textRes);
        return bundle;
    }

    /**
     * The resource if it is one of the given type, else the fallback. Callers pass either
     * resource ids or plain numbers (offsets), so the type is checked.
     */
    protected int resource(int res, String type, int fallback) {
        if (res != 0) {
            try {
                if (type.equals(getResources().getResourceTypeName(res))) {
                    return res;
                }
            } catch (Resources.NotFoundException e) {
                // a plain number, not a resource
            }
        }
        return fallback;
    }

    /** The page: an optional spinner, an image, a text and an optional button. */
    protected View statusView(LayoutInflater inflater, ViewGroup container, boolean progress, int imageRes, CharSequence text) {
        View view = inflater.inflate(R.layout.layout_status_page, container, false);
        ((ProgressBar) view.findViewById(R.id.status_progress)).setVisibility(progress ? View.VISIBLE : View.GONE);
        ImageView image = (ImageView) view.findViewById(R.id.status_image);
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        } else {
            image.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.status_text)).setText(text);
        ((Button) view.findViewById(R.id.status_button)).setVisibility(View.GONE);
        view.setOnClickListener(listener);
        return view;
    }

    protected View statusView(LayoutInflater inflater, ViewGroup container, int defaultImage, int defaultText) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int image = resource(args.getInt(KEY_IMAGE), "drawable", defaultImage);
        CharSequence text = args.getCharSequence(KEY_TEXT + "_chars");
        if (text == null) {
            text = getString(resource(args.getInt(KEY_TEXT), "string", defaultText));
        }
        return statusView(inflater, container, false, image, text);
    }
}
