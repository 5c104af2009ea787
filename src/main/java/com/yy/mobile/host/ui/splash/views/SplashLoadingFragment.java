/*
 * Shows a loading bar that counts from 0 to 100 on the main thread while startup finishes. On the
 * first resume, a runnable posted to a main-looper Handler adds one every 50 ms after a 300 ms
 * delay, updating the bar and text. At 99 it stops unless LoadingListener.canFinish returns true
 * at that moment, and from then only finishLoading can complete it. finishLoading can jump to 100
 * at any time while the fragment is visible, and reaching 100 either way calls
 * onMaxProgressReached.
 */
package com.yy.mobile.host.ui.splash.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.util.log.Logger2;

/**
 * 启动页加载的fragment
 */
public class SplashLoadingFragment extends Fragment {
    public static SplashLoadingFragment newInstance() {
        return new SplashLoadingFragment();
    }

    private final static String logTag = "SplashLoadingFragment";
    private final static int MAX_PROGRESS = 100;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected int progress = 0;

    protected ProgressBar progressBar;
    protected TextView progressText;

    protected Runnable progressRunnable;
    protected LoadingListener loadingListener;

    public interface LoadingListener {
        void onMaxProgressReached();

        boolean canFinish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ax, null);
        progressBar = (ProgressBar)root.findViewById(R.id.gk);
        progressText = (TextView)root.findViewById(R.id.gl);

        progressBar.setMax(MAX_PROGRESS);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // fragment隐藏后再显示则不启动Loading
        if (progress == 0 && progressRunnable == null) {
            startLoading();
        }
    }

    private void startLoading() {
        Logger2.info(logTag, "start loading");
        setProgress(0);
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                advanceProgress(this);
            }
        };
        // The first step runs 300 ms later and shows 0; each later step adds one, so 99 appears at
        // about 300 + 99 × 50 = 5250 ms and 100 one 50 ms step after that.
        handler.postDelayed(progressRunnable, 300);
    }

    public boolean finishLoading() {
        // Returns true when the fragment is not added or is hidden; then nothing changes and the
        // listener is not called, so the caller has to finish on its own.
        boolean hidden = !isAdded() || isHidden();
        Logger2.info(logTag, "end loading, is hidden: %b", hidden);
        if (!hidden) {
            // Cancelling the pending step first keeps it from running after 100 is set and
            // reporting the maximum a second time.
            handler.removeCallbacks(progressRunnable);
            setProgress(MAX_PROGRESS);
        }

        return hidden;
    }

    private void setProgress(int progress) {
        this.progress = progress;
        // getString needs an attached fragment, so the views are touched only when isAdded; the
        // stored value and the listener call below happen either way.
        if (isAdded()) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }

            if (progressText != null) {
                progressText.setText(getString(R.string.bk, progress));
            }
        }

        if (progress == MAX_PROGRESS) {
            Logger2.info(logTag, "end loading with max process");
            if (loadingListener != null) {
                loadingListener.onMaxProgressReached();
            }
        }

    }

    private void advanceProgress(Runnable runnable) {
        // Displays the current value first and only then advances the counter, so the shown number
        // trails the counter by one step.
        setProgress(progress);
        if (progress != MAX_PROGRESS) {
            // At 99 the listener decides: if it is absent or canFinish returns false, no step is
            // posted and the bar stays at 99 until finishLoading is called.
            if (progress == MAX_PROGRESS - 1) {
                if (loadingListener != null && loadingListener.canFinish()) {
                    Logger2.info(logTag, "can to end");
                    ++progress;
                    handler.postDelayed(runnable, 50);
                } else {
                    Logger2.info(logTag, "waiting");
                }
            } else {
                ++progress;
                handler.postDelayed(runnable, 50);
            }
        }
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending step so it cannot run on the main looper after the fragment is gone.
        handler.removeCallbacks(progressRunnable);
    }
}
