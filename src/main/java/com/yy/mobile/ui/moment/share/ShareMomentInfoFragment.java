/*
 * Shows the read-only preview of the moment being forwarded: its icon, "@" plus the share title,
 * and the share content with emoticons rendered. The MomentInfo arrives in the arguments under
 * ShareMomentFragment's key. onCreate reads it and onCreateView draws it. With no MomentInfo, the
 * inflated layout is returned with nothing set.
 */
package com.yy.mobile.ui.moment.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.DefaultFaceImageLoader;
import com.garvato.core.moment.MomentInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareMomentInfoFragment extends BaseFragment {
    View rootView;
    MomentInfo momentInfo;
    private List<RichTextManager.Feature> emoticonFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    public static  ShareMomentInfoFragment newInstance(MomentInfo momentInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareMomentFragment.MOMENT_INFO_KEY, momentInfo);
        ShareMomentInfoFragment fragment = new ShareMomentInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses ShareMomentFragment.MOMENT_INFO_KEY, the key newInstance writes with.
        momentInfo = (MomentInfo) getArguments().getSerializable(ShareMomentFragment.MOMENT_INFO_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.g8, container, false);

        if (momentInfo != null) {
            // GIF icons go through displayImageWithTransform with a DefaultFaceImageLoader; other
            // icons use plain displayImage. Both branches pass R.drawable.nq.
            if (!ImageLoader.isGifUrl(momentInfo.icon)) {
                ImageLoader.getInstance().displayImage(
                        momentInfo.icon,
                        (RecycleImageView) rootView.findViewById(R.id.a7i),
                        ImageOptions.getDefaultOptions(),
                        R.drawable.nq);
            } else {
                ImageLoader.getInstance().displayImageWithTransform(
                        momentInfo.icon,
                        (RecycleImageView) rootView.findViewById(R.id.a7i),
                        ImageOptions.getDefaultOptions(),
                        R.drawable.nq,
                        R.drawable.nq,
                        new DefaultFaceImageLoader(false));
            }


            ((TextView)rootView.findViewById(R.id.a7j)).setText(
                    RichTextManager.getInstance().getRichText(getContext(), "@" + momentInfo.shareTitle, emoticonFeatures));
            // Content is set only when non-null. Unlike the title, it is sized to the a7k view's
            // own text size so emoticons match its text.
            if (momentInfo.shareContent != null) {
                ((TextView)rootView.findViewById(R.id.a7k)).setText(RichTextManager.getInstance().getSizedRichText(getContext(),
                        momentInfo.shareContent, emoticonFeatures, (int) ((TextView)rootView.findViewById(R.id.a7k)).getTextSize()));
            }
        }
        return rootView;
    }

    /**
     * Scales by the font scaled density and adds 0.5 before truncating, so the result rounds to
     * nearest. Example: 15sp at a scaled density of 1.5 gives 22.5 + 0.5 = 23 px.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
