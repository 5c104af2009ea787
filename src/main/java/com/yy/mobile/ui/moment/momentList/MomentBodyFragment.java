/*
 * Shows one moment as a read-only body: the moment comes from the fragment arguments, is turned
 * into a view by MomentTimeFormatter.buildView, and setupBodyViews hides the forward, reply, like,
 * comment and delete controls and sets bottom margins by whether the moment quotes others. When
 * the arguments also hold an id under MID_TAG, the fragment asks MomentCore for that moment, and
 * onQueryMomentRsp puts a freshly built view into the old view's slot. Replay navigation needs
 * setTimeStamp and setClickedMomentInfo to be called before the replay-info event arrives, because
 * onGetReplayInfos acts only on an event whose timestamp matches and then opens a live room or a
 * replay.
 */
package com.yy.mobile.ui.moment.momentList;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.msgParser.MomentParseListener;
import com.yy.mobile.ui.moment.msgParser.MomentTimeFormatter;
import com.yy.mobile.ui.moment.msgParser.MomentTimeFormatter.MomentViewHolder;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager2;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.mobilelive.ReplayConstants;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentCore;

import java.util.List;

public class MomentBodyFragment extends BaseFragment implements MomentParseListener {

    /**
     * Argument key for an optional moment id; when it is present and not empty, onCreateView
     * requests that moment so the view can be refreshed.
     */
    public static final String MID_TAG = "mid_tag";

    protected MomentInfo momentInfo;
    protected View itemView;
    protected MomentTimeFormatter momentViewBuilder;

    /**
     * Moment chosen for replay, set through setClickedMomentInfo; onGetReplayInfos reads its uid,
     * referUid, referIsDelete and referMsgList to pick whose replay to open, so it must be set
     * before a matching event arrives.
     */
    protected MomentInfo clickedMomentInfo;

    /**
     * Tag of the pending replay request; onGetReplayInfos ignores events carrying any other
     * timestamp, so replies to other requests do not navigate from here.
     */
    protected long timeStamp;
    private ReplayInfoListener replayInfoListener;

    public MomentBodyFragment() {
    }

    /**
     * The moment is stored in the arguments as a Serializable so onCreate can read it back,
     * including after the system recreates the fragment.
     */
    public static MomentBodyFragment newInstance(MomentInfo momentInfo) {
        MomentBodyFragment fragment = new MomentBodyFragment();
        Bundle args = new Bundle();
        args.putSerializable("bundle_data_moment_info", momentInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentInfo = (MomentInfo) getArguments().getSerializable("bundle_data_moment_info");
        // The formatter gets this fragment as its MomentParseListener callback.
        momentViewBuilder = new MomentTimeFormatter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemView = momentViewBuilder.buildView(momentInfo);
        // The view with id az4 is hidden here, and again on every view rebuilt in
        // onQueryMomentRsp.
        itemView.findViewById(R.id.az4).setVisibility(View.GONE);
        setupBodyViews();
        String mID = getArguments().getString(MID_TAG);
        if (!ValidUtils.isEmpty(mID)) {
            queryMoment(mID);
        }
        return itemView;
    }

    /**
     * Reads the MomentViewHolder kept as the view's tag, so it must run after itemView is
     * assigned, and again after each rebuild because a new view carries a new holder.
     */
    private void setupBodyViews() {
        ((MomentViewHolder) itemView.getTag()).forwardLayout.setVisibility(View.GONE);
        ((MomentViewHolder) itemView.getTag()).replyLayout.setVisibility(View.GONE);
        ((MomentViewHolder) itemView.getTag()).likeLayout.setVisibility(View.GONE);
        ((MomentViewHolder) itemView.getTag()).commentLayout.setVisibility(View.GONE);
        ((MomentViewHolder) itemView.getTag()).moreButton.setEnabled(false);
        ((MomentViewHolder) itemView.getTag()).deleteButton.setVisibility(View.GONE);
        ((MomentViewHolder) itemView.getTag()).moreButton.setOnClickListener(null);

        // A moment with a null or empty referMsgList gets its content area disabled; one that
        // quotes others keeps it enabled.
        if (momentInfo.referMsgList == null || momentInfo.referMsgList.size() <= 0) {
            ((MomentViewHolder) itemView.getTag()).contentLayout.setEnabled(false);
        }
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)
                ((MomentViewHolder) itemView.getTag()).contentLayout.getLayoutParams();
        // 12dp converted to pixels for the screen density, for example 24px at density 2.0.
        param.bottomMargin = DensityUtil.dipToPx(AppConfig.getInstance().getContext(), 12);

        RelativeLayout.LayoutParams footerParam = (RelativeLayout.LayoutParams)
                ((MomentViewHolder) itemView.getTag()).footerLayout.getLayoutParams();
        // The footer gets the 12dp bottom margin only when the moment quotes others, and none
        // otherwise.
        if (momentInfo.referMsgList != null && momentInfo.referMsgList.size() > 0) {
            footerParam.bottomMargin = DensityUtil.dipToPx(AppConfig.getInstance().getContext(), 12);
        } else {
            footerParam.bottomMargin = DensityUtil.dipToPx(AppConfig.getInstance().getContext(), 0);
        }
    }

