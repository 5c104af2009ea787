/*
 * Shows upcoming broadcast previews one card at a time, each with a title, a formatted start time
 * and a booking button. getItemView inflates a card and keeps its child views in a PreviewHolder
 * tag, and bindView fills that holder from the inherited items list for one position. A card click
 * opens the preview detail page, and a button click sends a book or cancel request for the
 * program. The request does not change the item itself: updateFollowById stores the new state and
 * repaints the visible card, and refreshCurrentFollow repaints the visible card from its item.
 * setNavParams has to run before binding, because bindView reads navInfo.biz for the exposure key.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.home.HomeTimeUtil;
import com.yy.mobile.ui.home.HomeStatistics;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.adposmintor.AdStatReporter;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.LiveCore.LiveProtocol;
import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;

/**
 * 预览ViewFilpper
 */
public class PreViewFlipper extends BaseViewFlipper {
    /**
     * Navigation context set by setNavParams and passed unchanged into every click, event and
     * exposure report this flipper makes.
     */
    private int entrance;
    private SubNavInfo navSource;
    private LiveNavInfo navInfo;

    /**
     * Cache of one card's child views, stored as the card's tag so bindView can fill the card
     * without looking the views up again.
     */
    private class PreviewHolder extends FlipperItemTag {
        public RelativeLayout container; //根布局
        public TextView titleView; //标题
        public TextView timeView; // 开播时间
        public TextView followButton; //预约按钮
        public RecycleImageView thumbView;//缩略图
    }

    public PreViewFlipper(Context context) {
        super(context);
    }

