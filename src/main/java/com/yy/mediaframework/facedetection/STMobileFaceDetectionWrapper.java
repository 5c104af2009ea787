/*
 * Runs face tracking on camera preview frames away from the camera thread and hands the newest
 * normalized landmarks to a consumer. onPreviewFrame copies each frame into a shared buffer and
 * posts one coalesced message. On a private HandlerThread, handlePreviewData snapshots that
 * buffer, downsamples it to half size, runs the STMobile tracker and fills a FacePointInfo taken
 * from a pool of five. The newest result is published in mLastUpdateFacePointInfo under
 * mLastUpdateLock; getCurrentFacePointInfo takes it and releaseFacePointInfo gives it back. init
 * must run before frames arrive, and frames are tracked only while a thin-face, sticker or gift
 * flag is set.
 */
package com.yy.mediaframework.facedetection;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elbedex.ElbeDexApi;
import com.sensetime.stmobileapi.AuthCallback;
import com.sensetime.stmobileapi.STMobileFaceAction;
import com.sensetime.stmobileapi.STMobileMultiTrack106;
import com.yy.mediaframework.CameraInterface;
import com.yy.mediaframework.CameraUtils;
import com.yy.mediaframework.utils.YMFLog;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 商汤美型+人脸检测
 */
public class STMobileFaceDetectionWrapper implements Camera.PreviewCallback {

    private static final String TAG = "STMobileFaceDetectionWrapper";
    private Context mContext = null;

    /* 商汤人脸检测flag配置*/
    private final static int ST_MOBILE_FACE_DETECT = 0x00000001;   ///< 只检测人脸矩形、5个关键点和脸部朝
    private final static int ST_MOBILE_EYE_BLINK = 0x00000002;    ///< 检测眨眼
    private final static int ST_MOBILE_MOUTH_AH = 0x00000004;    ///< 检测嘴巴大
    private final static int ST_MOBILE_HEAD_YAW = 0x00000008;    ///< 检测摇头
    private final static int ST_MOBILE_HEAD_PITCH = 0x00000010;    ///< 检测点头
    private final static int ST_MOBILE_BROW_JUMP = 0x00000020;    ///< 检测眉毛挑动
    private final static int ST_MOBILE_TRACKING_ENABLE_FACE_ACTION = 0x00000020;

    /* 商汤人脸检测flags */
    private static final int ST_MOBILE_TRACKING_SINGLE_THREAD = 0x00010000;  ///< track 单线程 tracker
    private static final int ST_MOBILE_TRACKING_MULTI_THREAD = 0x00000000;  ///< track 多线程 tracker
    private static final int ST_MOBILE_TRACKING_DEFAULT_CONFIG = 0x00000031;  ///< 默认设置：人脸检测 + 去抖动 + 人脸动作
    private static final int ST_MOBILE_TRACKING_ENABLE_DEBOUNCE = 0x00000010;  ///< 开启人脸 tracker 去抖动功能（106 点去抖动

    /**
     * Limit handed to the tracker through setMaxDetectableFaces in initSTMobile.
     */
    private static final int ST_MOBILE_MAX_FACES = 5;

    /**
     * Preview size set by init, always with the longer side as width; it is the source size for
     * downsampling.
     */
    private int PREVIEW_WIDTH;
    private int PREVIEW_HEIGHT;

    /**
     * Half the preview size; the tracker runs on an image of this size, and landmark coordinates
     * are divided by these values to normalize them.
     */
    private int SCALE_WIDTH;
    private int SCALE_HEIGHT;

    /**
     * Message codes that FaceDetectionHandler dispatches on the detection thread.
     */
    private static final int MESSAGE_INIT_STMOBILE       = 100;
    private static final int MESSAGE_DEINIT_STMOBILE     = 101;
    private static final int MESSAGE_DRAW_POINTS         = 102;