    /**
     * Only sends the request; the answer reaches onQueryMomentRsp as an IMomentClient event.
     */
    private void queryMoment(String momentID) {
        CoreManager.getCore(MomentCore.class).requestMoment(momentID);
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentRsp(int result, List<MomentInfo> momentInfos) {
        Logger2.info(this, "onQueryMomentRsp result = " + result);
        // Result 0 is success, and only the first moment in the response is rendered, if it is this
        // fragment's moment: the response reaches every subscriber.
        if (result == 0 && !ValidUtils.isNull(momentViewBuilder) && !ValidUtils.isEmpty(momentInfos)
                && momentInfos.get(0).mid.equals(momentInfo.mid)) {
            momentInfo = momentInfos.get(0);
            View newView = momentViewBuilder.buildView(momentInfo);
            newView.findViewById(R.id.az4).setVisibility(View.GONE);
            // When the old view is attached, the new view takes its index and layout params so its
            // place in the parent does not change; with no parent, only the field is replaced.
            ViewGroup parent = (ViewGroup) itemView.getParent();
            if (parent != null) {
                int index = parent.indexOfChild(itemView);
                parent.removeView(itemView);
                parent.addView(newView, index, itemView.getLayoutParams());
            }
            itemView = newView;
            // Reapplies the hidden controls and margins, which a freshly built view does not have.
            setupBodyViews();
        }
    }

    /**
     * 根据回调所获的地址，跳转播放界面
     */
    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onGetReplayInfos(int result, String playUrl, String imgUrl, int isLiving, long timestamp) {
        if (timestamp == timeStamp) {
            if(replayInfoListener!=null){
                replayInfoListener.onReplayInfoReceived();
            }

            Logger2.debug(this, "onGetReplayInfos result=" + result + " playUrl=" + playUrl + " imgUrl=" + imgUrl + " isLiving=" + isLiving + " timeStamp" + timestamp + "mTimestamp" + timeStamp);
            // A hidden fragment has already notified the listener above but does not navigate.
            if (isHidden()) {
                return;
            }
            // isLiving values other than 1 and 0 lead to no navigation.
            if (isLiving == 1) {//此时有直播

                // For a live stream the link comes from the action in MomentCore's stored replay
                // info, not from playUrl.
                NavigationUtils.handleLink(getContext(),CoreManager.getCore(MomentCore.class).getReplayInfo().action, false);

            } else if (isLiving == 0) {//没有直播
                // A quote that is not deleted and has quoted messages plays the replay of the
                // quoted author (referUid); otherwise the clicked moment's own author (uid) is
                // used. Both paths need LiveGiftCore to be present and take the pid from
                // MomentCore's replay info.
                if (clickedMomentInfo.referIsDelete == 0 && !(ValidUtils.isEmpty(clickedMomentInfo.referMsgList)) && clickedMomentInfo.referMsgList.size() >0) {// 跳转原动态的录播
                    if (CoreManager2.getCore(LiveGiftCore.class) != null) {
                        NavigationUtils.toReplay(getContext(), CoreManager.getCore(MomentCore.class).getReplayInfo().pid, clickedMomentInfo.referUid, playUrl, imgUrl,
                                "", ReplayConstants.REPLAY_TYPE);
                    }
                } else if (CoreManager2.getCore(LiveGiftCore.class) != null){//跳转当前动态录播
                    NavigationUtils.toReplay(getContext(), CoreManager.getCore(MomentCore.class).getReplayInfo().pid, clickedMomentInfo.uid, playUrl, imgUrl,
                            "", ReplayConstants.REPLAY_TYPE);
                }
            }
        }
    }

    @Override
    public void setTimeStamp(long time) {
        this.timeStamp = time;
    }

    @Override
    public void setClickedMomentInfo(MomentInfo clickedMomentInfo) {
        this.clickedMomentInfo = clickedMomentInfo;
    }

    public interface ReplayInfoListener {
        void onReplayInfoReceived();
    }
    public void setOnGetReplayInfoListener(ReplayInfoListener listener) {
        this.replayInfoListener = listener;
    }
}
