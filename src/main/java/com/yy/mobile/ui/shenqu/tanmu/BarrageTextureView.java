/*
 * Scrolls text barrages from right to left across a fixed number of horizontal lanes drawn on a
 * texture view. Callers queue BarrageData through the add methods, and fillLines starts a queued
 * barrage on each free lane while data lasts. BarrageItem.start marks its lane busy from its Y
 * position. When an item ends, its lane's RecycleListener recycles the bitmap and either starts
 * the next queued barrage at the same Y or frees the lane. onFrameDrawn releases barrages early
 * once a running item's tail has cleared the right edge, and the running flag gates the add
 * methods; construction already calls start.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.host.GarvaToApp;
import com.yy.mobile.richtext.EmoticonItems;
import com.yy.mobile.ui.shenqu.tanmu.ShellBuilder.DanmuType;
import com.yy.mobile.ui.shenqu.tanmu.ShellBuilder.ShellInfo;
import com.yy.mobile.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarrageTextureView extends IconAnimationTextureView {
    private static final String TAG2 = "BarrageTextureView";

    private static final float NO_POSITION = -1;

    private static final int DEFAULT_CHAR_LIMIT = 20;

    public static final int ORDER_FORWARD = 1;
    public static final int ORDER_REVERSE = 2;
    private static final int DEFAULT_TOP_MARGIN = DensityUtil.dpToPx(GarvaToApp.appContext, 4.0F);
    /**
     * The gap in px that a barrage's right end must leave from the screen's right edge before
     * onFrameDrawn releases another barrage; it is also taken off the travel distance in the
     * follow-timing check.
     */
    private static final int EDGE_MARGIN = DensityUtil.dpToPx(GarvaToApp.appContext, 10.0F);

    /* =============================================== */
    private int lineCount = 8; //几行弹幕
    /**
     * Kept in px after setShellGap converts from dp; together with the shell height it gives the
     * lane pitch that lineIndexOf divides by.
     */
    private int shellGap;//弹幕之间间隔 px
    private int topMargin = DEFAULT_TOP_MARGIN;//弹幕的top距离px
    private int textSize = 18; //弹幕文字字体
    private boolean avatarMode = false;
    private boolean giftMode = false;
    /* =============================================== */

    private BarrageQueue queue = null;
    private ShellBuilder shellBuilder = null;

    /**
     * A barrage built from the queue but not yet given a lane; it is kept across frames until
     * onFrameDrawn finds room for it.
     */
    private BarrageItem calItem = null;
    /**
     * Field initializers run before the constructor body, so both arrays are sized by the default
     * lineCount of 8 until setLines replaces them; index i is lane i counted from the top.
     */
    private RecycleListener[] lineCallbacks = new RecycleListener[lineCount];
    /**
     * Set by BarrageItem.start and cleared by RecycleListener or resetLineStates; fillLines and
     * onFrameDrawn only put new barrages on lanes whose flag is false.
     */
    private AtomicBoolean[] lineOccupied = new AtomicBoolean[lineCount];
    /**
     * start sets this and stop clears it; while it is false, the add methods only queue.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * ORDER_REVERSE makes fillLines and onFrameDrawn search for free lanes from the bottom up.
     */
    private int shellOrder = ORDER_FORWARD;// 先后顺序,从上到下

    private Context context;

    public BarrageTextureView(Context context) {
        super(context);
        this.context = context;
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BarrageTextureView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init(context);
    }

    public void setCurruntDanmuType(DanmuType danmuType) {
        if (shellBuilder != null) {
            shellBuilder.setDanmuType(danmuType);
        }
    }

    /**
     * init also replaces the queue and the shell builder, which drops queued barrages, and
     * restarts the view; setLayoutParams reads lineCount, so call this before sizing.
     */
    public void setLines(int lines) {
        lineCount = lines;
        lineCallbacks = new RecycleListener[lineCount];
        lineOccupied = new AtomicBoolean[lineCount];
        init(context);
    }

    /**
     * Read by the add methods that pass textSize into BarrageData and by setLayoutParams, so only
     * later barrages and later sizing use it.
     */
    public void setPowerTextSize(int size) {
        this.textSize = size;
    }

    /**
     * Given in dp and kept in px, the unit of every lane Y computed from it.
     */
    public void setShellGap(int gap) {
        this.shellGap = DensityUtil.dpToPx(getContext(), gap);
    }

    /**
     * Any value other than the two ORDER constants is ignored and the current order kept.
     */
    public void setShellOrder(int order) {
        if (order == ORDER_FORWARD || order == ORDER_REVERSE) {
            this.shellOrder = order;
        }
    }

    /**
     * distance from top to top of the 1st barrage line
     *
     * @param topMargin margin in dp
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = DensityUtil.dpToPx(getContext(), topMargin);
    }

    public void setAvatarMode(boolean mode) {
        this.avatarMode = mode;
    }

    public void setGiftMode(boolean mode) {
        this.giftMode = mode;
    }

    public void clearQueue() {
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * stop first clears running items and lane flags, so a restart begins with empty lanes; queued
     * data is kept and fills them.
     */
    public void start() {
        stop();
        running.set(true);
        fillLines();
    }

    /**
     * Leaves the queue and any waiting calItem in place, so a later start resumes with them.
     */
    public void stop() {
        running.set(false);
        stopAll();
        resetLineStates();
    }

    @Override
    public AnimationItem createItem(Bitmap bitmap) {
        return new BarrageItem(bitmap);
    }

    @Override
    protected void onFrameDrawn(AnimationItem item, AnimationFrame frame) {
        // Runs for each drawn frame of an item, but does work only once the item's right end
        // (translateX plus width) sits more than EDGE_MARGIN left of the screen edge, so a barrage
        // entering from the right cannot overlap it.
        if (!(item instanceof BarrageItem)) return;
        BarrageItem barrageItem = (BarrageItem) item;
        if (barrageItem != null && barrageItem.bitmap != null && shellBuilder.getScreenWidth() - barrageItem.bitmap.getWidth() > frame.translateX + EDGE_MARGIN) {
            // An item that has already been given a follower on its own lane hands out no more.
            if (barrageItem.placed) return;
            // Polls only when nothing is waiting, so a barrage that found no lane on an earlier
            // frame stays ahead of newer ones.
            if (calItem == null) {
                BarrageData data = queue.poll();
                if (data != null) {
                    calItem = createItem(shellBuilder.buildShell(data), -1);
                }
            }

            if (calItem != null) {
                for (int i = 0; i < lineOccupied.length; ++i) {
                    // In reverse order, i=0 maps to the bottom lane: with 8 lanes, i=0 gives index
                    // 7.
                    int index = (shellOrder == ORDER_FORWARD ? i : (lineOccupied.length - i - 1));
                    if (!lineOccupied[index].get()) {
                        // Y is the lane's top: with topMargin 12, gap 0 and a 45 px shell, lane 2
                        // starts at 12 + 45*2 = 102; start then marks that lane busy.
                        calItem.setTranslateY(topMargin + (shellGap + calItem.bitmap.getHeight()) * index).setEndListener(lineCallbacks[index]).start();
                        calItem = null;
                        break;
                    } else if (i == lineOccupied.length - 1) {// the last item and no line available
                        // insert on this line only if the current item leaves before the new one would reach it
                        float barrageItemLastTime = 1.0F * barrageItem.durationMs * (barrageItem.totalFrames - barrageItem.elapsedFrames) / barrageItem.totalFrames;
                        // calLastTime is how long the new barrage needs to cover screenWidth -
                        // EDGE_MARGIN, since it crosses screenWidth plus its own width in
                        // durationMs. For example, width 1080, margin 30, shell 200 and 4000 ms
                        // give 4000*1050/1280 ≈ 3281 ms, which is compared against the current
                        // item's remaining time taken from its unplayed frames.
                        float calLastTime = 1.0F * calItem.durationMs * (shellBuilder.getScreenWidth() - EDGE_MARGIN) / (shellBuilder.getScreenWidth() + calItem.bitmap.getWidth());
                        if (barrageItemLastTime < calLastTime) {
                            // The lane is recovered from the current item's Y rounded to the
                            // nearest pixel, and the new barrage takes that exact Y.
                            int insertLine = lineIndexOf((int) (frame.translateY + 0.5), barrageItem.bitmap.getHeight());
                            calItem.setTranslateY(frame.translateY).setEndListener(lineCallbacks[insertLine]).start();
                            calItem = null;
                            barrageItem.placed = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects lineOccupied and lineCallbacks already sized to lineCount. It fills each slot with a
     * fresh flag and listener, replaces the queue, builds a ShellBuilder for the display width,
     * then starts the view.
     */
    private void init(Context context) {
        setUpdateModel(1);
        for (int i = 0; i < lineCount; ++i) {
            lineOccupied[i] = new AtomicBoolean(false);
            lineCallbacks[i] = new RecycleListener();
        }

        queue = new BarrageQueue();
        shellBuilder = new ShellBuilder(getResources().getDisplayMetrics().widthPixels);
        initAndStart();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Keeps the start X of new barrages and the edge test in onFrameDrawn on the width after
        // rotation.
        super.onConfigurationChanged(newConfig);
        if (shellBuilder != null) {
            shellBuilder.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            throw new NullPointerException("Layout parameters cannot be null");
        }

        // Overrides the caller's height with the space all lanes need, measured from a one-letter
        // demo shell built in the current mode. For example, 8 lanes of 45 px shells with gap 0
        // and top margin 12 give 8*45 + 12 = 372 px.
        if (shellBuilder != null) {
            BarrageData demoData = null;
            if (avatarMode) {
                demoData = new BarrageData(BarrageData.TYPE_DEFAULT, "A", 4 * 1000, textSize, -1, avatarMode, null);
            } else {
                if (giftMode) {
                    demoData = new BarrageData(BarrageData.TYPE_DEFAULT, "A", 4 * 1000, textSize, -1, giftMode, null, null);
                } else {
                    demoData = new BarrageData(BarrageData.TYPE_DEFAULT, "A", 4 * 1000, textSize, -1, (Vector<Bitmap>) null);
                }
            }
            ShellInfo info = shellBuilder.buildShell(demoData);
            if (info != null && info.bitmap != null) {
                params.height = ((shellGap + info.bitmap.getHeight()) * lineCount + topMargin);
            } else {// fallback line height when no shell could be built
                params.height = ((shellGap + 45) * lineCount + topMargin);
            }
        }
        super.setLayoutParams(params);
    }

    /**
     * Applies the params as given, skipping the lane-based height that setLayoutParams would set.
     */
    public void setBarrageViewLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            throw new NullPointerException("Layout parameters cannot be null");
        }
        super.setLayoutParams(params);
    }

    /**
     * Inverts the lane Y formula: Y 102 with margin 12, gap 0 and height 45 gives 90/45 = 2.
     * Integer division drops any offset inside the lane.
     */
    private int lineIndexOf(int translateY, int height) {
        return (translateY - topMargin) / (shellGap + height);
    }

    /**
     * When the queue is empty or a shell has no bitmap, the lane stays free. Each started item
     * takes its lane's listener, so its end pulls the next barrage onto the same lane.
     */
    private void fillLines() {
        for (int i = 0; i < lineOccupied.length; ++i) {
            int index = (shellOrder == ORDER_FORWARD ? i : (lineOccupied.length - i - 1));
            if (!lineOccupied[index].get()) {
                BarrageData data = queue.poll();
                if (data == null) continue;
                ShellInfo info = shellBuilder.buildShell(data);
                if (info.bitmap == null) continue;
                BarrageItem item = createItem(info, topMargin + (shellGap + info.bitmap.getHeight()) * index);
                if (item == null) continue;
                item.setEndListener(lineCallbacks[index]).start();
            }
        }
    }

    /**
     * Returns null when the shell has no bitmap. Otherwise the item moves from X = screenWidth to
     * minus its width over info.duration, entering from the right and leaving fully on the left. A
     * y of -1 leaves Y for the caller to set.
     */
    private BarrageItem createItem(ShellInfo info, float y) {
        BarrageItem barrageItem = null;
        if (info.bitmap == null) return barrageItem;
        barrageItem = (BarrageItem) createItem(info.bitmap);
        if (barrageItem == null) return barrageItem;

        barrageItem.isVip = info.vip;
        barrageItem.setTranslateX(shellBuilder.getScreenWidth(), -info.bitmap.getWidth()).setDuration(info.duration);

        if (-1 != y) {
            barrageItem.setTranslateY(y);
        }
        return barrageItem;
    }

    private void resetLineStates() {
        AtomicBoolean[] lineStates = lineOccupied;
        for (AtomicBoolean b : lineStates) {
            b.set(false);
        }
    }

    private void initAndStart() {
        int ori = getResources().getConfiguration().orientation;
        start();
    }

    public void addText(String content, int duration) {
        queue.add(new BarrageData(BarrageData.TYPE_TEXT, content, duration));
        if (running.get()) {
            // Every add while running fills the free lines from the queue and leaves shown
            // barrages running. The other add methods do the same.
            if (!isAnimating()) {
                // With nothing animating, any busy flags are stale, so all lanes are cleared
                // before filling.
                stopAll();
                resetLineStates();
            }
            fillLines();
        }
    }

    public void addTextWithIcon(String content, int duration, int priority, Bitmap icon) {
        queue.add(new BarrageData(BarrageData.TYPE_TEXT, content, duration, textSize, priority, icon));

        if (running.get()) {
            if (!isAnimating()) {
                stopAll();
                resetLineStates();
            }
            fillLines();
        }
    }

    public void addTextWithIconAndColor(String content, int duration, int priority, Bitmap icon, int danmutype) {
        BarrageData data = new BarrageData(BarrageData.TYPE_TEXT, content, duration, textSize, priority, icon);
        // The priority field ends up holding danmutype; the priority argument only reaches the
        // constructor.
        data.priority = danmutype;
        queue.add(data);

        if (running.get()) {
            if (!isAnimating()) {
                stopAll();
                resetLineStates();
            }
            fillLines();
        }
    }

    public void addDanmu(String content, int duration, int priority, Bitmap icon, int danmutype, boolean highlight) {
        if (content != null) {
            // A duration of zero or less falls back to 4000 ms.
            if (duration <= 0) duration = 4 * 1000;
            String danmuContent = content;
            // Text with emoticons is trimmed by EmoticonItems with DEFAULT_CHAR_LIMIT of 20. Plain
            // text longer than the integer read from resources is cut to that length and gets
            // "..." appended.
            if (EmoticonItems.hasEmoticons(danmuContent, GarvaToApp.appContext)) {
                danmuContent = EmoticonItems.trimEmoticons(danmuContent, DEFAULT_CHAR_LIMIT, 1);
            } else if (danmuContent.length() > getResources().getInteger(R.integer.h)) {
                danmuContent = danmuContent.substring(0, getResources().getInteger(R.integer.h)) + "...";
            }

            BarrageData data = new BarrageData(BarrageData.TYPE_TEXT, danmuContent, duration, textSize, priority, icon);
            data.outlineWidth = 10.0f;
            data.priority = danmutype;
            // Highlighted barrages switch to the animated style and orange text.
            if (highlight) {
                data.style = BarrageData.TYPE_ANIMATED;
                data.highlight = highlight;
                data.textColor = 0xffff8900;
            }
            queue.add(data);

            if (running.get()) {
                if (!isAnimating()) {
                    stopAll();
                    resetLineStates();
                }
                fillLines();
            }
        }
    }

    public void addTextWithTwoIcons(String content, int duration, int priority, Bitmap icon1, Bitmap icon2) {
        queue.add(new BarrageData(BarrageData.TYPE_TEXT, content, duration, textSize, priority, icon1, icon2));
        if (running.get()) {
            if (!isAnimating()) {
                stopAll();
                resetLineStates();
            }
            fillLines();
        }
    }

    public void addAnimatedText(String content, int duration, int priority, Vector<Bitmap> icons) {
        queue.add(new BarrageData(BarrageData.TYPE_ANIMATED, content, duration, textSize, priority, icons));
        if (running.get()) {
            if (!isAnimating()) {
                stopAll();
                resetLineStates();
            }
            fillLines();
        }
    }

    public void addStyledText(String content, int duration, boolean highlight, boolean lowPriority, String suffix) {
        if (content != null) {
            // Integer division scales the duration: 45 gives 45/10*1000 = 4000 ms, and anything
            // under 10 gives 0, which falls back to 4000 ms.
            int styledDuration = duration / 10 * 1000;
            if (styledDuration <= 0) styledDuration = 4 * 1000;
            String danmuContent = content;
            if (EmoticonItems.hasEmoticons(danmuContent, GarvaToApp.appContext)) {
                danmuContent = EmoticonItems.trimEmoticons(danmuContent, DEFAULT_CHAR_LIMIT, 2);
            } else if (danmuContent.length() > getResources().getInteger(R.integer.h)) {
                danmuContent = danmuContent.substring(0, getResources().getInteger(R.integer.h)) + "...";
            }
            BarrageData data = new BarrageData(BarrageData.TYPE_TEXT, danmuContent, styledDuration);
            if (lowPriority)
                data.textColor = 0xffffff00;
            // Checked after lowPriority, so highlight's orange wins when both are set.
            if (highlight)
                data.textColor = 0xffff8900;
            if (suffix != null && suffix.length() > 0)
                data.setSuffix(suffix);
            queue.add(data);
            if (running.get()) {
                if (!isAnimating()) {
                    stopAll();
                    resetLineStates();
                }
                fillLines();
            }
        }
    }

    public void addGiftText(String content, int duration, boolean vip) {
        if (content != null) {
            String danmuContent = content;
            // Trims the same way as addDanmu but passes 2 as trimEmoticons' last argument; the
            // duration is passed through unchanged.
            if (EmoticonItems.hasEmoticons(danmuContent, getContext())) {
                danmuContent = EmoticonItems.trimEmoticons(danmuContent, DEFAULT_CHAR_LIMIT, 2);
            } else if (content.length() > getResources().getInteger(R.integer.h)) {
                danmuContent = danmuContent.substring(0, getResources().getInteger(R.integer.h)) + "...";
            }

            BarrageData data = new BarrageData(BarrageData.TYPE_ANIMATED, danmuContent, duration);
            // Gift barrages are animated and highlighted; the text is red, or orange when vip.
            data.textColor = Color.RED;
            data.highlight = true;
            if (vip)
                data.textColor = 0xffff8900;

            queue.add(data);
            if (running.get()) {
                if (!isAnimating()) {
                    stopAll();
                    resetLineStates();
                }
                fillLines();
            }
        }
    }

    public void setRunning(Boolean running) {
        if (running) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Ties each item to a lane. Starting it marks the lane at its Y as occupied, and setting a
     * RecycleListener binds it as that lane's newest item.
     */
    public class BarrageItem extends AnimationItem {
        /**
         * Set once onFrameDrawn has started a follower on this item's own lane.
         */
        private boolean placed = false;
        private Boolean isVip = false;
        private String label = "";

        private BarrageItem(Bitmap bitmap) {
            super(bitmap);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public AnimationItem setEndListener(AnimationEndListener l) {
            AnimationItem it = super.setEndListener(l);
            if (l instanceof RecycleListener) {
                ((RecycleListener) l).bindItem(it);
            }
            return it;
        }

        @Override
        public void start() {
            super.start();
            // Y must be set before start, because the lane flag is chosen from that Y rounded to
            // the nearest pixel.
            int index = lineIndexOf((int) (getTranslateY()[0] + 0.5), bitmap.getHeight());
            lineOccupied[index].set(true);
        }
    }

    /**
     * There is one listener per lane, holding a weak reference to the lane's newest item. Binding
     * a new item detaches the listener from the previous one, so only the newest item's end
     * refills or frees the lane.
     */
    public class RecycleListener implements AnimationEndListener {
        private WeakReference<AnimationItem> itemRef = null;

        public RecycleListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bindItem(AnimationItem item) {
            if (itemRef != null) {
                AnimationItem lastItem = itemRef.get();
                if (lastItem != null) {
                    lastItem.setEndListener(null);
                }
            }
            itemRef = new WeakReference<AnimationItem>(item);
        }

        /**
         * Recycles the ended item's bitmap, then finds the lane from the newest bound item's Y.
         * The next queued barrage starts at that same Y with this lane's listener; the lane is
         * freed when the queue is empty or no item could be built.
         */
        @Override
        public void onAnimationEnd(AnimationItem item) {
            if (item != null && item.bitmap != null && !item.bitmap.isRecycled()) {
                item.bitmap.recycle();
            }
            // Once the bound item has been collected, the lane is left as it is.
            AnimationItem lastItem = itemRef.get();
            if (lastItem != null) {
                int index = lineIndexOf((int) (lastItem.getTranslateY()[0] + 0.5), lastItem.bitmap.getHeight());
                BarrageData next = queue.poll();
                if (next != null) {
                    ShellInfo shellInfo = shellBuilder.buildShell(next);
                    BarrageItem nextItem = createItem(shellInfo, lastItem.getTranslateY()[0]);
                    if (nextItem != null) {
                        nextItem.setEndListener(lineCallbacks[index]).start();
                    } else {
                        lineOccupied[index].set(false);
                    }
                } else {// no next data, free the line
                    // The queue is empty, so the line is freed.
                    lineOccupied[index].set(false);
                }

            }
        }
    }
}
