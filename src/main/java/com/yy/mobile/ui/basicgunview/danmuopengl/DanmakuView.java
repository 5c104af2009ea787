/*
 * Draws scrolling danmaku on a GL texture view through a DanmakuRenderer and decides which of a
 * fixed number of horizontal lines each new item may enter. addDanmaku accepts an item only while
 * the view is running, while no touch is in progress, and once the previous item on the target
 * line has moved past its occupied width. Line availability lives in lineStatus, guarded by the
 * view's monitor and pushed to the StatusListener by a self-reposting background task.
 * startDanmaku must come before addDanmaku, and stopDanmaku clears the lines, the pending tasks
 * and the hit-test list.
 */
package com.yy.mobile.ui.basicgunview.danmuopengl;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicgunview.danmuopengl.gunpower.DanmakuItem;
import com.yy.mobile.ui.basicgunview.danmuopengl.util.DanmakuUtils;
import com.yy.mobile.ui.basicgunview.IDanmakuView;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmakuData;
import com.yy.mobile.ui.basicgunview.newgunpower.ClickListener;
import com.yy.mobile.ui.basicgunview.newgunpower.StatusListener;
import com.yy.mobile.ui.basicfunction.uicore.SwitchListener;
import com.yy.mobile.ui.touch.uicore.TouchManager;
import com.yy.mobile.ui.utils.UnitConverter;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * opengl实现的弹幕控件
 */
public class DanmakuView extends GLTextureView implements IDanmakuView {

    //初始化设置弹幕距离顶部的边距
    private static final int defaultTopMargin = DensityUtil.dip2px(AppConfig.getInstance().getContext(), 4.0f);
    //弹幕距离顶部的边距
    private int topMargin = defaultTopMargin;
    /**
     * Shared by all instances. offsetX is derived as draw width times this ratio divided by
     * drawTime, e.g. 1080 * 20 / 4000 = 5 pixels after integer division.
     */
    private static int offsetRatio = 20;              //the danmaku entering ratio for the screen
    //初始化设置弹幕线条份数
    private int lineCount = 3;
    private Context context;                                //上下文
    private ClickListener clickListener;
    private SwitchListener switchListener;
    private StatusListener statusListener;
    private TouchManager touchManager;
    private DanmakuRenderer renderer;                       //渲染器

