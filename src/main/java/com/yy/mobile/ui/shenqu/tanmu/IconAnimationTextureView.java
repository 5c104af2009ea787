/*
 * Plays bitmap animations on a transparent TextureView from a background thread. Callers build an
 * AnimationItem with keyframe arrays per property and call start, which adds it to a queue guarded
 * by the view's lock and starts an AnimationThread if none is running. On each loop pass the
 * thread locks the canvas, takes the whole queue, clears the area drawn before, draws each item at
 * its interpolated position, scale and alpha, and puts unfinished items back. The thread stops
 * once the queue is empty. A generation counter keeps a frame that was drawing during a clear from
 * putting its items back, and a thread that ends with items still queued starts a replacement.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.TextureView;

import com.yy.mobile.util.log.Logger2;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class IconAnimationTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "IconAnimationTextureView";

    /**
     * Property ids are the keys of each item's keyframes SparseArray, and applyProperty maps each
     * id to an AnimationFrame field.
     */
    private static final int PROPERTY_TRANSLATE_X = 0;
    private static final int PROPERTY_TRANSLATE_Y = 1;
    private static final int PROPERTY_TRANSLATE_Z = 2;

    private static final int PROPERTY_SCALE_X = 3;
    private static final int PROPERTY_SCALE_Y = 4;

    private static final int PROPERTY_ALPHA = 5;

    /**
     * full update model
     */
    public static final int UPDATE_MODEL_FULL = 1;
    /**
     * dirty update model
     */
    public static final int UPDATE_MODEL_DIRTY = 2;

    /**
     * animation slow model
     */
    public static final int ANIMATION_MODEL_SLOW = 1;
    /**
     * animation fast model
     */
    public static final int ANIMATION_MODEL_FAST = 2;

    /**
     * Static, so it is shared by every instance. setDuration divides by it, so the animation model
     * must be set before durations; 1000 ms gives 58 frames at 17 ms and 29 at 34 ms.
     */
    private static int frameIntervalMs = 17;
    private int updateModel = UPDATE_MODEL_DIRTY;
    private int animationModel = ANIMATION_MODEL_FAST;
    private SurfaceTexture surfaceTexture;
    private Paint bitmapPaint;
    private Paint clearPaint;
    private AnimationThread animationThread;
    /**
     * dirtyRect gathers the bounds drawn in the current frame, and lastDirtyRect and
     * previousDirtyRect hold the two frames before it, so each clear covers the union of three
     * frames.
     */
    private RectF dirtyRect = new RectF();
    private RectF lastDirtyRect = new RectF();
    private RectF previousDirtyRect = new RectF();
    private LinkedList<AnimationItem> pendingItems = new LinkedList<AnimationItem>();
    /** Counts the clears, so items drawn while a clear happened are not put back. */
    private int cancelGeneration = 0;
    /**
     * Invoked at most once, by a thread that ends because running was cleared rather than because
     * the queue drained, and reset to null afterwards.
     */
    AnimationFinishListener finishListener;

    public IconAnimationTextureView(Context context) {
        super(context);
        initPaints();
    }

    public IconAnimationTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AnimationItem createItem(Bitmap bitmap) {
        return new AnimationItem(bitmap);
    }

    public void stopAll() {
        stopAllAndSetListener(null);
    }

    /**
     * Clearing running only asks the thread to stop at its next loop check. clearPending also
     * raises the generation, so a frame already in progress drops its items instead of putting
     * them back.
     */
    public void stopAllAndSetListener(AnimationFinishListener l) {
        this.finishListener = l;
        if (null != animationThread) {
            animationThread.running.set(false);
        }
        clearPending();
    }

    public void setUpdateModel(int m) {
        this.updateModel = m;
    }

    /**
     * The model also lowers the priority of threads created after this call.
     */
    public void setAnimationModel(int am) {
        this.animationModel = am;

        if (ANIMATION_MODEL_SLOW == animationModel) {
            frameIntervalMs = 34;
        } else {
            frameIntervalMs = 17;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        // A new surface makes the old thread obsolete. It hands queued items to a fresh one.
        if (animationThread != null) {
            animationThread.running.set(false);
            animationThread = null;
        }
        // Runs on the calling thread and blanks the new surface before any frame is drawn; the old
        // thread, seeing animationThread null, may start the replacement when it exits.
        clearSurface();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Cancelling before stopAll makes the exiting thread skip clearSurface and the handoff.
        // Returning true lets the SurfaceTexture be released after this callback.
        if (animationThread != null) {
            animationThread.cancelled.set(true);
        }
        stopAll();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    protected synchronized void clearPending() {
        // Raising the generation lets requeue detect that a clear happened between takePending and
        // requeue.
        cancelGeneration++;
        pendingItems.clear();
    }

    private synchronized boolean isPendingEmpty() {
        return pendingItems.size() == 0;
    }

    /**
     * The check and the stop share the view lock, so submit cannot add an item in between; it then
     * sees running false and starts a new thread.
     */
    private synchronized boolean stopIfPendingEmpty(AnimationThread t) {
        if (pendingItems.size() != 0) {
            return false;
        }
        t.running.set(false);
        return true;
    }

    private synchronized void enqueue(AnimationItem item) {
        pendingItems.add(item);
    }

    /**
     * Swapping in a fresh list lets drawing iterate outside the lock while submit adds to the new
     * list.
     */
    private synchronized LinkedList<AnimationItem> takePending() {
        LinkedList<AnimationItem> taken = pendingItems;
        pendingItems = new LinkedList<AnimationItem>();
        return taken;
    }

    private synchronized void requeue(LinkedList<AnimationItem> items, int generation) {
        // Example: a frame takes items at generation 3 and stopAll raises it to 4 before drawing
        // ends, so the drawn items are dropped.
        if (generation == cancelGeneration) {
            pendingItems.addAll(items);
        }
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // SRC_OVER blends each bitmap over what is already on the canvas.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        // The CLEAR mode makes drawRect with this paint erase pixels to transparent.
        // setOpaque(false) lets the views behind show through.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        setSurfaceTextureListener(this);
        setOpaque(false);
    }

    private void drawPending(Canvas canvas) {
        if (null != canvas) {
            clearDirtyArea(canvas);
            LinkedList<AnimationItem> retryItems = new LinkedList<AnimationItem>();
            LinkedList<AnimationItem> draw;
            int generation;
            // The generation and the taken list are read in one locked block so they belong to the
            // same queue state.
            synchronized (this) {
                generation = cancelGeneration;
                draw = takePending();
            }
            while (!draw.isEmpty()) {
                AnimationItem item = draw.pop();
                // Items with no bitmap or no keyframes are dropped without calling their end
                // listener.
                if (item.bitmap == null || item.keyframes.size() == 0) {
                    continue;
                }

                AnimationFrame f = buildFrame(item);
                drawFrame(canvas, f);
                onFrameDrawn(item, f);
                long total = item.totalFrames;
                // Infinite items never advance elapsedFrames, and interpolate returns the first
                // keyframe value when totalFrames is not positive, so they stay still.
                if (total == -1) {
                    // infinite
                    retryItems.add(item);
                    continue;
                }

                // With totalFrames 40 the item is drawn at elapsed 0 through 40, which is 41
                // frames, the last at the end value. The end listener then fires on the animation
                // thread.
                item.elapsedFrames += 1;
                if (item.elapsedFrames <= total) {
                    retryItems.add(item);
                    continue;
                }

                if (item.endListener != null) {
                    item.endListener.onAnimationEnd(item);
                }
            }

            if (retryItems.size() != 0) {
                requeue(retryItems, generation);
            }
        }
    }

    /**
     * A hook run on the animation thread after each draw, before elapsedFrames advances; it does
     * nothing here.
     */
    protected void onFrameDrawn(AnimationItem item, AnimationFrame frame) {

    }

    public synchronized boolean isRunning() {
        return null != animationThread && animationThread.running.get();
    }

    private void clearDirtyArea(Canvas canvas) {
        // Full mode wipes the whole canvas each frame, and the dirty rects are neither tracked nor
        // shifted.
        if (UPDATE_MODEL_FULL == updateModel) {
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), clearPaint);
        } else {
            canvas.drawRect(
                MathUtils.min(dirtyRect.left, lastDirtyRect.left, previousDirtyRect.left),
                MathUtils.min(dirtyRect.top, lastDirtyRect.top, previousDirtyRect.top),
                MathUtils.max(dirtyRect.right, lastDirtyRect.right, previousDirtyRect.right),
                MathUtils.max(dirtyRect.bottom, lastDirtyRect.bottom, previousDirtyRect.bottom),
                clearPaint);
            previousDirtyRect.set(lastDirtyRect);
            lastDirtyRect.set(dirtyRect);
            // Resetting to an inverted rect (left at the width, right at zero) lets the first
            // expandDirtyRect take the drawn bounds through min and max.
            dirtyRect.left = canvas.getWidth();
            dirtyRect.top = canvas.getHeight();
            dirtyRect.right = 0;
            dirtyRect.bottom = 0;
        }
    }

    private void drawFrame(Canvas canvas, AnimationFrame frame) {
        Bitmap bm = frame.bitmap;
        final float x = frame.translateX;
        final float y = frame.translateY;
        final float z = frame.translateZ;
        // The destination box has its top-left at the translate values and a size of the bitmap
        // size times the scale.
        final float w = bm.getWidth() * frame.scaleX;
        final float h = bm.getHeight() * frame.scaleY;
        float centerX = x + w / 2;
        float centerY = y + h / 2;
        float right = x + w;
        float bottom = y + h;

        RectF dst = new RectF(x, y, right, bottom);
        // Alpha 0 to 1 maps to 0 to 255; for example 0.5 gives 127.
        bitmapPaint.setAlpha((int) (frame.alpha * 255));
        canvas.drawBitmap(bm, null, dst, bitmapPaint);

        if (UPDATE_MODEL_DIRTY == updateModel) {
            expandDirtyRect(x, y, right, bottom);
        }
    }

    /**
     * Each call widens the box, then pads every side by the square root of half-width times
     * half-height. A 100 by 64 box gets 40 added per side, and each later item in the same frame
     * pads the already padded box again.
     */
    private void expandDirtyRect(float x, float y, float right, float bottom) {
        dirtyRect.left = Math.min(x, dirtyRect.left);
        dirtyRect.top = Math.min(y, dirtyRect.top);
        dirtyRect.right = Math.max(right, dirtyRect.right);
        dirtyRect.bottom = Math.max(bottom, dirtyRect.bottom);

        float r = dirtyRect.width() / 2;
        float h = dirtyRect.height() / 2;
        double diag = Math.sqrt(r * h);
        dirtyRect.left -= diag;
        dirtyRect.top -= diag;
        dirtyRect.right += diag;
        dirtyRect.bottom += diag;
    }

    private AnimationFrame buildFrame(AnimationItem item) {
        // Properties with no keyframes keep the AnimationFrame defaults: translate 0, scale 1,
        // alpha 1.
        AnimationFrame f = new AnimationFrame();
        f.bitmap = item.bitmap;
        SparseArray<float[]> frames = item.keyframes;
        for (int i = 0, size  = frames.size(); i < size; i++) {
            int propertyName = frames.keyAt(i);
            float[] frameValues = frames.get(propertyName);
            final float value = interpolate(frameValues, item.elapsedFrames, item.totalFrames);
            applyProperty(f, propertyName, value);
        }
        return f;
    }

    /**
     * Linear from the first value to the second; values after index 1 are not read. With [0, 100],
     * elapsed 10 and total 40 the result is 25.
     */
    private float interpolate(float[] frameValues, long elapsed, long totalFrames) {
        if (frameValues.length == 1) {
            return frameValues[0];
        }

        float start = frameValues[0];
        if (totalFrames <= 0) {
            return start;
        }

        float end = frameValues[1];
        float interpolated = start + (end - start) * elapsed / totalFrames;
        return interpolated;
    }

    private void applyProperty(AnimationFrame f, int propertyName, float interpolated) {
        switch (propertyName) {
            case PROPERTY_ALPHA:
                f.alpha = interpolated;
                break;
            case PROPERTY_TRANSLATE_X:
                f.translateX = interpolated;
                break;
            case PROPERTY_TRANSLATE_Y:
                f.translateY = interpolated;
                break;
            case PROPERTY_TRANSLATE_Z:
                f.translateZ = interpolated;
                break;
            case PROPERTY_SCALE_X:
                f.scaleX = interpolated;
                break;
            case PROPERTY_SCALE_Y:
                f.scaleY = interpolated;
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized with the thread's exit block. If the current thread has stopped or been asked
     * to stop, a new one is started, and the old thread's identity check then keeps it from
     * starting another.
     */
    private synchronized void submit(AnimationItem item) {
        enqueue(item);
        if (null == animationThread || !animationThread.running.get()) {
            animationThread = null;
            animationThread = new AnimationThread();
            animationThread.start();
        }
    }

    // animation canceled
    private void onItemStopped(AnimationItem item) {
        stopAll();
    }

    /**
     * unlockCanvasAndPost sits in finally so the canvas is posted even when clearing throws, and
     * errors are only logged.
     */
    private void clearSurface() {
        Canvas canvas = null;
        try {
            if (surfaceTexture != null) {
                canvas = lockCanvas();
            }

            if (canvas != null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            Logger2.error(this, e);
        } finally {
            try {
                if (canvas != null) {
                    unlockCanvasAndPost(canvas);
                }
            } catch (Throwable t) {
                Logger2.error(TAG, t);
            }
        }
    }

    class AnimationThread extends Thread {

        /**
         * running is the stop request, and cancelled marks a destroyed surface, after which
         * neither clearSurface nor the handoff runs.
         */
        private AtomicBoolean running = new AtomicBoolean(true);
        private AtomicBoolean cancelled = new AtomicBoolean(false);

        public AnimationThread() {
            super("client IconAnimationTextureView Animation Thread");
            if (ANIMATION_MODEL_SLOW == animationModel) {
                setPriority(Thread.MIN_PRIORITY + 3);
            }
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            boolean drained = false;
            // The assignment records whether the loop ended because the queue was empty, which
            // later suppresses the finish listener.
            while (running.get() && !cancelled.get() && !(drained = stopIfPendingEmpty(this))) {
                if (null != getContext()) {
                    // A finishing Activity stops every item and ends the loop without another
                    // frame.
                    if (((Activity) getContext()).isFinishing()) {
                        stopAll();
                        break;
                    }
                }

                Canvas canvas = null;
                try {
                    // With no surface yet, the pass draws nothing but still sleeps, so queued
                    // items wait without advancing.
                    if (surfaceTexture != null) {
                        canvas = lockCanvas();
                    }

                    if (null != canvas) {
                        drawPending(canvas);
                    }

                } catch (Exception e) {
                    Logger2.error(this, e);
                } finally {
                    try {
                        if (canvas != null) {
                            unlockCanvasAndPost(canvas);
                        }
                    } catch (Throwable t) {
                        Logger2.error(TAG, t);
                    }
                }

                long end = System.currentTimeMillis();
                final long elapsed = end - start;

                // Frames are paced from their start time. A 5 ms frame at a 17 ms interval sleeps
                // 12 ms and moves start ahead by exactly 17; a 20 ms frame does not sleep.
                if (elapsed < frameIntervalMs) {
                    try {
                        Thread.sleep(frameIntervalMs - elapsed);
                    } catch (InterruptedException e) {
                        Logger2.error(this, e);
                    }
                    end = start + frameIntervalMs;
                }
                start = end;
            }

            // The finish listener runs on this thread, and only when a stop was requested rather
            // than when the queue emptied.
            if (!running.get() && !drained) {
                if (null != finishListener) {
                    finishListener.onAllStopped();
                    finishListener = null;
                }
            }

            if (!cancelled.get()) {
                clearSurface();
            }
            // Items still queued without a cancel are handed to a new thread.
            synchronized (IconAnimationTextureView.this) {
                running.set(false);
                // The identity check keeps an old thread from replacing one that submit has
                // already started.
                if (!cancelled.get() && !isPendingEmpty() && (animationThread == null || animationThread == this)) {
                    animationThread = new AnimationThread();
                    animationThread.start();
                }
            }
        }
    }

    public interface AnimationFinishListener {
        public void onAllStopped();
    }

    protected class AnimationFrame {

        protected AnimationFrame() {
        }

        public Bitmap bitmap;
        public float translateX   = 0;
        public float translateY   = 0;
        public float translateZ   = 0;

        public float scaleX       = 1f;
        public float scaleY       = 1f;

        public float alpha        = 1f;

    }

    /**
     * A chainable description of one animation. Its public fields are read and changed by the
     * animation thread while it is queued.
     */
    public class AnimationItem {

        private static final long UNSET_FRAMES = -1;
        /**
         * 40 frames lasts about 680 ms at the 17 ms interval.
         */
        private static final long DEFAULT_TOTAL_FRAMES = 40;
        public static final long INFINITE_FRAMES = -1;

        private AnimationStartListener startListener;
        private AnimationEndListener endListener;
        public Bitmap bitmap;
        public long elapsedFrames  = 0;
        public long totalFrames    = DEFAULT_TOTAL_FRAMES;
        public long durationMs     = 0;
        private SparseArray<float[]> keyframes = new SparseArray<float[]>();

        protected AnimationItem(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public AnimationItem setTranslateX(float... frames) {
            keyframes.put(PROPERTY_TRANSLATE_X, frames);
            return this;
        }

        public AnimationItem setTranslateY(float... frames) {
            keyframes.put(PROPERTY_TRANSLATE_Y, frames);
            return this;
        }

        public float[] getTranslateY() {
            return keyframes.get(PROPERTY_TRANSLATE_Y);
        }

        public AnimationItem setTranslateZ(float... frames) {
            keyframes.put(PROPERTY_TRANSLATE_Z, frames);
            return this;
        }

        public AnimationItem setScaleX(float... frames) {
            keyframes.put(PROPERTY_SCALE_X, frames);
            return this;
        }

        public AnimationItem setScaleY(float... frames) {
            keyframes.put(PROPERTY_SCALE_Y, frames);
            return this;
        }

        public AnimationItem setAlpha(float... frames) {
            keyframes.put(PROPERTY_ALPHA, frames);
            return this;
        }

        /**
         * -1 means infinite. A duration shorter than one frame, such as 10 ms with 17 ms frames,
         * gives 0 frames, so the item is drawn once at its first values and then ended.
         */
        public AnimationItem setDuration(long durationMs) {
            this.durationMs = durationMs;
            if (durationMs == -1) {
                totalFrames = -1;
            } else {
                totalFrames = durationMs / frameIntervalMs;
            }
            return this;
        }

        public AnimationItem setEndListener(AnimationEndListener listener) {
            this.endListener = listener;
            return this;
        }

        public AnimationItem setStartListener(AnimationStartListener listener) {
            this.startListener = listener;
            return this;
        }

        public void start() {
            submit(this);
        }

        public void startDelayed(long delayMs) {
            if (0 == delayMs) {
                start();

            } else {
                // new Handler() binds to the calling thread's Looper, so startDelayed must be
                // called on a thread that has one, such as the main thread.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                }, delayMs);
            }
        }

        /**
         * Stops every queued item, then calls this item's end listener on the calling thread.
         */
        public void finish() {
            onItemStopped(this);
            if (null != endListener) {
                endListener.onAnimationEnd(this);
            }
        }
    }

    public interface AnimationEndListener {
        public void onAnimationEnd(AnimationItem item);
    }

    public interface AnimationStartListener {
        public void onAnimationStart(AnimationItem item);
    }

}
