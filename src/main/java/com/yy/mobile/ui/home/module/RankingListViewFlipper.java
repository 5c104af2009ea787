/*
 * Shows ranking-list cards one at a time, each with a cover image, a title, a description and up
 * to three avatar slots. getItemView inflates a card and keeps its views in a RankingHolder tag,
 * and bindView fills the holder from the inherited items list and sends a card click to the item's
 * url through RestApiRouter. Each time the list is replaced and each time a flip animation ends,
 * refreshStatistics sends one event for the item now current, so the report follows the card being
 * shown. setNavParams supplies the context used in click reports.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.RoundConerImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.home.HomeStatistics;
import com.yy.mobile.ui.utils.rest.RestApiRouter;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.RankingItemData;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单ViewFilpper
 */
public class RankingListViewFlipper extends BaseViewFlipper {
    private int entrance;
    private SubNavInfo navSource;
    private LiveNavInfo navInfo;
    private String pageSource;

    /**
     * Cache of one card's views. avatarViews keeps the slot order set in getItemView, and bindView
     * puts data entry i into slot i.
     */
    private class RankingHolder extends FlipperItemTag {
        View rootView;
        RecycleImageView coverImage;//封面
        List<RecycleImageView> avatarViews = new ArrayList<>(); //头像
        TextView titleView;  //标题
        TextView descView;   //描述信息、副标题
    }

    public RankingListViewFlipper(Context context) {
        super(context);
    }

    public RankingListViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getItemView() {
        RankingHolder holder = new RankingHolder();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hm, null);
        holder.rootView = view.findViewById(R.id.acn);
        // Three slots are added in this fixed order, so the list always holds three entries.
        holder.avatarViews.add((CircleImageView) view.findViewById(R.id.acs));
        holder.avatarViews.add((CircleImageView) view.findViewById(R.id.acr));
        holder.avatarViews.add((CircleImageView) view.findViewById(R.id.acq));
        holder.descView = view.findViewById(R.id.acv);
        holder.titleView = view.findViewById(R.id.acu);
        holder.coverImage = (RoundConerImageView) view.findViewById(R.id.aco);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final int position, FlipperItemTag viewTag) {
        // Skips binding when the tag is missing, the list is empty or the position is out of
        // range.
        if (viewTag == null) {
            return;
        }
        if (StringUtils.isEmpty(items)) {
            return;
        }
        if (position >= items.size()) {
            return;
        }
        final AnchorItem item = items.get(position);
        RankingHolder holder = (RankingHolder) viewTag;
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestApiRouter.getInstance().route((Activity) context, item.url, true);
                // Reports item.pos taken from the data, not the bound position, together with the
                // item's type as text.
                HomeStatistics.reportClick(navInfo, navSource, 2004, entrance, item.pid, item.pos, item.sid, item.uid, "0", String.valueOf(item.type));
            }
        });

        ImageLoader.load(holder.coverImage, item.thumb);

        // Style 1 shows avatars, filling one slot per data entry. Style 0 hides all three. Any
        // other style leaves avatar visibility as it was.
        if (item.style == 1) {
            for (ImageView view : holder.avatarViews) {
                view.setVisibility(View.VISIBLE);
            }
            List<RankingItemData> avatarsData = item.data;
            if (!StringUtils.isEmpty(avatarsData)) {
                // Fills as many slots as there are entries, up to three; for example, two entries
                // fill slots 0 and 1. loadThumb skips an empty thumb, so that slot keeps its
                // earlier image.
                for (int i = 0; i < avatarsData.size() && i < holder.avatarViews.size(); i++) {
                    loadThumb(avatarsData.get(i).thumb, holder.avatarViews.get(i));
                }
                // Hides slots past the last entry: with two entries, i = 2 is greater than 1, so
                // slot 2 becomes GONE.
                for (int i = 0; i < holder.avatarViews.size(); i++) {
                    if (i > avatarsData.size() - 1) {
                        holder.avatarViews.get(i).setVisibility(View.GONE);
                    }
                }
            } else {
                for (ImageView view : holder.avatarViews) {
                    view.setVisibility(View.GONE);
                }
            }
        } else if (item.style == 0) {
            for (ImageView view : holder.avatarViews) {
                view.setVisibility(View.GONE);
            }
        }
        holder.titleView.setText(item.title);
        holder.descView.setText(item.desc);
    }

    /**
     * Reports the current item right after a new list is set, not only after the next flip.
     */
    @Override
    public void setItems(List<AnchorItem> items) {
        super.setItems(items);
        refreshStatistics();
    }

    /**
     * Runs after each flip animation, so every card that comes into view is reported once.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        refreshStatistics();
    }

    /**
     * Sends a fixed event for the current user with key1 set to the current item's id. Nothing is
     * sent for an empty list or a current position past the end.
     */
    private void refreshStatistics() {
        int curPos = getCurPos();
        if (StringUtils.isEmpty(items)) {
            return;
        }
        if (curPos >= items.size()) {
            return;
        }
        AnchorItem item = items.get(curPos);
        Property property = new Property();
        property.putString("key1", String.valueOf(item.id));
        ServiceLocator.getCore(StatisticCore.class).
                sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(),
                        "50002",
                        "0007",
                        property);
    }

    /**
     * Skips a null or empty url and a null view, so the view keeps its current image.
     */
    private void loadThumb(String thumb, RecycleImageView imageView) {
        if (StringUtils.isNullOrEmpty(thumb) || imageView == null) {
            return;
        }
        ImageLoader.load(imageView, thumb);
    }

    public void setNavParams(LiveNavInfo info, SubNavInfo source, int entrance, String pageSource) {
        this.navInfo = info;
        this.navSource = source;
        this.entrance = entrance;
        this.pageSource = pageSource;
    }
}
