/*
 * Shows a read-only preview of the moment being forwarded: an image, an "@name" line and the
 * rich-text body. If the moment is itself a forward (its referMsgList is non-null), the inner
 * moment's referIcon, referName and referMsgList are shown. Otherwise its own icon, name and
 * MsgList are used. The image is taken from the message list and falls back to the author's icon
 * when the URL is empty.
 */
package com.yy.mobile.ui.moment.refer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.utils.CollectionUtils;
import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.msgParser.MomentMsgSpanParser;
import com.yy.mobile.ui.moment.msgParser.MomentMsgParser;
import com.yy.mobile.ui.utils.DefaultFaceImageLoader;
import com.garvato.core.moment.MomentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发只需要显示原动态的内容
 */
public class ReferdMomentInfoFragment extends BaseFragment {

    /**
     * Read in onCreate from the argument key shared with ReferMomentFragment.
     */
    MomentInfo momentInfo;
    View rootView;
    public static ReferdMomentInfoFragment newInstance(MomentInfo momentInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ReferMomentFragment.KEY_MOMENT_INFO, momentInfo);
        ReferdMomentInfoFragment referdMomentInfoFragment = new ReferdMomentInfoFragment();
        referdMomentInfoFragment.setArguments(bundle);
        return referdMomentInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentInfo = (MomentInfo) getArguments().getSerializable(ReferMomentFragment.KEY_MOMENT_INFO);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.g2, container ,false);
        // momentInfo must be non-null here. referMsgList is checked first, so a forward always
        // previews its inner original.
        if (momentInfo.referMsgList != null) {
            String url = MomentMsgParser.getImageUrl(momentInfo.referMsgList);
            // Non-resource URLs are loaded directly. Resource URLs go through
            // displayImageWithTransform with DefaultFaceImageLoader. Both paths use nq as the
            // fallback drawable.
            if (!ImageLoader.isResourceUrl(url)) {
                ImageLoader.getInstance().displayImage(CollectionUtils.isEmpty(url) ? momentInfo.referIcon : url, (RecycleImageView) rootView.findViewById(R.id.a7i), ImageOptions.getDefaultOptions(), R.drawable.nq);
            } else {
                ImageLoader.getInstance().displayImageWithTransform(CollectionUtils.isEmpty(url) ? momentInfo.referIcon : url, (RecycleImageView) rootView.findViewById(R.id.a7i), ImageOptions.getDefaultOptions(), R.drawable.nq, R.drawable.nq, new DefaultFaceImageLoader(false));
            }
            ((TextView) rootView.findViewById(R.id.a7j)).setText(RichTextManager.getInstance().buildSpannable(getContext(), "@" + momentInfo.referName, richTextFeatures));
            ((TextView) rootView.findViewById(R.id.a7k)).setText(RichTextManager.getInstance().applyFeatures(getContext(), MomentMsgSpanParser.getInstance().buildSpan(momentInfo.referMsgList, getContext()), richTextFeatures, (int) ((TextView) rootView.findViewById(R.id.a7k)).getTextSize()));
        } else if (momentInfo.MsgList != null) {
            String url = MomentMsgParser.getImageUrl(momentInfo.MsgList);
            if (!ImageLoader.isResourceUrl(url)) {
                ImageLoader.getInstance().displayImage(CollectionUtils.isEmpty(url) ? momentInfo.icon : url, (RecycleImageView) rootView.findViewById(R.id.a7i), ImageOptions.getDefaultOptions(), R.drawable.nq);
            } else {
                ImageLoader.getInstance().displayImageWithTransform(CollectionUtils.isEmpty(url) ? momentInfo.icon : url, (RecycleImageView) rootView.findViewById(R.id.a7i), ImageOptions.getDefaultOptions(), R.drawable.nq, R.drawable.nq, new DefaultFaceImageLoader(false));
            }
            ((TextView) rootView.findViewById(R.id.a7j)).setText(RichTextManager.getInstance().buildSpannable(getContext(), "@" + momentInfo.name, richTextFeatures));
            ((TextView) rootView.findViewById(R.id.a7k)).setText(RichTextManager.getInstance().applyFeatures(getContext(), MomentMsgSpanParser.getInstance().buildSpan(momentInfo.MsgList, getContext()), richTextFeatures, (int) ((TextView) rootView.findViewById(R.id.a7k)).getTextSize()));
        }
        return rootView;
    }

    /**
     * Multiplies by scaledDensity and adds 0.5 before truncating, which rounds positive results to
     * the nearest pixel. For example, a scaledDensity of 2.0 and a value of 14 give 28.5, which
     * becomes 28.
     */
    public static int sp2px(Context mContext, float dpVal) {
        return (int) (mContext.getResources().getDisplayMetrics().scaledDensity * dpVal + 0.5f);
    }
    /**
     * The same single emoticon feature as the editor, so the preview renders emoticons the same
     * way.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

}