    /**
     * Runs wrapper work on the detection looper. The wrapper is held weakly, so queued messages do
     * not keep it alive, and messages that arrive after it is collected are dropped. Any
     * unrecognized message code throws.
     */
    private static class FaceDetectionHandler extends Handler {
        private final WeakReference<STMobileFaceDetectionWrapper> mWeakWrapper;
        public FaceDetectionHandler(STMobileFaceDetectionWrapper wrapper, Looper looper){
            super(looper);
            mWeakWrapper = new WeakReference<STMobileFaceDetectionWrapper>(wrapper);
        }

        @Override
        public void handleMessage(Message message) {
            STMobileFaceDetectionWrapper wrapper = mWeakWrapper.get();
            if (wrapper != null) {
                int what = message.what;
                switch (what) {
                    case MESSAGE_INIT_STMOBILE:
                        wrapper.initSTMobile();
                        break;
                    case MESSAGE_DEINIT_STMOBILE:
                        wrapper.deInitSTMobile();
                        break;
                    case MESSAGE_DRAW_POINTS:
                        wrapper.handlePreviewData();
                        break;
                    default:
                        throw new RuntimeException("unknown message " + what);
                }
            }
        }
    }

    //面部数据
    private ByteBuffer mNv21Data;
    /**
     * mNv21Data receives camera frames under its own lock. mTmpBuffer is the detection thread's
     * private snapshot, so the camera can keep writing while tracking runs. mScaleBuffer holds the
     * half-size image given to the tracker.
     */
    private ByteBuffer mTmpBuffer;
    private ByteBuffer mScaleBuffer;
    private STMobileMultiTrack106 mMultiTrack106 = null;

    /**
     * If any of these three flags is true, onPreviewFrame schedules detection; if all are false,
     * frames are still copied but never tracked.
     */
    private boolean useThinFace = false;

    private boolean useSticker = false;

    private boolean useGiftEffect = false;

    private HandlerThread mHandlerThread;
    private FaceDetectionHandler mFaceDetectionHandler;
    private String mDeviceName = null;

