/*
 * Runs a draggable floating overlay that samples this process's CPU share and JVM heap use once a
 * second on a worker thread, draws the latest samples as two filled line graphs and appends each
 * sample to fpsInfo.txt on external storage. A long press opens a dialog for a mode and a duration
 * in minutes. Confirming hides the overlay, stops live sampling and starts a recording loop that
 * appends CPU, memory, traffic, battery and temperature rows to a timestamped result file until
 * the stop time. After that time the overlay reappears, live sampling resumes, a summary window
 * built from the file is shown and the file is handed to the upload core. The instance comes from
 * getInstance through a soft reference. showAt starts the loops, and dismiss or detaching cancels
 * them through cleanup.
 */
package com.yy.mobile.ui.widget.fps;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.YYApp;
import com.yy.meplus.R;
import com.yy.mobile.config.AppEnvironment;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.DateFormats;
import com.yy.mobile.util.DeviceInfoUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.FileDeleteUtil;
import com.yy.mobile.util.ParseUtils;
import com.yy.mobile.util.UiHandler;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.LogUtil;
import com.garvato.core.CoreServiceLocator;
import com.garvato.core.CoreServiceLocator2;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.logupload.IUploadInfo;
import com.garvato.core.logupload.LogUploadCore;
import com.garvato.core.logupload.UploadRequestInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * CPU及内存信息的悬浮View，支持实时查看cpu及内存信息的折线图，
 * 并能在设定时长内记录cpu、内存、上下行流量、电量消耗、温度等数据并展示结果
 */
public class FpsView extends LinearLayout {
    private static final String TAG = "FpsView";

    /**系统采集数据的时间间隔*/
    private static final long UPDATE_INTERVAL_MS = 1000L;

    /** 观看模式 */
    private final static String MODE_GUANKAN = "guankan";

    /** 开播模式 */
    private final static String MODE_KAIBO = "kaibo";

    /**
     * Default duration in minutes written into the dialog for MODE_GUANKAN. KAIBO_DURATION is
     * written when the arx radio button is checked. Both values are parsed with Long.valueOf when
     * the user confirms.
     */
    private final static String DEFAULT_DURATION = "20";
    private final static String KAIBO_DURATION = "30";

    /**
     * Wall-clock time in ms at which recording ends. The confirm handler sets it to now plus the
     * minutes times 60000, so 20 minutes gives now + 1,200,000. It is static, so every instance
     * shares it.
     */
    private static long stopTimeMillis;
    /**
     * getInstance builds a new view whenever this reference is null or the soft referent has been
     * cleared.
     */
    private static SoftReference<FpsView> instanceRef;
    /**
     * Latest samples. They are written on the worker thread and read on the main thread by
     * updateInfoText. memUsage is in bytes.
     */
    private float cpuUsage;
    private float memUsage;
    /**
     * Graph scales. sampleData resets cpuMax to 100 on every sample. memMax is the largest heap
     * sample seen, so the memory graph is scaled to its peak.
     */
    private float cpuMax;
    private float memMax;

    private TextView infoText;
    private Path linePath;
    private Path fillPath;
    private Paint paint;
    /**
     * Graph area in pixels, taken from the size passed to showAt. It stays zero until the window
     * is added.
     */
    private int graphWidth = 0;
    private int graphHeight = 0;
    /**
     * Newest-first histories capped at maxSamples. Both lists are guarded by the cpuHistory
     * monitor, because sampleData runs on the worker thread and onDraw runs on the main thread.
     */
    private ArrayList<Float> cpuHistory;
    private ArrayList<Float> memHistory;
    /**
     * Points per graph. With 30, point i is drawn at i/29 of the width, so the newest sample sits
     * at the left edge.
     */
    private int maxSamples = 30;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * rawX and rawY hold the current event's screen position, with y shifted up by 50. downX and
     * downY hold the touch offset inside the view, captured at ACTION_DOWN.
     */
    private float rawX;
    private float rawY;
    private float downX;
    private float downY;

    private UiHandler mainHandler = new UiHandler(Looper.getMainLooper());

    /**
     * Written as the first field of the result file header.
     */
    private String version = "V1";
    /**
     * Set by the dialog and written into the header. It is static, so it stays set across
     * instances.
     */
    private static String mode;
    /**
     * Combined with packageName to pick this process's row out of the top output.
     */
    private int pid;
    /**
     * The result file is named filePrefix + fileSuffix. createResultFile replaces the suffix with
     * a timestamp, and showResult and uploadResult rebuild the same path from these two fields.
     */
    private String filePrefix = "perTest";
    private String fileSuffix = ".txt";
    /**
     * Used to match top output lines and to look up the uid for traffic counters. The constructor
     * replaces this default.
     */
    private String packageName = "com.duowan.mobile";
    //当前电量
    private int batteryLevel = 0;
    //电池容量
    private double batteryCapacity = 0.0;

