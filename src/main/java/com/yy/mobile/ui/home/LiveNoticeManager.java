package com.yy.mobile.ui.home;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.livepush.LiveCoreClient;
import com.garvato.core.media.ILiveClient;
import com.yy.meplus.R;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.util.taskexecutor.TaskExecutor;

import java.util.List;

/**
 * The live-notice bell of the home tabs: while a tab shows, the lives of the anchors the user follows
 * are asked for now and then every {@link #REQUEST_INTERVAL}; when some are live the bell gets its dot and a toast
 * tells how many (ILiveClient updateLiveNoticeView), else both go (hideLiveNoticeView,
 * hideLiveNoticeViewTips). A tap on the bell clears them and opens the overlay of the lives
 * ({@link LiveNoticeFragment}).
 */
public class LiveNoticeManager {

    /** Between two requests of the lives, in ms. */
    public static final long REQUEST_INTERVAL = 10 * 60 * 1000L;
    /** The same interval in minutes. */
    public static final int refreshIntervalMinutes = 10;

    private static final LiveNoticeManager INSTANCE = new LiveNoticeManager();

    private int noticeState;
    private int toastState;
    private SpannableStringBuilder toastText;
    private boolean requesting;
    private boolean scheduled;
    private long lastRequestTime;

    private final Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            requestNoticeDataImmediately();
        }
    };

    private LiveNoticeManager() {
        CoreManager.addClient(this);
    }

    public static LiveNoticeManager getInstance() {
        return INSTANCE;
    }

    /** The bell of a title bar: its button (a3f) and its dot (a3g). */
    public static View createRightView(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout view = new FrameLayout(activity);
        ImageView bell = new ImageView(activity);
        bell.setId(R.id.a3f);
        bell.setImageResource(R.drawable.live_notice_bell);
        bell.setScaleType(ImageView.ScaleType.CENTER);
        view.addView(bell, new FrameLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
        View dot = new View(activity);
        dot.setId(R.id.a3g);
        dot.setBackgroundColor(Color.RED);
        dot.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams((int) (8 * density), (int) (8 * density),
                Gravity.TOP | Gravity.RIGHT);
        dotParams.setMargins(0, (int) (8 * density), (int) (8 * density), 0);
        view.addView(dot, dotParams);
        return view;
    }

    /** The toast that tells how many followed anchors are live, shown at the top of a tab. */
    public static TextView createToastView(Activity activity) {
        TextView toast = new TextView(activity);
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        toast.setPadding(padding, padding, padding, padding);
        toast.setBackgroundColor(0xEEFFFFFF);
        toast.setVisibility(View.GONE);
        return toast;
    }

    /** The bell was tapped: the dot and the toast go and the overlay of the lives opens. */
    public static void clearNotice(Activity activity) {
        INSTANCE.noticeState = 0;
        INSTANCE.toastState = 0;
        if (activity instanceof FragmentActivity) {
            LiveNoticeFragment.attachToActivity((FragmentActivity) activity);
        }
    }

    public int getNoticeState() {
        return noticeState;
    }

    public void setNoticeState(int state) {
        noticeState = state;
    }

    public int getToastState() {
        return toastState;
    }

    public void setToastState(int state) {
        toastState = state;
    }

    public SpannableStringBuilder getToastText() {
        return toastText;
    }

    /** Asks for the lives every interval, the first time now unless the asking already runs or the last request is younger than the interval. */
    public void requestNoticeData() {
        if (!scheduled) {
            long wait = lastRequestTime + REQUEST_INTERVAL - System.currentTimeMillis();
            if (wait > 0) {
                TaskExecutor.postDelayed(requestTask, wait);
                scheduled = true;
            } else {
                requestNoticeDataImmediately();
            }
        }
    }

    /** Asks for the lives now, and then every interval. */
    public void requestNoticeDataImmediately() {
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        if (uid > 0 && !requesting) {
            requesting = true;
            lastRequestTime = System.currentTimeMillis();
            CoreManager.getCore(LiveCoreClient.class).queryLivePushList(uid, 0, 0);
        }
        TaskExecutor.cancel(requestTask);
        TaskExecutor.postDelayed(requestTask, REQUEST_INTERVAL);
        scheduled = true;
    }

    /** Stops the asking; the time is kept, so a tab coming back after the interval asks at once. */
    public void cancelNoticeRequest() {
        TaskExecutor.cancel(requestTask);
        scheduled = false;
        CoreManager.getCore(LiveCoreClient.class).setNoticeRequestTime(System.currentTimeMillis());
    }

    @CoreEvent(coreClientClass = ILivePushClient.class)
    public void onQueryLivePushList(int result, int page, int size, int total, List<SubscriptionInfo> lives, long uid) {
        // Only the answer to the bell's own request; the overlay asks for the same list.
        if (!requesting) {
            return;
        }
        requesting = false;
        if (result != 0) {
            return;
        }
        if (total > 0) {
            noticeState = 1;
            toastState = 1;
            String count = String.valueOf(total);
            toastText = new SpannableStringBuilder(count).append("位你关注的主播正在直播");
            toastText.setSpan(new ForegroundColorSpan(Color.RED), 0, count.length(), 0);
            CoreManager.notifyClients(ILiveClient.class, "updateLiveNoticeView", toastText);
        } else {
            noticeState = 0;
            toastState = 0;
            CoreManager.notifyClients(ILiveClient.class, "hideLiveNoticeView");
            CoreManager.notifyClients(ILiveClient.class, "hideLiveNoticeViewTips");
        }
    }
}
