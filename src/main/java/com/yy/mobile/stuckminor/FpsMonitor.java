package com.yy.mobile.stuckminor;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Measures frame rate per tag by counting pre-draw passes on an anchor view. The static map is
 * shared across threads and guarded by the class lock.
 */
public class FpsMonitor {
    private static HashMap<String, FpsTracker> trackers = new HashMap<String, FpsTracker>();

    /**
     * Start to compute FPS of a view. This method should run on UI thread.
     *
     * @param tag tag to represent this tracker (duplicated tag will be ignored)
     * @param view the anchor view used for computation
     */
    public static void startTracking(String tag, View view) {
        // A null or blank tag, or a null view, starts nothing.
        if (tag == null || tag.trim().length() == 0 || view == null) {
            return;
        }

        synchronized (FpsMonitor.class) {
            FpsTracker tracker = trackers.get(tag);

            // A duplicate tag keeps the tracker that is already running and ignores the new view.
            if (tracker != null) {
                return;
            }
        }

        FpsTracker tracker = new FpsTracker();
        tracker.attach(view);

        synchronized (FpsMonitor.class) {
            trackers.put(tag, tracker);
        }
    }

    /**
     * Get and clear FPS result to a tag. This method should run on UI thread.
     *
     * @param tag identifier of this tracker
     * @return fps
     */
    public static int stopTracking(String tag) {
        // Returns -1 when no tracker exists at all, 0 for a blank or unknown tag, and otherwise
        // the measured rate.
        int fps = -1;

        if (trackers.size() <= 0) {
            return fps;
        }

        if (tag == null || tag.trim().length() == 0) {
            return 0;
        }

        synchronized (FpsMonitor.class) {
            FpsTracker tracker = trackers.get(tag);
            if (tracker == null) {
                fps = 0;
            } else {
                // Detaching first freezes frameCount, so the rate covers frames up to this call.
                tracker.detach();
                trackers.remove(tag);
                fps = tracker.getFps();
            }
        }

        return fps;
    }

    /**
     * Tracker which handles tracking job.
     *
     */
    private static class FpsTracker {
        private long startTime;
        private long frameCount;
        private WeakReference<View> view;
        private ViewTreeObserver.OnPreDrawListener preDrawListener;

        /**
         * Get the FPS has calculated.
         *
         * @return fps
         */
        public int getFps() {
            // For example, 120 frames over 2500 ms gives 120 / 2.5 = 48 fps. With 0 ms elapsed, 0
            // frames gives NaN, which casts to 0, and any frames give Infinity, which casts to
            // Integer.MAX_VALUE.
            float second = (System.currentTimeMillis() - startTime) / 1000.0f;
            int fps = (int) (frameCount / second);
            return fps <= 0 ? 0 : fps;
        }

        /**
         * Start FPS calculation. This method should run on UI thread.
         *
         * @param v anchor view
         */
        public void attach(View v) {
            if (v != null) {
                // Only a weak reference is held, so the tracker does not keep the view alive. If
                // the view has been collected, nothing is registered or removed.
                view = new WeakReference<View>(v);
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Each pre-draw counts as one frame. Returning true lets the draw go
                        // ahead.
                        frameCount++;
                        return true;
                    }
                };

                View anchor = view.get();
                if (anchor != null) {
                    anchor.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                }
                startTime = System.currentTimeMillis();
            }
        }

        /**
         * Stop FPS calculation. This method should run on UI thread.
         */
        public void detach() {
            if (view != null) {
                if (preDrawListener != null) {
                    View anchor = view.get();
                    if (anchor != null) {
                        anchor.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                    }
                }
            }
        }
    }
}