    static final byte[] LOCK = new byte[0];
    /**
     * Static flag that keeps register and unregister paired for batteryReceiver.
     */
    private static boolean receiverRegistered = false;

    private File resultFile;
    private File infoFile;
    /**
     * Temperature file found by findTemperatureSensor. While it is null, getTemperature returns
     * "-1".
     */
    private String temperaturePath;

    private HandlerThread workerThread;
    private Handler workHandler;
    /**
     * Once cleared, sampleRunnable stops rescheduling itself. It is volatile because it is written
     * from both the main and worker threads.
     */
    private volatile boolean sampling;

    /**
     * Builds the overlay: a translucent gray background, one text view, default 200x100 window
     * params, a dedicated worker looper for sampling and recording, and a newly created
     * fpsInfo.txt. Any old fpsInfo.txt is deleted first, so each instance starts its sample log
     * empty. A failure to create the file is only logged.
     */
    private FpsView(Context context, String pack) {
        super(context);
        setBackgroundColor(Color.GRAY);   // 设置背景色
        getBackground().setAlpha(200);   // 设置透明度
        packageName = pack;

        pid = android.os.Process.myPid();
        infoText = new TextView(context);
        infoText.setTextSize(12);
        addView(infoText);
        linePath = new Path();
        fillPath = new Path();
        cpuHistory = new ArrayList<Float>();
        memHistory = new ArrayList<Float>();
        paint = new Paint();
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = 200;
        layoutParams.height = 100;

        // Sampling and recording run here because readTopLine starts a process and blocks reading
        // its output.
        workerThread = new HandlerThread("FPS_DRAWLINE");
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());

        infoFile = new File(Environment.getExternalStorageDirectory(),"fpsInfo.txt");
        if (infoFile.exists()) {
            infoFile.delete();
        }

        if (!infoFile.exists()) {
            LogUtil.info("TestFile", "Create the file: " + "fpsInfo.txt");
            try
            {
                infoFile.createNewFile();
            }
            catch (Throwable e)
            {
                LogUtil.logThrowable(TAG,e);
            }
        }