    public PreViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getItemView() {

        PreviewHolder holder = new PreviewHolder();
        // Inflated with no parent, so the layout params on the card's root are not applied here.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.hk, null);
        holder.container = view.findViewById(R.id.acd);
        holder.titleView = view.findViewById(R.id.acg);
        holder.timeView = view.findViewById(R.id.ach);
        holder.followButton = view.findViewById(R.id.ace);
        holder.thumbView = view.findViewById(R.id.acf);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final int position, FlipperItemTag viewTag) {
        // Returns without binding when the tag is missing, the list is empty or the position is
        // past the end, so the card keeps whatever it showed before.
        if (viewTag == null) {
            return;
        }
        if (StringUtils.isEmpty(items)) {
            return;
        }
        if (position >= items.size()) {
            return;
        }
        // Declared final because both click listeners capture it and read it at click time.
        final AnchorItem item = items.get(position);
        PreviewHolder holder = (PreviewHolder) viewTag;
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toPreviewDetail((Activity) context, item.id);
                // The position is reported 1-based, so the first card reports 1.
                HomeStatistics.reportClick(navInfo, navSource, 1002, entrance, String.valueOf(item.id), (position + 1), item.sid, item.uid, "", "");
            }
        });
        holder.titleView.setText(item.title);
        holder.timeView.setText(HomeTimeUtil.formatStartTime(item.timeStart));
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping stops first so the card under the button stays put. In this class it
                // restarts only when the cancel dialog returns false or when updateFollowById
                // stores a state, so after the login redirect or the own-program toast it stays
                // stopped.
                stopFlipping();
                if (!CoreManager.getAuthCore().isLogined()) {
                    NavigationUtils.toLogin(context, true, false);
                    return;
                }
                // A user cannot book their own program: when the logged-in id equals the item's
                // uid, only a toast is shown.
                if (ServiceLocator.getCore(IAuthCore.class).getUserId() == item.uid) {
                    Toast.makeText(context, context.getResources().getString(R.string.tk), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A booked item asks for confirmation before cancelling, while an unbooked item is
                // booked at once. Neither branch writes item.isFollow.
                if (item.isFollow) {
                    SubscribedNotify.getInstance().showCancelFollowDialog(context, SubscribedNotify.TYPE.Booking, new SubscribedNotify.SubscribeResultListener() {
                        @Override
                        public void onSubscribeResult(boolean isAdd) {
                            // A true result reports the event and sends the cancel request. Any
                            // other result only resumes flipping.
                            if (isAdd) {
                                HomeStatistics.reportEvent(navInfo, navSource, 1002, entrance, "0006");
                                ServiceLocator.getCore(LiveNavClient.class).reserveProgram(item.eventId, LiveProtocol.BookingState.CANCEL_BOOKING);
                            } else {
                                startFlipping();
                            }
                        }
                    });
                } else {
                    Uint32 state = LiveProtocol.BookingState.BOOKING;
                    HomeStatistics.reportEvent(navInfo, navSource, 1002, entrance, "0003");
                    ServiceLocator.getCore(LiveNavClient.class).reserveProgram(item.eventId, state);
                }

            }


        });
        // Paints the button from the item's stored isFollow, so the card shows the last recorded
        // state and not the request just sent.
        updateFollowButton(holder, item);
        // The exposure key joins biz, entrance and item id with underscores; for example, biz
        // "live", entrance 3 and id 42 give "live_3_42".
        ServiceLocator.getCore(AdStatReporter.class).reportExposure("IndexLiveNotice",
                navInfo.biz + "_" + entrance + "_" + item.id,true);
    }

    /**
     * Switches the button between two looks based on isFollow. applyCurrentFollowState repeats the
     * same two looks for the visible card, so the two must be changed together.
     */
    public void updateFollowButton(PreviewHolder holder, AnchorItem item) {
        if (item.isFollow) {
            holder.followButton.setText(context.getResources().getString(R.string.tq));
            holder.followButton.setTextColor(context.getResources().getColor(R.color.fi));
            holder.followButton.setBackgroundResource(R.drawable.gj);
        } else {
            holder.followButton.setText(context.getResources().getString(R.string.to));
            holder.followButton.setTextColor(context.getResources().getColor(R.color.f1));
            holder.followButton.setBackgroundResource(R.drawable.x);
        }
    }

    /**
     * Stores a booking state for eventId. If the visible card shows that event, it is repainted
     * first. Then only the first item with a matching eventId gets isFollow set, and flipping
     * resumes. When no item matches, neither the items nor the flipping change.
     */
    public void updateFollowById(int eventId,boolean isFollow){
        if(StringUtils.isEmpty(items)){
            return;
        }
        // The current index is checked against the size before get, so an out-of-range position is
        // skipped and does not throw.
        if ((getCurPos()<items.size())&&(items.get(getCurPos()).eventId==eventId)){
           applyCurrentFollowState(isFollow);
        }
        for (int j = 0; j < items.size(); j++) {
            AnchorItem item=items.get(j);
            if(item.eventId==eventId){
                item.isFollow=isFollow;
                startFlipping();
                break;
            }
        }

    }

    /**
     * Repaints only the visible card from its item's stored isFollow. Other cards pick up the
     * state when bindView next fills them.
     */
    public void refreshCurrentFollow() {
        if (StringUtils.isEmpty(items)) {
            return;
        }
        if (getCurPos() < items.size()) {
            AnchorItem currentItem = items.get(getCurPos());
            applyCurrentFollowState(currentItem.isFollow);
        }
    }

    /**
     * Finds the button by id in getCurrentView instead of through the holder. Does nothing when no
     * view is current.
     */
    private void applyCurrentFollowState(boolean isFollow) {
        View currentView = getCurrentView();
        if (currentView != null) {
            TextView followButton = currentView.findViewById(R.id.ace);
            if (isFollow) {
                followButton.setText(context.getResources().getString(R.string.tq));
                followButton.setTextColor(context.getResources().getColor(R.color.fi));
                followButton.setBackgroundResource(R.drawable.gj);
            } else {
                followButton.setText(context.getResources().getString(R.string.to));
                followButton.setTextColor(context.getResources().getColor(R.color.f1));
                followButton.setBackgroundResource(R.drawable.x);
            }
        }
    }

    public void setNavParams(LiveNavInfo info, SubNavInfo source, int entrance) {
        this.navInfo = info;
        this.navSource = source;
        this.entrance = entrance;
    }

}