    /**
     * Models matched case-insensitively against Build.MODEL to choose a different front-camera
     * mirroring of points in handlePreviewData.
     */
    private final static String MOTO_X = "Moto X Pro";
    private final static String HUAWEI_ATH = "ATH-AL00";
    /**
     * Gates tracking: while it is false, handlePreviewData returns early and
     * getCurrentFacePointInfo empties the published result.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);

    public STMobileFaceDetectionWrapper(Context context) {
        mContext = context.getApplicationContext();

        mLastUpdateFacePointInfo = null;
        mFacePointInfoQueue = new ConcurrentLinkedQueue<>();
        // Pre-fills the pool with five reusable results; when the detection thread finds the pool
        // empty, that frame's result is dropped.
        for (int i = 0; i < 5; i++) {
            FacePointInfo facePointInfo = new FacePointInfo();
            facePointInfo.mFrameData = new ElbeDexApi.OF_FrameData();
            mFacePointInfoQueue.add(facePointInfo);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Locking on mNv21Data requires init to have run first; the same lock guards the snapshot
        // copy in handlePreviewData. A frame larger than the buffer returns before
        // addCallbackBuffer, so that buffer is not queued back.
        synchronized (mNv21Data) {
            if (mNv21Data.capacity() < data.length) {
                YMFLog.error(this, "[Preprocess]onPreviewFrame error!!!");
                return;
            }
            System.arraycopy(data, 0, mNv21Data.array(), 0, data.length);
        }
        // The frame has already been copied, so the camera buffer can be queued for reuse right
        // away.
        CameraInterface.getInstance().addCallbackBuffer(data);
        if (mFaceDetectionHandler != null && (useThinFace || useSticker || useGiftEffect)) {
            // Removing any pending request before posting keeps at most one queued, so a slow
            // tracker works on the newest frame rather than on a backlog.
            mFaceDetectionHandler.removeMessages(MESSAGE_DRAW_POINTS);
            mFaceDetectionHandler.sendEmptyMessage(MESSAGE_DRAW_POINTS);
        }
    }
    /**
     * Sizes all buffers from the current preview size, or from 1280x720 if none is set. For
     * example, 1280x720 gives NV21 buffers of 1280*720*3/2 = 1,382,400 bytes and a 640x360 scaled
     * buffer of 345,600 bytes. The tracker is built here on the calling thread, not through the
     * handler.
     */
    public void init() {
        YMFLog.info(this, "[Preprocess]STMobileFaceDetectionWrapper init....");

        mDeviceName = Build.MODEL;
        int width = 1280;
        int height = 720;
        if (CameraInterface.getInstance().getPreviewSize() != null) {
            width = CameraInterface.getInstance().getPreviewSize().width;
            height = CameraInterface.getInstance().getPreviewSize().height;
        }
        // the longer side is always used as width
        if (width > height) {
            PREVIEW_WIDTH = width;
            PREVIEW_HEIGHT = height;
        } else {
            PREVIEW_WIDTH = height;
            PREVIEW_HEIGHT = width;
        }

        SCALE_WIDTH = PREVIEW_WIDTH / 2;
        SCALE_HEIGHT = PREVIEW_HEIGHT / 2;

        YMFLog.info(this, "[Preprocess]STMobileFaceDetectionWrapper--PREVIEW_WIDTH: " + PREVIEW_WIDTH +
                " ,PREVIEW_HEIGHT: " + PREVIEW_HEIGHT);

        mNv21Data = ByteBuffer.allocateDirect(PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2).order(ByteOrder.nativeOrder());
        mTmpBuffer = ByteBuffer.allocateDirect(PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2).order(ByteOrder.nativeOrder());
        mScaleBuffer = ByteBuffer.allocateDirect(SCALE_WIDTH * SCALE_HEIGHT * 3 / 2).order(ByteOrder.nativeOrder());

        mHandlerThread = new HandlerThread("STMobileFaceDetectionWrapper");
        mHandlerThread.start();
        mFaceDetectionHandler = new FaceDetectionHandler(this, mHandlerThread.getLooper());

        //初始化化商汤
        initSTMobile();
    }

