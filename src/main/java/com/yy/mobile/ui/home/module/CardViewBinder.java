package com.yy.mobile.ui.home.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.LiveCardInfo;
import com.garvato.core.live.livedata.LiveRoomCardInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.ui.home.HomeStatistics;
import com.yy.mobile.ui.home.HomeTimeUtil;
import com.yy.mobile.ui.utils.NavigationUtils;

/**
 * Binds the card rows of a nav's lists: two image cards a row (LiveCardInfo, layout h9, the topic
 * page's card row) or three tiles a row (LiveRoomCardInfo, layout hs). A tap on a card opens its live,
 * reported with the nav and the request tag, as the home list does.
 */
public class CardViewBinder {
    private final Context context;
    private LiveNavInfo navInfo;
    private SubNavInfo subNavInfo;
    private String from;
    private String requestTag;

    public CardViewBinder(Context context) {
        this.context = context;
    }

    public void setNavInfo(LiveNavInfo navInfo, SubNavInfo subNavInfo, String from) {
        this.navInfo = navInfo;
        this.subNavInfo = subNavInfo;
        this.from = from;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    /** The picture of each card takes the height the list computed from the screen's width. */
    public ImageHolder createImageHolder(View view, int imageWidth, LiveCardInfo cardInfo) {
        ImageHolder holder = new ImageHolder();
        holder.left = new Card(view, R.id.ade, R.id.adf, R.id.adj, R.id.adi, imageWidth);
        holder.right = new Card(view, R.id.adl, R.id.adm, R.id.adq, R.id.adp, imageWidth);
        return holder;
    }

    public void bindImageHolder(ImageHolder holder, LiveCardInfo cardInfo) {
        bindCard(holder.left, cardInfo.leftItem, 1005);
        bindCard(holder.right, cardInfo.rightItem, 1005);
    }

    public TileHolder createTileHolder(View view, int tileWidth) {
        TileHolder holder = new TileHolder();
        holder.left = new Card(view, R.id.ui_home_tile_left, R.id.ui_home_tile_left_thumb,
                R.id.ui_home_tile_left_title, R.id.ui_home_tile_left_users, tileWidth);
        holder.middle = new Card(view, R.id.ui_home_tile_middle, R.id.ui_home_tile_middle_thumb,
                R.id.ui_home_tile_middle_title, R.id.ui_home_tile_middle_users, tileWidth);
        holder.right = new Card(view, R.id.ui_home_tile_right, R.id.ui_home_tile_right_thumb,
                R.id.ui_home_tile_right_title, R.id.ui_home_tile_right_users, tileWidth);
        return holder;
    }

    public void bindTileHolder(TileHolder holder, LiveRoomCardInfo cardInfo) {
        bindCard(holder.left, cardInfo.leftItem, 1110);
        bindCard(holder.middle, cardInfo.middleItem, 1110);
        bindCard(holder.right, cardInfo.rightItem, 1110);
    }

    /** An empty place keeps its room (INVISIBLE), so the row's cards stay in their columns. */
    private void bindCard(Card card, final AnchorItem anchor, final int moduleType) {
        if (anchor == null) {
            card.layout.setVisibility(View.INVISIBLE);
            return;
        }
        card.layout.setVisibility(View.VISIBLE);
        card.title.setText(anchor.title);
        card.users.setText(HomeTimeUtil.formatUserCount(anchor.users));
        ImageLoader.getInstance().loadImage(anchor.thumb, card.thumb, ImageOptions.defaultOptions(), R.drawable.a9y);
        card.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeStatistics.reportClick(navInfo, subNavInfo, moduleType, 0, String.valueOf(anchor.id), 0,
                        anchor.sid, anchor.uid, from, requestTag);
                NavigationUtils.toChannel(context, anchor.sid, anchor.ssid, "homePage");
            }
        });
    }

    private static class Card {
        final View layout;
        final PressedRecycleImageView thumb;
        final TextView title;
        final TextView users;

        Card(View row, int layoutId, int thumbId, int titleId, int usersId, int thumbHeight) {
            layout = row.findViewById(layoutId);
            thumb = (PressedRecycleImageView) row.findViewById(thumbId);
            title = (TextView) row.findViewById(titleId);
            users = (TextView) row.findViewById(usersId);
            thumb.getLayoutParams().height = thumbHeight;
        }
    }

    public static class ImageHolder {
        Card left;
        Card right;
    }

    public static class TileHolder {
        Card left;
        Card middle;
        Card right;
    }
}
