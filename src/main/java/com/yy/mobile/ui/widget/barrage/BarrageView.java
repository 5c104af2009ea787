/*
 * Draws lines of text, called bullets, scrolling leftward across a view. Bullets wait in a TreeSet
 * ordered by their compareTo and move to an active list once due, or go there directly through
 * addBullet and addActiveBullet. Each update shifts them left by their speed and returns them to
 * the waiting set, with y reset, once they are fully past the left edge. A main-looper Handler
 * posted on attach invalidates the view every 1000 / fps ms, and onDraw paints only after the
 * first tick sets ready. Lanes are rows of text height plus gap, computed in onLayout and split
 * into top, center and bottom thirds that pickLane chooses from by gravity bits.
 */
package com.yy.mobile.ui.widget.barrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.Logger2;
import com.garvato.baseapi.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class BarrageView extends View {

    /**
     * The gravity values are distinct bits (1, 2, 8), so they can be OR-ed together; pickLane
     * tests each bit separately.
     */
    public static final int GRAVITY_TOP = 1;
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_BOTTOM = 8;

    public static final int MSG_START = 0x1001;
    public static final int MSG_PAUSE = 0x1002;
    public static final int MSG_RESUME = 0x1003;
    public static final int MSG_STOP = 0x1004;

    private static final int DEFAULT_FPS = 30;
    private static final int MSG_REFRESH = 0x10A0;
    private int barrageGravity = GRAVITY_TOP;
    private boolean paused = false;
    private int fps = DEFAULT_FPS;
    private Paint textPaint;
    private float textSize;
    private BulletComparator comparator = new BulletComparator();
    /**
     * Ordered by BulletComparator; two bullets comparing as 0 (same time and text) count as one
     * element, and a later add of the second is ignored.
     */
    private TreeSet<Bullet> waitingBullets = new TreeSet<>(comparator);
    private List<Bullet> activeBullets = new ArrayList<>();
    private int width = 0;
    private int height = 0;
    private boolean laidOut = false;
    private float lineGap = 15f;
    private boolean running = true;
    private boolean holdNewBullets = false;
    private int laneCount = 0;
    private int laneSection = 0;
    private int laneSectionTwoEnd = 0;
    private int laneSectionOneEnd = 0;
    private int laneHeight = 0;
    /**
     * One slot per gravity section, refilled on every pickLane call.
     */
    private int[] laneCandidates = new int[3];
    private int lastLane = 0;
    private Handler handler;
    private boolean attached = false;
    private boolean ready = false;
    /**
     * Re-posts itself after each frame, so the refresh loop continues until onDetachedFromWindow
     * removes all callbacks.
     */
    private Runnable refreshTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            ready = true;
            invalidate();
            handler.postDelayed(this, getRefreshInterval());
        }
    };

    public BarrageView(Context context) {
        super(context);
        initPaint();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BarrageView(Context context, AttributeSet attribute) {
        super(context, attribute);
        initPaint();
    }

    public BarrageView(Context context, AttributeSet attribute, int defaultStyle) {
        super(context, attribute, defaultStyle);
        initPaint();
    }

    public void pause() {
        running = false;
        // Pausing also lifts any hold placed by holdNewBullets.
        holdNewBullets = false;
    }

    public void holdNewBullets() {
        holdNewBullets = true;
    }

    public void resume() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the first refresh tick has run.
        if (ready) {
            if (running) {
                drawBullets(canvas);
                super.onDraw(canvas);
            } else {
                if (laidOut) {
                    // Positions advance only in this branch, when running is false.
                    updateBullets(currentTime());
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // When frozen, positions still advance and the canvas is cleared, but no text
                    // is painted.
                    if (paused) {
                        return;
                    }
                    drawBullets(canvas);
                }
                super.onDraw(canvas);
            }
        }
    }

    private void drawBullets(Canvas canvas) {
        for (Bullet bullet : activeBullets) {
            if (bullet.getText() != null) {
                textPaint.setColor(bullet.getColor());
                textPaint.setTextSize(bullet.getTextSize());
                canvas.drawText(bullet.getText(), bullet.getX(), bullet.getY(), textPaint);
            }
        }
    }

    private void updateBullets(long currentTime) {
        // A waiting bullet is activated only if its time lies at most 1000 ms before the current
        // time. Older ones remain in the waiting set.
        long activeDeadLine = 1000;
        SystemClock.uptimeMillis();
        Iterator<Bullet> iterator = waitingBullets.iterator();
        //add bullet
        if (!holdNewBullets) {
            while (iterator.hasNext()) {
                Bullet bullet = iterator.next();
                long time = bullet.getTime();
                // Example: with current time 5000, a bullet at 4500 activates and one at 3000
                // stays waiting.
                if (time <= currentTime && currentTime - time <= activeDeadLine) {
                    // Starts to the right of the right edge by the bullet's own width.
                    bullet.setX(bullet.getWidth() + width);
                    activeBullets.add(bullet);
                    iterator.remove();
                }
            }
        }
        //update bullet positions
        for (Iterator<Bullet> activeIterator = activeBullets.iterator(); activeIterator.hasNext(); ) {
            Bullet bullet = activeIterator.next();
            // A bullet leaves once its right end passes x = 0. Its y is reset to -1 so that, if it
            // is activated again, it gets a fresh lane.
            if (bullet.getX() < -bullet.getWidth()) {
                activeIterator.remove();
                bullet.setY(-1);
                waitingBullets.add(bullet);
                continue;
            }
            bullet.setX((int) (bullet.getX() - bullet.getSpeed()));
            if (bullet.getY() < 0) {
                // The lane is assigned lazily on the first move. Example: lane 2, laneHeight 40
                // and gap 15 give a baseline y of 95.
                bullet.setY((int) (pickLane() * laneHeight + lineGap));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            width = right - left;
            height = bottom - top;
            // Lane geometry uses the view's 20px text size, not each bullet's own size.
            textPaint.setTextSize(textSize);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // The int cast of the 15px gap keeps laneHeight above zero. Example: metrics spanning
            // 27px give laneHeight 42; a height of 300 then gives 300 / 42 - 1 = 6 lanes, with
            // sections of 2 ending at 2 and 4.
            laneHeight = (int) (fontMetrics.bottom - fontMetrics.top + lineGap);
            laneCount = height / laneHeight - 1;
            // divide the lanes into three equal sections: top, center and bottom
            laneSection = laneCount / 3;
            laneSectionOneEnd = laneSection;
            laneSectionTwoEnd = laneSection * 2;
        }
        if (!laidOut) {
            laidOut = true;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        if (!attached) {
            // Created only on the first attach; posting the first refresh starts the frame loop.
            handler = new Handler(Looper.getMainLooper());
            attached = true;
            handler.postDelayed(refreshTask, getRefreshInterval());
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (attached) {
            // Cancels the pending refresh. Clearing ready means a reattached view draws nothing
            // until its first new tick.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            ready = false;
            attached = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Skips the waiting set and its time check entirely; the time is stored as a string only for
     * BulletItem to parse back.
     */
    public void addBullet(String text, long time) {
        if (text != null) {
            BulletData.BulletInfo bullet = new BulletData.BulletInfo();
            bullet.time = String.valueOf(time);
            bullet.text = text;
            addActiveBullet(new BulletItem(bullet));
        }
    }

    public void addActiveBullet(Bullet bulletItem) {
        if (bulletItem != null) {
            // Uses the same off-screen starting x as activation in updateBullets.
            bulletItem.setX(bulletItem.getWidth() + width);
            activeBullets.add(bulletItem);
        }
    }

    public void addAllBullets(List<Bullet> bulletItems) {
        if (bulletItems != null) {
            // Only a null list is logged; an empty list is accepted silently.
            waitingBullets.addAll(bulletItems);
        } else {
            Logger2.warn(this, "BarrageView fail to append 'bullets', collection may null or empty.");
        }
    }

    public void addWaitingBullet(Bullet bulletItem) {
        if (bulletItem != null) {
            waitingBullets.add(bulletItem);
        }
    }

    public void setBarrageGravity(int gravity) {
        barrageGravity = gravity;
    }

    public int getBarrageGravity() {
        return barrageGravity;
    }

    public void freeze() {
        paused = true;
    }

    public void unfreeze() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setFPS(int fps) {
        this.fps = fps;
    }

    public int getFPS() {
        return fps;
    }

    private void initPaint() {
        textSize = 20f;
        textPaint = new Paint();
        // Falls back to plain white when no resources are available.
        if (getResources() == null) {
            textPaint.setColor(Color.WHITE);
        } else {
            textPaint.setColor(getResources().getColor(R.color.color_white));
        }
    }

    private int pickLane() {
        int counter = 0;
        int max = 0;
        int min = -1;
        // Each enabled gravity adds one random lane in its third. Top covers 1..oneEnd, center
        // section+1..section+oneEnd, bottom twoEnd+1..twoEnd+section. min is the start of the
        // first enabled section and max the end of the last.
        if ((barrageGravity & GRAVITY_TOP) == GRAVITY_TOP) {
            laneCandidates[counter++] = (int) (Math.random() * laneSectionOneEnd) + 1;
            max += laneSectionOneEnd;
            if (min < 0) {
                min = 0 + 1;
            }
        }
        if ((barrageGravity & GRAVITY_CENTER) == GRAVITY_CENTER) {
            laneCandidates[counter++] = (int) (Math.random() * laneSectionOneEnd) + laneSection + 1;
            max = laneSectionTwoEnd;
            if (min < 0) {
                min = (laneSection) + 1;
            }
        }
        if ((barrageGravity & GRAVITY_BOTTOM) == GRAVITY_BOTTOM) {
            laneCandidates[counter++] = (int) (Math.random() * laneSectionOneEnd) + laneSectionTwoEnd + 1;
            max = laneSectionTwoEnd + laneSection;
            if (min < 0) {
                min = (laneSectionTwoEnd) + 1;
            }
        }
        // Example: laneSection 2 with gravity TOP|BOTTOM (9) gives candidates 1–2 and 5–6, min 1
        // and max 6. One candidate is picked at random.
        int currentLane = laneCandidates[(int) (Math.random() * counter)];
        // 降低同弹幕行概率
        if (lastLane == currentLane) {
            // On a repeat, the choice is between lastLane minus 0–4 (clamped to min) and lastLane
            // plus 0–4 (clamped to max), so the same lane can still come out.
            laneCandidates[0] = Math.max(lastLane - (int) (Math.random() * 5), min);
            laneCandidates[1] = Math.min(lastLane + (int) (Math.random() * 5), max);
            currentLane = laneCandidates[(int) (Math.random() * 2)];
        }
        lastLane = currentLane;
        return currentLane;
    }

    private long getRefreshInterval() {
        // fps 30 gives a 33 ms frame; an fps of 0 throws ArithmeticException here.
        return 1000 / fps;
    }

    private long currentTime() {
        // Returns 0, so updateBullets only activates bullets whose time lies between -1000 and 0.
        return 0L;
    }

    private Handler.Callback messageCallback = new Handler.Callback() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    };

    /**
     * Coordinates are view pixels. y is the text baseline passed to drawText, and a negative y
     * marks a bullet with no lane assigned.
     */
    public interface BulletPosition {

        void setX(int x);

        float getSpeed();

        int getX();

        void setY(int y);

        int getY();

        int getWidth();

        int getColor();

        float getTextSize();
    }

    public interface Bullet extends BulletPosition, Comparable<Bullet> {

        long getTime();

        String getText();

        long getId();
    }

    /**
     * Raw Comparator that casts both arguments to Bullet, so a non-Bullet element throws
     * ClassCastException. Ordering comes from Bullet.compareTo.
     */
    private class BulletComparator implements Comparator {

        private BulletComparator() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object object1, Object object2) {
            Bullet bullet1 = (Bullet) object1;
            Bullet bullet2 = (Bullet) object2;
            return compareBullets(bullet1, bullet2);
        }

        public int compareBullets(Bullet bullet1, Bullet bullet2) {
            return bullet1.compareTo(bullet2);
        }
    }

    public static class BulletItem implements Bullet {

        /**
         * Speed is width / 50 + 3 in integer division. Example: width 120 gives 2 + 3 = 5px per
         * update; a bullet with zero width keeps speed 2.
         */
        private static final int TEXT_WIDTH_DIVISOR = 50;
        private static final int TEXT_SIZE_MIN = 12;
        private static final int TEXT_SIZE_MAX = 18;
        private static final int DEFAULT_COLOR = 0xffff4444;
        private static final int[] COLORS = new int[]{
                Color.WHITE,
                0xffffbb33,
                0xff9933cc,
                0xff669900
        };
        /**
         * Shared by every BulletItem, only to measure text width at the chosen size.
         */
        private static Paint sharedPaint = new Paint();
        /**
         * Static, so the color rotation carries over between all bullets created.
         */
        private static int colorIndex = 0;

        private String text = null;
        private long time = 0L;

        // position attributes
        private int x = 0;
        private int y = -1;
        private float speed = 2f;
        private int width = 0;
        private int color = 0;
        private float textSize = 0f;
        private long id;

        @Override
        public int compareTo(Bullet bullet2) {
            return compareByTime(bullet2);
        }

        public BulletItem(BulletData.BulletInfo bullet) {
            try {
                time = Long.valueOf(bullet.time);
            } catch (Exception e) {
                Logger2.error(this, e);
                // An unparsable or null time becomes Long.MAX_VALUE, so the bullet never passes
                // the time check and sorts after all others.
                time = Long.MAX_VALUE;
            }
            try {
                id = Long.valueOf(bullet.id);
            } catch (Exception e) {
                // An unparsable or null id becomes 0.
                id = 0;
            }
            text = bullet.text;
            color = pickColor();
            textSize = pickTextSize();
            if (text != null) {
                sharedPaint.setTextSize(textSize);
                width = (int) sharedPaint.measureText(text);
            }
            if (width > 0) {
                speed = width / TEXT_WIDTH_DIVISOR + 3;
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private int pickColor() {
            double dice = Math.random();
            int result;
            // About 60% of bullets are white, and those reset colorIndex to dice * 4, giving 0–2.
            // Otherwise the color is taken at the index and the index increments. Example: dice
            // 0.3 sets index 1 (white); a later dice 0.8 yields 0xffffbb33 and moves the index to
            // 2.
            if (dice < 0.6f) {
                colorIndex = (int) (dice * COLORS.length);
                result = COLORS[0];
            } else {
                result = COLORS[colorIndex++ % COLORS.length];
            }
            return result;
        }

        private float pickTextSize() {
            return 20f;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public void setX(int x) {
            this.x = x;
        }

        @Override
        public float getSpeed() {
            return speed;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public void setY(int y) {
            this.y = y;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public float getTextSize() {
            return textSize;
        }

        @Override
        public long getId() {
            return id;
        }

        public int compareByTime(Bullet bullet2) {
            BulletItem bullet1 = this;
            long dividen = bullet1.getTime() - bullet2.getTime();
            // The sign is taken by comparing rather than by casting the long difference to int.
            int result = (dividen > 0L ? 1 : (dividen < 0L ? -1 : 0));
            if (result != 0) {
                return result;
            } else {
                // Ties on time sort by text in reverse order: with equal times, "b" comes before
                // "a". A null text on either side throws NullPointerException.
                return bullet2.getText().compareTo(bullet1.getText());
            }
        }
    }

}