    /**
     * The order of steps matters: pending messages are cleared and the looper thread is joined
     * before the tracker is destroyed, so no handlePreviewData call can still be using it. If the
     * join is interrupted, the interrupt status is restored.
     */
    public void deInit() {
        YMFLog.info(this, "[Preprocess]STMobileFaceDetectionWrapper deInit....");
        if (mFaceDetectionHandler != null) {
            mFaceDetectionHandler.removeCallbacksAndMessages(null);
            mFaceDetectionHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.getLooper().quit();
            try {
                mHandlerThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mHandlerThread = null;
        }

        deInitSTMobile();
    }

    //初始化商汤sdk 并做授权检测等
    private void initSTMobile() {
        // Builds the tracker at most once per init cycle. The auth callback only logs, and it logs
        // nothing when the message string is empty.
        if (!mInited.get()) {
            YMFLog.info(TAG, "[Preprocess]STMobileFaceDetectionWrapper initSTMobile");
            if (mMultiTrack106 == null) {
                AuthCallback callback = new AuthCallback() {
                    @Override
                    public void onAuthResult(boolean b, String str) {
                        if (!TextUtils.isEmpty(str)) {
                            if (b) {
                                YMFLog.info(TAG, "[Preprocess]STMobile have been authorized...");
                            } else {
                                YMFLog.error(TAG, "[Preprocess]STMobile authorized fail....");
                            }
                        }
                    }
                };

                if (callback != null && mContext != null) {
                    mMultiTrack106 = new STMobileMultiTrack106(mContext, ST_MOBILE_TRACKING_DEFAULT_CONFIG, callback);
                    mMultiTrack106.setMaxDetectableFaces(ST_MOBILE_MAX_FACES);
                }
            }
        }
        // This flag is set even when no tracker was built because mContext was null; in that case
        // handlePreviewData logs a warning on each frame and returns.
        mInited.set(true);
    }

    private void deInitSTMobile() {
        // Destroys the tracker and clears mInited, so later frames are ignored until initSTMobile
        // runs again.
        if (mInited.get()) {
            YMFLog.info(this, "[Preprocess]STMobileFaceDetectionWrapper deInitSTMobile");
            if (mMultiTrack106 != null) {
                mMultiTrack106.destory();
                mMultiTrack106 = null;
            }
        }
        mInited.set(false);
    }

    private boolean checkFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    /**
     * Processes one frame on the detection thread in this order: snapshot, orientation,
     * downsample, track, normalize, publish.
     */
    private void handlePreviewData() {
        if (!mInited.get()) {
            return;
        }

        synchronized (mNv21Data) {
            // Copies under the lock so onPreviewFrame cannot overwrite the frame mid-copy;
            // everything after this works on mTmpBuffer without holding the lock.
            System.arraycopy(mNv21Data.array(), 0, mTmpBuffer.array(), 0, mNv21Data.capacity());
        }

        int rotation = Accelerometer.getDirection();
        boolean isFrontCamera = CameraInterface.getInstance().getCameraFacing() == CameraUtils.CameraFacing.FacingFront;
        // the back camera swaps directions 0 and 2
        if (!isFrontCamera) {
            if (rotation == 0)
                rotation = 2;
            else if (rotation == 2)
                rotation = 0;
        }

        // Flips the direction by two steps (0 to 2, 1 to 3, and back) when the sensor orientation
        // and the direction's parity disagree. Example: with orientation 270, direction 1 becomes
        // 3. A back camera reading of 0 becomes 2 above and, with orientation 90, returns to 0
        // here.
        if ((CameraInterface.getInstance().getCameraInfo().orientation == 270
                && (rotation & 1) == 1) || (CameraInterface.getInstance().getCameraInfo().orientation == 90
                && ((rotation & 1) == 0))) {
            rotation = rotation ^ 2;
        }

        // Halves each dimension, for example 1280x720 to 640x360, so tracking runs on a quarter of
        // the pixels.
        ElbeDexApi.nv12DownSample(mTmpBuffer.array(), mScaleBuffer.array(), PREVIEW_WIDTH, PREVIEW_HEIGHT, SCALE_WIDTH, SCALE_HEIGHT);

        try {

            if (mMultiTrack106 == null) {
                YMFLog.warn(this, "[Preprocess]mMultiTrack106 is null");
                return;
            }

            STMobileFaceAction[] faceActions = mMultiTrack106.trackFaceAction(mScaleBuffer.array(),
                    rotation, SCALE_WIDTH, SCALE_HEIGHT);

            if (faceActions == null) {
                YMFLog.error(this, "[Preprocess]faceActions is null.....");
                return;
            }

            // Takes a pooled result object; if the consumer is holding all the others, the frame
            // is skipped instead of allocating a new one.
            FacePointInfo freeFacePointInfo = mFacePointInfoQueue.poll();
            if (freeFacePointInfo == null) {
                YMFLog.error(this, "[Preprocess][face] not point info in queue!!!");
                return;
            }

            int faceCount = faceActions.length;
            STMobileFaceAction face;
            if (faceActions != null && faceCount > 0) {
                // Arrays are reallocated only when the face count differs from what this pooled
                // object last held, so a steady face count reuses memory. Each face has 106
                // landmarks stored as x,y pairs.
                if (faceCount != freeFacePointInfo.mFaceCount) {
                    freeFacePointInfo.mFacePoints = new float[faceCount][106 * 2];
                    freeFacePointInfo.mFrameData.faceFrameDataArr = new ElbeDexApi.OF_FaceFrameData[faceCount];
                    for (int i = 0; i < faceCount; i++) {
                        freeFacePointInfo.mFrameData.faceFrameDataArr[i] = new ElbeDexApi.OF_FaceFrameData();
                    }
                }
                freeFacePointInfo.mFaceCount = faceCount;
                float[][] points = freeFacePointInfo.mFacePoints;
                for (int i = 0; i < freeFacePointInfo.mFaceCount; i++) {
                    face = faceActions[i];
                    // Points are normalized to fractions of the scaled image, and their axes are
                    // swapped and/or mirrored with 1 - v depending on display rotation, camera
                    // facing and device. Example: back camera, display rotation 0, tracker point
                    // (320, 90) in 640x360 gives x = 1 - 90/360 = 0.75 and y = 320/640 = 0.5.
                    if (CameraInterface.getInstance().getDisplayRotation() == 0) {
                        if (isFrontCamera){
                            for (int j = 0; j < 106; ++j) {
                                if (mDeviceName.equalsIgnoreCase(MOTO_X)) {
                                    points[i][j * 2] = (float) face.face.points_array[j * 2 + 1] / SCALE_HEIGHT;
                                    points[i][j * 2 + 1] = (float) face.face.points_array[j * 2] / SCALE_WIDTH;
                                } else if (mDeviceName.equalsIgnoreCase(HUAWEI_ATH)) {
                                    points[i][j * 2] = 1 - (float) face.face.points_array[j * 2 + 1] / SCALE_HEIGHT;
                                    points[i][j * 2 + 1] = (float) face.face.points_array[j * 2] / SCALE_WIDTH;
                                } else {
                                    points[i][j * 2] = 1 - (float) face.face.points_array[j * 2 + 1] / SCALE_HEIGHT;
                                    points[i][j * 2 + 1] = 1 - (float) face.face.points_array[j * 2] / SCALE_WIDTH;
                                }
                            }
                        } else {
                            for (int j = 0; j < 106; ++j) {
                                points[i][j * 2] = 1 - (float) face.face.points_array[j * 2 + 1] / SCALE_HEIGHT;
                                points[i][j * 2 + 1] = (float) face.face.points_array[j * 2] / SCALE_WIDTH;
                            }
                        }
                    } else if (isFrontCamera) {
                        for (int j = 0; j < 106; ++j) {
                            if (mDeviceName.equalsIgnoreCase(MOTO_X)) {
                                points[i][j * 2] = (float) face.face.points_array[j * 2] / SCALE_WIDTH;
                                points[i][j * 2 + 1] = 1 - (float) face.face.points_array[j * 2 + 1] / SCALE_HEIGHT;
                            } else if (mDeviceName.equalsIgnoreCase(HUAWEI_ATH)) {
                                points[i][j * 2] = 1 - (float) face.face.points_array[j * 2] / SCALE_WIDTH;
                                points[i][j * 2 + 1] = 1 - (float) face.face.points_array[j * 2 + 1] / SCALE_HEIGHT;
                            } else {
                                points[i][j * 2] = 1 - (float) face.face.points_array[j * 2] / SCALE_WIDTH;
                                points[i][j * 2 + 1] = (float) face.face.points_array[j * 2 + 1] / SCALE_HEIGHT;
                            }
                        }
                    } else {
                        for (int j = 0; j < 106; j++) {
                            points[i][j * 2] = (float) face.face.points_array[j * 2] / SCALE_WIDTH;
                            points[i][j * 2 + 1] = (float) face.face.points_array[j * 2 + 1] / SCALE_HEIGHT;
                        }
                    }

                    // Shares the same array, so the frame data sees the normalized points without
                    // a copy.
                    freeFacePointInfo.mFrameData.faceFrameDataArr[i].facePoints = freeFacePointInfo.mFacePoints[i];
                }
            } else {
                // With no faces only the count is reset; the old arrays stay in place for reuse.
                freeFacePointInfo.mFaceCount = 0;
            }

            FacePointInfo oldFacePointInfo = null;
            // Publishes the new result under the lock that the getter and release also use; the
            // previous result goes back to the pool if the consumer never took it.
            synchronized (mLastUpdateLock) {
                oldFacePointInfo = mLastUpdateFacePointInfo;
                mLastUpdateFacePointInfo = freeFacePointInfo;
            }
            if (oldFacePointInfo != null) {
                mFacePointInfoQueue.add(oldFacePointInfo);
            }
        } catch (Exception e) {
            YMFLog.error(TAG, "[Preprocess]handlePreviewData fail...." + e.getMessage());
        }
    }

    /**
     * Hands the newest result to the caller and clears the slot, so a second call before new data
     * arrives returns null. After deInit the result is emptied first, so callers see zero faces.
     * The caller should return it through releaseFacePointInfo, or the pool shrinks.
     */
    public FacePointInfo getCurrentFacePointInfo() {
        if (!mInited.get() && mLastUpdateFacePointInfo != null) {
            mLastUpdateFacePointInfo.mFaceCount = 0;
            mLastUpdateFacePointInfo.mFacePoints = null;
        }
        synchronized (mLastUpdateLock) {
            FacePointInfo result = mLastUpdateFacePointInfo;
            mLastUpdateFacePointInfo = null;
            return result;
        }
    }

    /**
     * If nothing newer has been published, the returned object becomes the latest again, so the
     * next get returns it once more; otherwise it goes back to the pool.
     */
    public void releaseFacePointInfo(FacePointInfo facePointInfo) {
        FacePointInfo currentFacePointInfo = null;
        synchronized (mLastUpdateLock) {
            if (mLastUpdateFacePointInfo == null) {
                mLastUpdateFacePointInfo = facePointInfo;
            } else {
                currentFacePointInfo = facePointInfo;
            }
        }
        if (currentFacePointInfo != null) {
            mFacePointInfoQueue.add(currentFacePointInfo);
        }
    }

    /**
     * Newest published result; the consumer owns it once taken. It is read and swapped under
     * mLastUpdateLock.
     */
    private FacePointInfo mLastUpdateFacePointInfo = null;
    private Object mLastUpdateLock = new Object();
    private ConcurrentLinkedQueue<FacePointInfo> mFacePointInfoQueue = null;

    /**
     * Result of one detection: the first mFaceCount rows of mFacePoints each hold 212 normalized
     * x,y floats, and mFrameData.faceFrameDataArr points at those same rows.
     */
    public static class FacePointInfo {
        public int mFaceCount = 0;
        public float[][] mFacePoints = null;
        public ElbeDexApi.OF_FrameData mFrameData;
    }

    /**
     * Registers this object as the buffered preview callback so frames reach onPreviewFrame; init
     * must already have allocated mNv21Data.
     */
    public void setPreviewCallbackWithBuffer(){
        YMFLog.info(this, "[Preprocess]--setPreviewCallbackWithBuffer");
        CameraInterface.getInstance().setPreviewCallbackWithBuffer(this);
    }

    public boolean isStMobileInitiated() {
        return mInited.get();
    }

    /**
     * Any non-zero amount enables detection; 0 turns this source off.
     */
    public void setThinFaceFlag(float thinFace) {
        useThinFace = thinFace != 0;
    }

    /**
     * Any non-null id, even an empty string, enables detection; null turns this source off.
     */
    public void setStickerFlag(String stickerId) {
        useSticker = stickerId != null;
    }

    /**
     * Any non-null value, even an empty string, enables detection; null turns this source off.
     */
    public void setGiftEffect(String giftEffect){
        YMFLog.info(this, "[ArGift] setGiftEffect,giftEffect: " + giftEffect);
        useGiftEffect = giftEffect != null;
    }

}