        initTouchListener();
    }

    /**
     * Returns the cached instance, or builds one when none exists or the reference was cleared.
     * context and pkg are used only when building; an existing instance keeps its package until
     * setPackageName is called. The long-press dialog listener is attached once, at creation.
     */
    public static FpsView getInstance(final Context context, String pkg)
    {
        FpsView view;
        if (instanceRef == null || instanceRef.get() == null)
        {
            synchronized (LOCK)
            {
                FpsView temp = new FpsView(context, pkg);
                //处理长按弹框的事件
                temp.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final View target = v;
                        try {
                            final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                            params.gravity = Gravity.CENTER;
                            params.type = WindowManager.LayoutParams.TYPE_PHONE;
                            params.format = PixelFormat.RGBA_8888;
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            //防止软键盘覆盖输入框
                            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

                            // If the view has a tag, that view is added as the dialog as is.
                            // Otherwise a new dialog is inflated and wired below.
                            Object tag = target.getTag();
                            if (tag == null) {
                                ViewGroup tabView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lf, null);
                                // The clickable dialog body sits centered in a RelativeLayout.
                                // Taps inside are consumed by the body, and taps on the
                                // surrounding layout remove the whole window.
                                RelativeLayout layout = new RelativeLayout(context);
                                tabView.setClickable(true);
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                layout.addView(tabView, lp);
                                layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        manager.removeViewImmediate(layout);
                                    }
                                });

                                RadioGroup typeSelect = (RadioGroup) tabView.findViewById(R.id.arv);
                                final EditText contentText = (EditText) tabView.findViewById(R.id.arz);
                                String defaultContent = DEFAULT_DURATION;
                                contentText.setText(defaultContent);//20min
                                contentText.setSelection(defaultContent.length());
                                // Mode resets to MODE_GUANKAN each time the dialog is built,
                                // matching the default duration shown.
                                mode = MODE_GUANKAN;

                                typeSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        String content = DEFAULT_DURATION;
                                        // The arx button selects MODE_KAIBO with its duration. Any
                                        // other checked id selects MODE_GUANKAN with the default.
                                        if (checkedId == R.id.arx) {
                                            content = KAIBO_DURATION;
                                            mode = MODE_KAIBO;
                                        } else {
                                            mode = MODE_GUANKAN;
                                        }
                                        contentText.setText(content);
                                        contentText.setSelection(content.length());
                                    }
                                });

                                //取消按钮
                                View bt_cancel = tabView.findViewById(com.lib_zxing.R.id.btn_cancel);
                                bt_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        manager.removeViewImmediate(layout);
                                    }
                                });

                                //确定按钮
                                View bt_ok = tabView.findViewById(com.lib_zxing.R.id.btn_ok);
                                bt_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String duration = contentText.getText().toString();
                                        long currentTimeMillis = System.currentTimeMillis();
                                        // An empty field gives a stop time of now, so the
                                        // recording loop writes one row on its first run and then
                                        // finishes. 30 minutes gives now + 1,800,000 ms.
                                        stopTimeMillis = currentTimeMillis + (EmptyUtils.isEmpty(duration) ? 0 : Long.valueOf(duration)) * 60 * 1000;

                                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // The keyboard is hidden while the input field is still
                                        // attached, before the dialog window is removed.
                                        imm.hideSoftInputFromWindow(contentText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                        // Recording is started on the cached instance rather than
                                        // on the pressed view.
                                        instanceRef.get().startMonitoring();
                                        manager.removeViewImmediate(layout);
                                    }
                                });

                                manager.addView(layout, params);
                            } else {
                                manager.addView((View) tag, params);
                            }

                        } catch (Throwable t) {
                            LogUtil.error(TAG, "onclick error=" + t);
                        }

                        return true;
                    }
                });


                instanceRef = new SoftReference<FpsView>(temp);
                view = instanceRef.get();
            }
        }
        else
        {
            view = instanceRef.get();
        }

        return view;
    }

    /**
     * Changes the package whose top row and uid are sampled. It takes effect on the next sample.
     */
    public void setPackageName(String pack)
    {
        packageName = pack;
    }

    /**当前界面的信息显示停止*/
    public void dismiss() {
        try
        {
            // The parent check skips removal when the overlay was never added. cleanup still runs
            // in either case.
            if (getParent() != null) {
                windowManager.removeViewImmediate(this);
            }
        }
        catch(Throwable e)
        {
            LogUtil.logThrowable(TAG, e);
        }

        cleanup();
    }

    /**
     * Stops live sampling and the refresh loop. The recording loop is not touched.
     */
    private void stopTimers()
    {
        sampling = false;
        mainHandler.removeCallbacks(refreshRunnable);
        workHandler.removeCallbacks(sampleRunnable);
    }

    /**
     * Restarts live sampling on the worker thread and the refresh loop on the main thread. Pending
     * callbacks are removed first, so repeated calls from addWindow and from the end of recording
     * do not queue a second copy. The refresh starts 100 ms after the first sample, so the first
     * redraw has data.
     */
    private void startTimers()
    {
        sampling = true;
        workHandler.removeCallbacks(sampleRunnable);
        workHandler.postDelayed(sampleRunnable,UPDATE_INTERVAL_MS);

        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, UPDATE_INTERVAL_MS + 100);
    }

    /*** 初始化触摸移动事件Listener*/
    private void initTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                rawY = event.getRawY() - 50;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveWindow();
                        break;
                }

                return false;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   public void showAt(final int x, final int y, final int width, final int height) {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            addWindow(x,y,width,height);
        }
        else
        {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addWindow(x,y,width,height);
                }
            },2000);
        }
    }

    /**
     * Applies overlay window params, records the size as the graph area, re-adds the view and
     * starts the loops. An attached view is removed first so the new params take effect.
     */
    private void addWindow(int x, int y, int width, int height)
    {
        // This local uses the view's context, while moveWindow and dismiss use the field built
        // from the application context.
        WindowManager windowManager = (WindowManager)
                getContext().getSystemService(Context.WINDOW_SERVICE);

        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888; // 不设置这个弹出框的透明遮罩显示为黑色
        layoutParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不能抢占聚焦点，本字段保证按键可以发到后面的window上
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 允许触摸窗口以外的区域

        layoutParams.x = x;
        layoutParams.y = y;

        layoutParams.width = width;
        layoutParams.height = height;

        graphWidth = width;
        graphHeight = height;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        if (getParent() != null) {
            windowManager.removeView(this);
        }
        windowManager.addView(this, layoutParams);

        startTimers();
    }

    /**
     * Main-thread loop every 1100 ms that queues a text update and an invalidate, so onDraw
     * redraws both graphs from the histories. It always reposts itself; only removeCallbacks in
     * stopTimers or cleanup ends it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                // Removing before posting keeps at most one text update pending.
                mainHandler.removeCallbacks(updateViewRunnable);
                mainHandler.post(updateViewRunnable);

                postInvalidate();
            }

            mainHandler.postDelayed(refreshRunnable, UPDATE_INTERVAL_MS + 100);
        }
    };

    private Runnable updateViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                updateInfoText();
            }
        }
    };

    /**
     * Memory is converted from bytes to MB, so 52,428,800 bytes shows as mem:50.0m.
     */
    private void updateInfoText() {
        String cpuText = "cpu:" + String.format("%.1f", cpuUsage) + "%";
        String memText = "mem:" + String.format("%.1f", memUsage / 1024 / 1024) + "m";
        infoText.setText(cpuText + "\n" + memText);
    }

    /**移动当前的View的window*/
    private void moveWindow() {
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /*** 定时取样 */
    private Runnable sampleRunnable = new Runnable() {
        public void run() {
            sampleData();

            if (sampling) {
                workHandler.postDelayed(sampleRunnable, UPDATE_INTERVAL_MS);
            }
        }
    };

    /**
     * Reads CPU and heap, pushes both to the front of the histories, drops the oldest entry once a
     * list passes maxSamples, then appends a line to fpsInfo.txt.
     */
    private void sampleData() {
        cpuUsage = getCpuUsage();
        memUsage = getUsedMemorySize();

        cpuMax = 100;
        // Running peak. Nothing here lowers it, so the memory graph never rescales downward.
        memMax = memUsage > memMax ? memUsage : memMax;
        // Both lists change under the cpuHistory monitor, which onDraw also holds, so a redraw
        // never sees one list updated and the other not.
        synchronized (cpuHistory) {
            cpuHistory.add(0, cpuUsage);
            if (cpuHistory.size() > maxSamples) {
                cpuHistory.remove(cpuHistory.size() - 1);
            }

            memHistory.add(0, memUsage);
            if (memHistory.size() > maxSamples) {
                memHistory.remove(memHistory.size() - 1);
            }
        }

        float memText = memUsage / 1024 / 1024;
        String cpuItem = "cpu," + String.format("%.1f", cpuUsage) + "%";
        String memItem = ",mem," + String.format("%.1f", memText);

        writeSampleLog(cpuItem,memItem);

    }

    /**
     * Opens fpsInfo.txt in append mode on each call. The time pattern ends with a comma, so a line
     * reads time, space, cpu field, space, mem field. On any failure the error is logged and that
     * sample line is dropped.
     */
    private void writeSampleLog(String cpuText, String memText)
    {
        try
        {
            DateFormat df = DateFormats.getDateFormat("yyyy-MM-dd-HH:mm:ss,");
            Date dateTime = new Date();
            String time = df.format(dateTime);
            FileOutputStream out = new FileOutputStream(infoFile, true);

            StringBuffer buffer = new StringBuffer();
            buffer.append(time).append(" ").append(cpuText).append(" ").append(memText).append("\n");

            out.write(buffer.toString().getBytes());
            out.close();
        }
        catch (Throwable t)
        {
            LogUtil.logThrowable(TAG, t);
        }
    }


    /**
     * Draws CPU, then memory, as red and blue filled line graphs, with the child text drawn after.
     * Each path starts at the bottom-left, follows the samples newest-first from left to right,
     * then drops to the baseline at the last x so the fill closes along the bottom.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onDraw(Canvas canvas) {
        linePath.reset();
        linePath.moveTo(0, graphHeight);
        fillPath.reset();
        fillPath.moveTo(0, graphHeight);
        paint.reset();
        float x = 0;
        float y = 0;
        synchronized (cpuHistory) {
            for (int i = 0; i < cpuHistory.size(); i++) {
                // The guard keeps a zero scale out of the division; in that case every point falls
                // back to the top-left origin.
                if (maxSamples == 0 || cpuMax == 0) {
                    x = 0;
                    y = 0;
                } else {
                    // With maxSamples 30, width 200 and height 100, sample i=29 at 50% lands at
                    // x=200, y=50.
                    x = (float) i / (maxSamples - 1) * graphWidth;
                    y = graphHeight - cpuHistory.get(i) / cpuMax * graphHeight;
                }
                linePath.lineTo(x, y);
                fillPath.lineTo(x, y);
            }
        }
        linePath.lineTo(x, graphHeight);
        fillPath.lineTo(x, graphHeight);
        paint.setARGB(50, 178, 0, 0);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(fillPath, paint);
        paint.setARGB(178, 255, 0, 0);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);

        linePath.reset();
        linePath.moveTo(0, graphHeight);
        fillPath.reset();
        fillPath.moveTo(0, graphHeight);
        // The memory pass locks cpuHistory too, the same monitor sampleData holds while changing
        // memHistory.
        synchronized (cpuHistory) {
            for (int i = 0; i < memHistory.size(); i++) {
                if (maxSamples == 0 || memMax == 0) {
                    x = 0;
                    y = 0;
                } else {
                    x = (float) i / (maxSamples - 1) * graphWidth;
                    y = graphHeight - memHistory.get(i) / memMax * graphHeight;
                }
                linePath.lineTo(x, y);
                fillPath.lineTo(x, y);
            }
        }
        linePath.lineTo(x, graphHeight);
        fillPath.lineTo(x, graphHeight);
        paint.setARGB(50, 0, 0, 178);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(fillPath, paint);
        paint.setARGB(178, 0, 0, 255);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);

        super.onDraw(canvas);
    }

    /**
     * Detaching runs cleanup, so removing the window by any route cancels the loops and
     * unregisters the battery receiver.
     */
    @Override
    protected void onDetachedFromWindow() {
        try
        {
            super.onDetachedFromWindow();

            cleanup();
        }
        catch (Throwable t)
        {
            LogUtil.logThrowable(TAG,t);
        }
    }

    /**
     * Cancels the refresh, text-update, recording and sampling callbacks and unregisters the
     * battery receiver. sampling is cleared, so a sample already running does not reschedule.
     * Calling it again changes nothing further, because the removals repeat harmlessly and the
     * registration flag guards the receiver.
     */
    private void cleanup()
    {
        try
        {

            mainHandler.removeCallbacks(refreshRunnable);
            mainHandler.removeCallbacks(updateViewRunnable);
            sampling = false;
            workHandler.removeCallbacks(monitorRunnable);
            workHandler.removeCallbacks(sampleRunnable);

            unregisterBatteryReceiver();
        }
        catch (Throwable t)
        {
            LogUtil.logThrowable(TAG, t);
        }
    }

    /**
     * Returns JVM heap in use, in bytes, as totalMemory minus freeMemory, or -1 if the runtime
     * call throws. The maxMemory result is discarded.
     */
    public long getUsedMemorySize() {
        long usedSize = -1L;
        try {
            Runtime info = Runtime.getRuntime();
            long freeSize = info.freeMemory();
            usedSize = info.totalMemory() - freeSize;
            info.maxMemory();

        } catch (Throwable e) {
            LogUtil.logThrowable(TAG, e);
        }

        return usedSize;
    }

    /**
     * Uses the third numeric field parsed from this process's top row.
     */
    private float getCpuUsage() {
        return getCpuUsageStatistic()[2];
    }

    /**
     * Removes the label words, commas and percent signs, collapses runs of spaces, then parses the
     * first three space-separated tokens. The all-zero fallback line from readTopLine yields three
     * zeros.
     */
    private int[] getCpuUsageStatistic() {
        String tempString = readTopLine();

        tempString = tempString.replaceAll(",", "");
        tempString = tempString.replaceAll("User", "");
        tempString = tempString.replaceAll("System", "");
        tempString = tempString.replaceAll("IOW", "");
        tempString = tempString.replaceAll("IRQ", "");
        tempString = tempString.replaceAll("%", "");
        // Each pass shrinks a run of n spaces to ceil(n/2), so ten passes reduce any run of up to
        // 1024 spaces to one.
        for (int i = 0; i < 10; i++) {
            tempString = tempString.replaceAll("  ", " ");
        }
        tempString = tempString.trim();
        String[] myString = tempString.split(" ");
        int[] cpuUsageStatistic = new int[3];
        for (int i = 0; i < 3; i++) {
            myString[i] = myString[i].trim();
            cpuUsageStatistic[i] = ParseUtils.parseInt(myString[i]);
        }
        return cpuUsageStatistic;
    }

    /**
     * Runs top once and returns the first output line that contains both packageName and the pid
     * as text. If no line matches, it returns ten zeros so the parser still finds three fields.
     */
    private String readTopLine() {
        String resultString = "0 0 0 0 0 0 0 0 0 0";
        BufferedReader br = null;
        String result = resultString;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("top -d 0.5 -n 1");
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while (true) {
                result = br.readLine();
                if (result == null) {
                    break;
                }

                // Both tests are plain substring checks, so the pid digits may match anywhere in
                // the line.
                if (result.contains(packageName) && result.contains(String.valueOf(pid))) {
                    resultString = result;
                    break;
                }
            }
        } catch (Throwable e) {
            LogUtil.logThrowable(TAG, e);
            // 读取出错时返回最后读到的一行
            resultString = result;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable e) {
                    LogUtil.logThrowable(TAG, e);
                }
            }
            // The remaining streams are closed and the process destroyed even when the loop broke
            // early or an exception was thrown.
            if (process != null) {
                try {
                    process.getErrorStream().close();
                    process.getOutputStream().close();
                } catch (Throwable e) {
                    LogUtil.logThrowable(TAG, e);
                }
                process.destroy();
            }
        }

        return resultString;
    }

    /**
     * Returns bytes sent and received by the package's uid, as counted by TrafficStats, divided by
     * 1024, so 2,048,000 bytes gives 2000.0 KB. Both values stay -1 when the package is not found.
     */
    private float[] getStreamBytes()
    {
        float[] results = new float[2];
        results[0] = -1;
        results[1] = -1;

        PackageManager pm = getContext().getPackageManager();
        int uid = -1;
        try
        {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
            uid = appInfo.uid;

            float sent = (float) TrafficStats.getUidTxBytes(uid) / 1024;
            float receive = (float) TrafficStats.getUidRxBytes(uid) / 1024;

            results[0] = sent;
            results[1] = receive;

        }
        catch (PackageManager.NameNotFoundException e)
        {
           LogUtil.logThrowable(TAG, e);
        }

        return results;
    }

    /**
     * Returns the first line of the sensor file as raw text, without unit conversion. It returns
     * "-1" when no path was found, the file is missing or the read fails, and null when the file
     * is empty.
     */
    private String getTemperature()
    {
        String temp = "-1";
        if (temperaturePath != null)
        {
            try
            {
                File dir = new File(temperaturePath);
                if (dir.exists())
                {
                    FileReader reader = new FileReader(dir);
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    String line = bufferedReader.readLine();

                    bufferedReader.close();
                    reader.close();
                    temp = line;
                }
            }
            catch(Throwable t)
            {
                LogUtil.logThrowable(TAG,t);
            }
        }

        return temp;
    }

    /**
     * Reads the battery capacity by reflection on the platform PowerProfile class. On any failure
     * batteryCapacity keeps its previous value, initially 0.0, so the charge column is then 0.0.
     */
    private void getBatteryCapacity()
    {
        try
        {
            Class<?> powerClz = Class.forName("com.android.internal.os.PowerProfile");
            Object obj = powerClz.getConstructor(Context.class).newInstance(getContext());

            Method method = powerClz.getDeclaredMethod("getBatteryCapacity");

            batteryCapacity = (Double)method.invoke(obj);
        }
        catch (Throwable t)
        {
            LogUtil.logThrowable(TAG, t);
        }
    }

    /**隐藏当前View，并启动定时记录数据*/
    private void startMonitoring()
    {
        // Hiding leaves the window attached, so onDetachedFromWindow and cleanup do not run and
        // the worker handler keeps working.
        setVisibility(View.GONE);

        // Live sampling stops, so only the recording loop runs top during the test.
        stopTimers();

        // The capacity, receiver and result file are set up before the first record, which runs
        // one interval later.
        getBatteryCapacity();
        registerBatteryReceiver();
        createResultFile();

        // Thermal zones are searched first. The hwmon tree is tried only when no thermal zone
        // matched.
        findTemperatureSensor("/sys/class/thermal", "/thermal_zone", "/type", "/temp");
        if (temperaturePath == null)
        {
            findTemperatureSensor("/sys/class/hwmon", "/hwmon", "/name", "/temp1_input");
        }

        workHandler.removeCallbacks(monitorRunnable);
        workHandler.postDelayed(monitorRunnable,UPDATE_INTERVAL_MS);

    }

    /**
     * Names the file filePrefix plus a yyyyMMddHHmmss timestamp plus .txt, so each run gets its
     * own file, and writes the header as its first line.
     */
    private void createResultFile() {
        String currentDateAndTime = DateFormats.getDateFormat("yyyyMMddHHmmss").format(new Date());
        fileSuffix = currentDateAndTime + ".txt";
        resultFile = new File(Environment.getExternalStorageDirectory(),filePrefix+fileSuffix);

        if (resultFile.exists()) {
            resultFile.delete();
        }

        if (!resultFile.exists()) {
            try
            {
                resultFile.createNewFile();

                writeHeader();
            }
            catch (Throwable t)
            {
               LogUtil.logThrowable(TAG, t);
            }
        }
    }

    /**
     * Counts the entries in dirPath, then for each i from 0 up to that count reads the first line
     * of dirPath+prefix+i+suffix as a sensor name. The first name equal to tsens_tz_sensor0 sets
     * temperaturePath to dirPath+prefix+i+fileName; zone 2 under /sys/class/thermal gives
     * /sys/class/thermal/thermal_zone2/temp. The path is reset to null before the search, so an
     * unmatched search leaves it null.
     */
    private void findTemperatureSensor(String dirPath, String fileNamePrefix, String fileNameSuffix, String fileName)
    {
        try
        {
            File dir = new File(dirPath);
            File[] firstLevelFiles = dir.listFiles();

            temperaturePath = null;
            if (!EmptyUtils.isEmptyArray(firstLevelFiles)) {
                for (int i = 0, length = firstLevelFiles.length; i < length; i++) {
                    File file = new File(dirPath + fileNamePrefix + i + fileNameSuffix);
                    if (file.exists()) {
                        FileReader fr = new FileReader(file);
                        BufferedReader bufferedReader = new BufferedReader(fr);
                        String sensorName = bufferedReader.readLine();

                        bufferedReader.close();
                        fr.close();

                        if ("tsens_tz_sensor0".equals(sensorName)) {
                            temperaturePath = dirPath + fileNamePrefix + i + fileName;
                            break;
                        }
                    }
                }
            }

        }
        catch (Throwable t)
        {
           LogUtil.logThrowable(TAG, t);
        }
    }

    /*** 记录数据的Runnable */
    private Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            float cpuData = getCpuUsage();
            float memData = getUsedMemorySize();
            float[] streamData = getStreamBytes();

            String temperature = getTemperature();
            // Charge estimate is battery percent times capacity / 100, so level 80 with 3000 gives
            // 2400.0. showResult subtracts the last estimate from the first.
            double batteryCurrent = ((double)batteryLevel) * batteryCapacity / 100;
            // writeRecord puts battery before temperature, so row columns are time, cpu, mem,
            // sent, received, battery, temperature.
            writeRecord(String.format("%.1f", cpuData), String.format("%.1f", memData / 1024 / 1024), String.format("%.1f", streamData[0]), String.format("%.1f", streamData[1]), temperature,String.format("%.1f", batteryCurrent));

            // Records continue every interval until the stop time. After that, the overlay is
            // shown again, live sampling restarts, the summary is shown on the main thread, and
            // the upload runs on a pool thread.
            if (System.currentTimeMillis() < stopTimeMillis) {
                workHandler.postDelayed(monitorRunnable, UPDATE_INTERVAL_MS);
            } else {
                mainHandler.post(showRunnable);
                startTimers();

                // showResult is posted to the main thread while uploadResult runs on the pool
                // thread, so the upload is not ordered after the summary.
                ThreadPool.getDefault().execute(new Runnable() {
                    @Override
                    public void run() {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showResult();
                            }
                        });
                        uploadResult();
                    }
                },0);



                // The loop ends here and the battery receiver is released until the next test
                // registers it again.
                workHandler.removeCallbacks(monitorRunnable);
                unregisterBatteryReceiver();
            }
        }
    };

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.VISIBLE);
        }
    };

    /**写入文件的头部信息*/
    private void writeHeader()
    {
        try
        {
            FileOutputStream out = new FileOutputStream(resultFile, false);

            // Orientation value 1 is written as L and any other value as X.
            String orientation = 1 == getContext().getResources().getConfiguration().orientation ? "L" : "X";

            StringBuffer buffer = new StringBuffer();
            buffer.append(version).append("`")                                                  // 版本号
                    .append(Build.MODEL).append("`")                                                // 机型型号
                    .append("android").append("`")                                                  // 系统
                    .append(Build.VERSION.RELEASE).append("`")                                      // 系统版本号
                    .append(DeviceInfoUtils.getDeviceId(YYApp.appContext)).append("`")
                    .append("YY").append("`")
                    .append(VersionUtil.getLocalVersion(AppEnvironment.getInstance().getAppContext()).getVersionName()).append("`")           // 版本号
                    .append(VersionUtil.getBuildNumber(YYApp.appContext)).append("`")                                // 构建号
                    .append(orientation).append("`")                                                // 横竖屏
                    .append(mode).append("`")                                                       // 测试模式（guankan或kaibo）
                    .append(CoreServiceLocator.getCore(IAuthCore.class).getUserId()).append("\n");     // 用户ID

            out.write(buffer.toString().getBytes());
            out.close();
        }
        catch (Throwable t)
        {
            LogUtil.logThrowable(TAG,t);
        }

    }

    /**累计记录文件的内容*/
    private void writeRecord(String cpu, String mem, String send, String receive, String temperature, String battery)
    {
        try
        {
            DateFormat df = DateFormats.getDateFormat("yyyy-MM-dd-HH:mm:ss`");
            Date dateTime = new Date();
            String time = df.format(dateTime);

            FileOutputStream out = new FileOutputStream(resultFile, true);

            StringBuffer buffer = new StringBuffer();
            buffer.append(time).append(cpu).append("`").append(mem).append("`").append(send).append("`").append(receive).append("`").append(battery).append("`").append(temperature).append("\n");

            out.write(buffer.toString().getBytes());
            out.close();
        }
        catch (Throwable t)
        {
            LogUtil.logThrowable(TAG, t);
        }
    }

    /**
     * Keeps batteryLevel at the level extra of each battery broadcast, or 0 if the extra is
     * missing. The battery-changed broadcast is sticky, so a level arrives soon after registering.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
            {
                batteryLevel = intent.getIntExtra("level",0);
            }
        }
    };


    /**
     *弹出结果展示框
     */
    private void showResult()
    {
        FileReader fileReader = null;
        try
        {
            final Context context = getContext();
            final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.CENTER;
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不能抢占聚焦点，本字段保证按键可以发到后面的window上
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 允许触摸窗口以外的区域
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            ViewGroup tabView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lh, null);
            RelativeLayout layout = new RelativeLayout(context);

            TextView bt_ok = (TextView) tabView.findViewById(com.lib_zxing.R.id.btn_ok);
            final TextView bt_content = (TextView) tabView.findViewById(R.id.g3);

            // OK stays disabled until the text is set on the main thread. The tap-outside wrapper
            // can still close the window before then.
            bt_ok.setEnabled(false);

            tabView.setClickable(true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(tabView, lp);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.removeViewImmediate(layout);
                }
            });

            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.removeViewImmediate(layout);

                }
            });
            String packageVersion = "";
            String packageBuild = "";
            String startTime = "";
            String startTemp = "";
            fileReader = new FileReader(Environment.getExternalStorageDirectory() + "/" + filePrefix + fileSuffix);
            BufferedReader br = new BufferedReader(fileReader);
            float startBattery = 0f,startSend = 0f,startReceive = 0f;

            int count = 0;
            float cpuTotal = 0f, memTotal = 0f;

            String[] splitInfo = new String[7];
            String str = br.readLine();
            if (str != null)
            {
                String[] infos = str.split("`");
                if (infos != null)
                {
                    // Indices 6 and 7 are the version name and build number written by
                    // writeHeader.
                    packageVersion = infos[6];
                    packageBuild = infos[7];
                }
            }

            str = br.readLine();
            if (str != null)
            {
                splitInfo = str.split("`");
                if (splitInfo != null)
                {
                    startTime = splitInfo[0];
                    startBattery = Float.valueOf(splitInfo[5]);
                    startSend = Float.valueOf(splitInfo[3]);
                    startReceive = Float.valueOf(splitInfo[4]);
                    startTemp = splitInfo[6];
                    cpuTotal += Float.valueOf(splitInfo[1]);
                    memTotal += Float.valueOf(splitInfo[2]);
                    count = 1;
                }
            }

            while ((str = br.readLine()) != null) {
                splitInfo = str.split("`");
                if (splitInfo != null) {
                    cpuTotal += Float.valueOf(splitInfo[1]);
                    memTotal += Float.valueOf(splitInfo[2]);
                    count++;
                }
            }

            br.close();
            fileReader.close();

            // For example, rows with cpu 10 and 20 give an average of 15.0, and sent values of
            // 100.0 then 350.0 give 250.0 KB.
            final String resultText = String.format("版本号：%s\n构建号：%s\n开始时间：%s\n结束时间：%s\n平均CPU：%.1f%%\n平均内存：%.1fM\n消耗电量：%.1fmAh\n上行流量：%.1fKB\n下行流量：%.1fKB"
                    + "\n起始温度：%s℃" + "\n结束温度：%s℃\n", packageVersion,
                    packageBuild, startTime, splitInfo[0], cpuTotal / count, memTotal / count,startBattery - Float.valueOf(splitInfo[5]),Float.valueOf(splitInfo[3]) - startSend,Float.valueOf(splitInfo[4]) - startReceive,startTemp,splitInfo[6]);

            UiHandler handler = new UiHandler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bt_content != null) {
                        bt_content.setText(resultText);
                    }

                    bt_ok.setEnabled(true);
                }
            });

            manager.addView(layout, params);
        }
        catch (Throwable ex)
        {
           LogUtil.error(TAG, "showTheResult error=" + ex);
        }
        finally
        {
            if (fileReader != null)
            {
                try
                {
                    fileReader.close();
                }
                catch (Throwable t)
                {
                    LogUtil.logThrowable(TAG, t);
                }
            }
        }


    }

    /**
     * Hands the result file to the log upload core only when the file exists. The path is rebuilt
     * from filePrefix and fileSuffix, the same way createResultFile built it.
     */
    private void uploadResult()
    {
        String path = Environment.getExternalStorageDirectory() + "/" + filePrefix + fileSuffix;
        //校验文件后上传
        if (FileDeleteUtil.isFileExist(path)) {
            UploadRequestInfo info = new UploadRequestInfo(path, "", "", "");
            info.mIsPersisted = false;
            info.mUploadType = IUploadInfo.UploadType.FIFE;
            LogUploadCore uploadCore = CoreServiceLocator2.getCore(LogUploadCore.class);
            uploadCore.startUpload(info);
        }


    }

    /**
     * Unregisters only when the static flag says the receiver is registered, so calls from both
     * cleanup and the end of recording unregister it at most once.
     */
    private void unregisterBatteryReceiver()
    {
        try
        {
            if (receiverRegistered)
            {
                getContext().unregisterReceiver(batteryReceiver);
                receiverRegistered = false;
            }
        }
        catch(Throwable t)
        {
            LogUtil.logThrowable(TAG, t);
        }
    }

    /**
     * Registers only when the flag is clear, so repeated tests do not register the same receiver
     * twice.
     */
    private void registerBatteryReceiver()
    {
        try
        {
            if (!receiverRegistered)
            {
                getContext().registerReceiver(batteryReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                receiverRegistered = true;
            }
        }
        catch(Throwable t)
        {
            LogUtil.logThrowable(TAG,t);
        }
    }
}