    private Map<Integer, DanmakuItem> lineItems;            //保存每条位置最后一个弹幕，用于避免弹幕重叠
    private boolean linesReady = false;                     //线条是否准备完毕
    private boolean paused = false;                         //当前控件是否暂停
    private float lineSpacePx;                             //屏幕弹幕线的间距
    private final String logTag = "ZGDanmakuView";
    /**
     * Availability per line index, where true means free. It is written only under the view's
     * monitor, and refreshTask copies it under that monitor before handing it to the
     * StatusListener.
     */
    private HashMap<Integer, Boolean> lineStatus = new HashMap<>(); //屏幕每条线的状态，是否可用
    /**
     * Read by addDanmaku and isRunning, and changed only through setRunning.
     */
    private AtomicBoolean running = new AtomicBoolean(false);//当前控件是否正在运行，
    /**
     * Stays 0 until setScreenWidth is called. The tap hit test subtracts item positions from it,
     * so taps match items only after it is set.
     */
    public float screenWidth = 0;
    private int drawTime = 4000;                              //动画显示时间
    /**
     * Mirror of the renderer's current items, refilled on every onDanmakuListUpdate. The
     * copy-on-write list lets the worker thread iterate it for hit tests while it is being
     * refilled.
     */
    private CopyOnWriteArrayList<DanmakuItem> danmakuList = new CopyOnWriteArrayList<>(); //当前弹幕列表
    private ThreadPool updateHandler;                       //后台线程，用于更新状态
    private ThreadPool workHandler;
    /**
     * Pushes a copy of lineStatus to the StatusListener and then re-posts itself with a delay of
     * 500. It keeps repeating until setRunning(false) or releaseResources removes it from
     * updateHandler.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (statusListener != null) {
                HashMap<Integer, Boolean> snapshot;
                synchronized (DanmakuView.this) {
                    snapshot = new HashMap<>(lineStatus);
                }
                statusListener.onLineStatusUpdate(snapshot);
            }
            if (updateHandler != null) {
                updateHandler.execute(refreshTask, 500L);
            }
        }
    };

    /**
     * Posted on each ACTION_DOWN, it hands the hit test to workHandler. It reads touchX and touchY
     * only when it runs, so a newer touch can replace the coordinates first.
     */
    private Runnable touchTask = new Runnable() {
        @Override
        public void run() {
            if (danmakuList != null && danmakuList.size() > 0) {
                workHandler.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (DanmakuItem item : danmakuList) {

                            // The hit test treats positionX as a distance counted from the right
                            // edge. With screenWidth 1080, positionX 300 and width 200, the item
                            // spans x from 780 to 980.
                            float realStart = screenWidth - item.positionX;
                            if (touchX > realStart && touchX < realStart + item.width) {
                                if (touchY > item.positionY && touchY < item.positionY + item.height) {
                                    // Every item that contains the point fires a click, but only
                                    // while the network is reachable and a ClickListener is set.
                                    if (NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getContext())) {
                                        if (clickListener != null) {
                                            clickListener.onDanmakuClick(item.uid, item.nickName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, 0);
            }
        }
    };

    int touchX = 0;
    int touchY = 0;
    /**
     * Weight per line index, starting at 1. Callers reach it through getLevelMap and setLineLevel;
     * nothing in this class reads it when placing danmaku.
     */
    private HashMap<Integer, Integer> levelMap = new HashMap<>();

    public DanmakuView(Context context) {
        super(context);
        initView(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Sets up GLES 2.0 rendering on demand and sizes the renderer from the display width. It also
     * wires the renderer callbacks that switch the render mode and mirror the renderer's item
     * list.
     */
    private void initView(Context context) {
        this.context = context;
        Logger2.info("jay-zs", "DanmukuView init sucess");
        lineItems = new HashMap<>();
        touchManager = CoreManager2.getCore(TouchManager.class);
        setEGLContextClientVersion(2);

        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil. The alpha channel goes with setOpaque(false) so the view is drawn transparent.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        renderer = new DanmakuRenderer(context, this);
        setRenderer(renderer);
        // Frames are drawn only on requestRender until addDanmaku switches to continuous mode. The
        // renderer switches back through onRenderFinished or an empty list update.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setOpaque(false);

        int widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;
        setDrawWidth(widthPixels);
        setSpeed(120.0f);
        setDrawTime(4000);
        setLineSpace(4);
        // drawTime has just been set to 4000, so a 720-pixel display gives 720 * 20 / 4000 = 3
        // (3.6 truncated). Later setDrawTime calls do not change offsetX until a configuration
        // change.
        widthPixels = widthPixels * offsetRatio / drawTime;
        setOffsetX(widthPixels);
        renderer.setRendererListener(new DanmakuRenderer.RendererListener() {


            @Override
            public void onLinesReady() {
                linesReady = true;
            }

            @Override
            public void onCheckLines() {
                getAvaliableLine();
            }

            @Override
            public void onRenderFinished() {
                setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }

            @Override
            public void onDanmakuListUpdate(CopyOnWriteArrayList<DanmakuItem> danmakuList) {
                if (danmakuList == null || DanmakuView.this.danmakuList == null) {
                    return;
                }
                if (DanmakuView.this.danmakuList.size() > 0) {
                    DanmakuView.this.danmakuList.clear();
                }
                // The contents are replaced rather than the reference, so danmakuList stays the
                // same object that touchTask iterates.
                DanmakuView.this.danmakuList.addAll(danmakuList);
                // No items are left on screen, so continuous rendering is no longer needed.
                if (danmakuList.size() == 0) {
                    setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                }
            }
        });
        for (int index = 0; index < lineCount; index++) {
            levelMap.put(index, 1);//初始化默认等级
        }
    }

    @Override
    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setDrawWidth(int drawWidth) {
        renderer.setDrawWidth(drawWidth);
    }

    /**
     * Recomputes the drawable width on rotation, reserving 96 dp on the right in landscape. For
     * example, 1920 px at density 3 leaves 1920 - 288 = 1632, which gives an offsetX of 1632 * 20
     * / 4000 = 8.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int paddingRight = DensityUtil.dip2px(AppConfig.getInstance().getContext(), 96);
            width = context.getResources().getDisplayMetrics().widthPixels - paddingRight;
        }
        setDrawWidth(width);
        width = width * offsetRatio / drawTime;
        setOffsetX(width);
    }

    //初始化弹幕状态，由于显示时，如果有需要显示弹幕，会判断布尔状态，
    //如果不可用，会重新检查。
    public synchronized void resetLineStatus() {
        if (lineStatus.size() > 0) {
            lineStatus.clear();
        }
        for (int index = 0; index < lineCount; index++) {
            lineStatus.put(index, true);
        }
    }

    /**
     * Starting notifies the SwitchListener, marks every line free, creates both thread pools
     * lazily and starts the line-status loop. Stopping notifies the listener, marks the lines
     * free, forgets each line's last item, removes the pending tasks and empties the hit-test
     * list.
     */
    private void setRunning(boolean running) {
        if (running) {
            this.running.set(true);
            if (switchListener != null) {
                switchListener.onSwitchOn();
            }
            resetLineStatus();
            if (updateHandler == null) {
                updateHandler = ThreadPool.create();
            }
            updateHandler.execute(refreshTask, 0L);
            if (workHandler == null) {
                workHandler = ThreadPool.create();
            }

        } else {
            this.running.set(false);
            if (switchListener != null) {
                switchListener.onSwitchOff();
            }
            resetLineStatus();
            if (lineItems != null) {
                lineItems.clear();
            }
            if (updateHandler != null) {
                updateHandler.remove(refreshTask);
            }
            if(workHandler != null){
                workHandler.remove(touchTask);
            }
            if (danmakuList != null && danmakuList.size() > 0) {
                danmakuList.clear();
            }
        }
    }

    //清除弹幕缓存数据
    public void clearDanmakuCache() {
        DanmakuUtils.clearCache();
    }

    //注册切换监听
    public void setOnSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    //是否正在运行
    @Override
    public boolean isRunning() {
        return running.get();
    }

    //开始运行
    @Override
    public void startDanmaku() {
        setRunning(true);
    }

    //停止运行
    @Override
    public void stopDanmaku() {
        setRunning(false);
    }

    @Override
    public void addToParent(ViewGroup parent, RelativeLayout.LayoutParams params) {

    }

    @Override
    public void removeFromParent(ViewGroup parent) {

    }

    //弹幕顶部边距
    public int getTopMargin() {
        return topMargin;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("jay-zs", "DanmukuView onResume sucess");
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.info("jay-zs", "DanmukuView onPause sucess");
        paused = true;
    }

    //移除后台任务
    @Override
    public void releaseResources() {
        if (updateHandler != null) {
            updateHandler.remove(refreshTask);
        }
        if(workHandler != null){
            workHandler.remove(touchTask);
        }
    }

    /**
     * try to set line status into occupy
     */
    private synchronized boolean tryOccupyLine(final int lineNum) {
        // A line is free when it has no last item or when that item has moved farther than its
        // occupied width. The result is also written to lineStatus.
        boolean ret = true;
        if (lineNum > lineCount) {
            return false;
        }
        if (lineItems.get(lineNum) == null) {
            setLineStatus(lineNum, true);
        } else {
            DanmakuItem preitem = lineItems.get(lineNum);
            // For example, an item occupying 250 px that has moved 260 px frees the line, while at
            // 240 px the line stays taken.
            if (preitem.getMovedDistance() > preitem.getOccupiedWidth()) { //the previous item has left its occupied width
                setLineStatus(lineNum, true);
            } else {
                setLineStatus(lineNum, false);
                ret = false; //try to occupy the line failed
            }
        }
        return ret;
    }

    /**
     * Runs on the renderer's onCheckLines callback and re-checks every line with the same
     * moved-distance test as tryOccupyLine. This frees lines in lineStatus even when no new
     * danmaku arrives.
     */
    private synchronized void getAvaliableLine() {
        for (int line = 0; line < lineCount; line++) {
            if (lineItems.get(line) == null) {
                setLineStatus(line, true);
            } else {
                DanmakuItem preitem = lineItems.get(line);
                if (preitem == null) {
                    setLineStatus(line, true);
                } else {
                    if (preitem.getMovedDistance() > preitem.getOccupiedWidth()) { //the previous item has left its occupied width
                        setLineStatus(line, true);
                    } else {
                        setLineStatus(line, false);
                    }
                }
            }
        }
    }

    /**
     * The speed is given in dp and handed to the renderer in pixels; initView uses 120 dp.
     */
    @Override
    public void setSpeed(float bulletSpeed) {
        int pixels = UnitConverter.dpToPx(context, bulletSpeed);
        renderer.setSpeed(pixels);
    }

    /**
     * Only stores the value; offsetX is recomputed from it in onConfigurationChanged, not here.
     */
    @Override
    public void setDrawTime(int drawTime) {
        this.drawTime = drawTime;
    }

    public void setOffsetX(int offsetX) {
        renderer.setOffsetX(offsetX);
    }

    /**
     * Resets the level of indexes 0 to lines - 1 to 1. lineStatus keeps its old entries until
     * resetLineStatus runs on the next start or stop.
     */
    @Override
    public void setLines(int lines) {
        this.lineCount = lines;
        for (int index = 0; index < this.lineCount; index++) {
            levelMap.put(index, 1);//初始化默认等级
        }
    }

    @Override
    public int getLines() {
        return lineCount;
    }

    /**
     * Converted to pixels once, and addDanmaku adds it to the top of every line.
     */
    @Override
    public void setLineSpace(int lineSpace) {
        lineSpacePx = UnitConverter.dpToPx(context, (float) lineSpace);
    }

    /**
     * Indexes at or beyond lineCount are logged and ignored.
     */
    synchronized
    public void setLineStatus(final int lineNum, final boolean lineStatus1) {
        if (lineNum < lineCount) {
            lineStatus.put(lineNum, lineStatus1);
        } else {
            Logger2.error(logTag, "getLineStatus is line > gapLine , gapLine " + lineCount);
        }
    }

    @Override
    public synchronized void addDanmaku(DanmakuData data, int lineNum) {
        // Null data or a line outside 0 to lineCount - 1 is dropped silently, as are items that
        // arrive while stopped or while TouchManager reports a touch.
        if (data == null || lineNum < 0 || lineNum >= lineCount) {
            return;
        }
        if (running.get()) { // 如果是播放状态，才添加
            if (touchManager != null && touchManager.isTouching()) { //如果用户正在touch操作的时候
                return;
            }
            // Only a line whose previous item has moved past its occupied width accepts the new
            // item; otherwise the item is dropped, not queued.
            if (tryOccupyLine(lineNum)) {
                if (data != null) {
                    if (data != null && data.content != null) {
                        // The line is marked taken at once and the item is recorded as its last
                        // item, so the next add on this line waits until this item moves on.
                        setLineStatus(lineNum, false);
                        DanmakuItem item = new DanmakuItem(data.uid,
                                data.content, data.nickName);
                        lineItems.put(lineNum, item);
                        item.setLineTop(lineNum * item.getLineHeight() + lineSpacePx);
                        renderer.addDanmaku(item);
                        // Switches to continuous drawing so the item scrolls; the renderer
                        // callbacks switch back when it is done.
                        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        requestRender();
                    }
                }
            }
        }
    }

    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }


    @Override
    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only ACTION_DOWN is used, and taps are ignored until startDanmaku has created workHandler.
     * Returning false leaves the event unconsumed, so it goes on to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchX = (int)event.getX();
            touchY = (int)event.getY();
            if(workHandler != null){
                workHandler.execute(touchTask,0);
            }
        }
        return false;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers apply directly.
     */
    @Override
    public synchronized HashMap<Integer, Integer> getLevelMap() {
        return levelMap;
    }

    @Override
    public synchronized void setLineLevel(int line, int levelWeight) {
        levelMap.put(line, levelWeight);
    }
}
