/*
 * Draws camera frames, which arrive through a SurfaceTexture, on a dedicated GL thread. Each frame
 * goes through a filter into an offscreen output of mOutWidth×mOutHeight, then onto a window
 * surface inside a computed viewport. Public methods run on caller threads and mostly post
 * messages to RenderHandler, which dispatches them on the render thread's looper; until
 * setSurfaceTexture or setSurface has started that thread, most of them return false or do
 * nothing. A drawn frame can also be read back as a Bitmap on request, converted to YUV for
 * getPreviewData when not recording, or handed to TextureMovieEncoder by encodeFrame. release
 * posts a shutdown and waits up to 500 ms for the thread to tear down its EGL state.
 */
package com.duowan.mobile.gpuimage.adapter;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.duowan.mobile.Constant;
import com.duowan.mobile.mediaproxy.CameraClient;
import com.duowan.mobile.mediaproxy.ChannelSession;
import com.duowan.mobile.mediaproxy.PureHardEncodeWay;
import com.duowan.mobile.mediaproxy.TextureMovieEncoder;
import com.duowan.mobile.utils.DebugLog;
import com.duowan.mobile.utils.FpsCounter;
import com.duowan.mobile.utils.ScaleUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

import yy.co.cyberagent.android.gpuimage.Rotation;
import yy.co.cyberagent.android.gpuimage.jeh;

public class DoublescreenRender {
	private static final String TAG = "OffscreenRender";
	private Handler mHandler;
	private Rotation mRotation = Rotation.NORMAL;
	private int mInputWidth;
	private int mInputHeight;

	private int mOrientation; // 编码时候的图像旋转。
	private int mCameraOrientation; // 摄像头的旋转角度。
	private boolean mMirror; // 图像是否要左右镜像翻转。

	private int mInverseRotation;
	private WeakReference<CameraClient> mCameraRef;
	
	/**
	 * Native conversion from the RGBA readback into a YUV array; drawFrame sizes that array at
	 * width*height*3/2, so 480x320 gives 230400 bytes.
	 */
	public static native void RBGAtoYUV(byte[] rgba, int width, int height, byte[] yuv);
	
	// 渲染的输出frame大小，也是编码的输出大小
	private int mOutWidth = 480;
	private int mOutHeight = 320;
	
	private RenderThread mRenderThread = null;
	private jeh mFilter = new jeh();
	private Bitmap mBitmap;
	FpsCounter mFpsCounter = new FpsCounter();
	TextureMovieEncoder.VideoConfig mVideoConfig;
	PureHardEncodeWay.OnHardEncodeWaySyncListener mSyncListener;
	boolean mRecording = false;
	/**
	 * Gates every public entry point; it becomes true only after waitStarted returns, so the
	 * render thread's handler is non-null whenever this reads true.
	 */
	private AtomicBoolean mRunning = new AtomicBoolean(false);
	/**
	 * The render thread notifies this after its teardown in run; release waits on it.
	 */
	final Object mReleaseNotify = new Object();
	private final Object mBitmapNotify = new Object();
	/**
	 * Set by captureBitmap and cleared by drawFrame on the next drawn frame, which performs the
	 * readback.
	 */
	private AtomicBoolean mCaptureRequested = new AtomicBoolean(false);

	public DoublescreenRender(Handler handler, CameraClient cameraclient,
			int cameraOrientation,
			PureHardEncodeWay.OnHardEncodeWaySyncListener listener,
			TextureMovieEncoder.VideoConfig config, boolean recording, int orientation) {
		mHandler = handler;
		mCameraRef = new WeakReference<CameraClient>(cameraclient);
		mCameraOrientation = cameraOrientation;
		mRecording = recording;
		mVideoConfig = config;
		mSyncListener = listener;
		mOrientation = orientation;
	}

	/**
	 * Packs the arguments into a WaterMark and posts it, so the encoder is touched only on the
	 * render thread; when not running, the watermark is dropped and false is returned.
	 */
	public boolean setWaterMarkRgba32( byte[] rgba32Data, int width, int height, int offsetx, int offsety, Constant.WaterMarkOrigin origin)
	{
		if( !mRunning.get() ) {
			return false;
		}
		TextureMovieEncoder.WaterMark wm = new TextureMovieEncoder.WaterMark();
		wm.height = height;
		wm.width = width;
		wm.rgba32data = rgba32Data;
		wm.offsetx = offsetx;
		wm.offsety = offsety;
		wm.origin = origin;
		mRenderThread.getHandler().sendMessage( mRenderThread.getHandler().obtainMessage( RenderHandler.MSG_WATERMARK_SET, wm ) );
		return true;
	}

	public boolean setWaterMark( TextureMovieEncoder.WaterMark wm)
	{
		if( !mRunning.get() ) {
			return false;
		}

		mRenderThread.getHandler().sendMessage( mRenderThread.getHandler().obtainMessage( RenderHandler.MSG_WATERMARK_SET, wm ) );
		return true;
	}

	/**
	 * The bitrate travels in arg1 and is applied to the encoder on the render thread.
	 */
	public boolean setBitrate( int bitrate)
    {
        if( mRunning.get() ) {
            mRenderThread.getHandler().sendMessage(mRenderThread.getHandler().obtainMessage(RenderHandler.MSG_BITRATE_SET, bitrate, 0, null));
            return true;
        }
        return false;
    }

	/**
	 * Blocks the caller up to 2000 ms for the render thread to draw a frame and fill mBitmap; if
	 * no frame arrives in time, the previous capture (or null) is returned. Calling this on the
	 * render thread would stall its looper, so no frame could be drawn before the timeout.
	 */
	public Bitmap captureBitmap() {
		if( !mRunning.get() ) {
			return mBitmap;
		}

		mCaptureRequested.set( true );
		synchronized ( mBitmapNotify ) {
			try {
				mBitmapNotify.wait( 2000 );
			} catch ( Throwable e ) {
				DebugLog.error( this, e.getMessage() );
			}
		}
		return mBitmap;
	}

	/**
	 * Starts the render thread if needed, then posts the surface; EGL surface and texture setup
	 * happen later on the render thread.
	 */
	public void setSurfaceTexture(SurfaceTexture st, int width, int height) {
		startRenderThread();
		mRenderThread.getHandler().sendSurfaceTexture(st, width, height);
	}

	public void setSurface( Surface surface, int width, int height )
	{
		startRenderThread();
		mRenderThread.getHandler().sendSurface( surface, width, height );
	}

    /**
     * Non-blocking: returns true only when a fresh YUV frame was copied into bytes.
     */
    public boolean getPreviewData( byte[] bytes )
    {
    	if ( mRunning.get() ) {
            return mRenderThread.getPreviewData( bytes );
        } else {
            return false;
        }
    }

	/**
	 * Only posts a request; the render thread skips it unless a new frame was drawn since the last
	 * encode.
	 */
	public boolean encodeFrame() {
		if( !mRunning.get() ) {
			return false;
		}

		mRenderThread.getHandler().sendMessage( mRenderThread.getHandler().obtainMessage( RenderHandler.MSG_ENCODE_FRAME ) );
		return true;
	}

	/**
	 * waitStarted blocks until run has created the handler and, when recording, started the
	 * encoder, so getHandler is usable as soon as mRunning is set.
	 */
	private void startRenderThread() {
		if (!mRunning.get()) {
			mRenderThread = new RenderThread();
			mRenderThread.setName("Offscreen render");
			mRenderThread.start();
			mRenderThread.waitStarted();
			mRunning.set(true);
		}
	}

	/**
	 * Called from initRender on the render thread to give the camera its new output
	 * SurfaceTexture; if the camera client has been collected, it only logs.
	 */
	public void setCameraSurface(SurfaceTexture st) {
		CameraClient cc = mCameraRef.get();
		if( cc == null ) {
			Log.d(TAG, "##################");
		} else {
			cc.setCameraST(st);
		}
	}

	/**
	 * The filter is stored even when not running, so a later setupFilterRender picks it up; a null
	 * filter is ignored.
	 */
	public void setFilter(jeh filter, int textureTarget) {
		if (filter != null) {
			mFilter = filter;
			if (mRunning.get()) {
				mRenderThread.getHandler().sendFilter(mFilter, textureTarget);
			}
		}
	}

	/**
	 * Writes the render thread's fields directly from the caller thread, not by message;
	 * ScaleUtils fits the encode size into the view per scaleMode, giving the viewport drawFrame
	 * uses for the window pass.
	 */
	public void setDisplaySize(int viewWidth, int viewHeight, Constant.ScaleMode scaleMode) {
		if (mRunning.get()) {
			mRenderThread.mSurfaceWidth = viewWidth;
			mRenderThread.mSurfaceHeight = viewHeight;

			final ScaleUtils.ScaleResult scaleRlt = ScaleUtils.calculate(
				mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight,
				viewWidth, viewHeight, scaleMode
			);

			mRenderThread.mViewportX = scaleRlt.x;
			mRenderThread.mViewportY = scaleRlt.y;
			mRenderThread.mViewportW = scaleRlt.width;
			mRenderThread.mViewportH = scaleRlt.height;
		}
	}

	public void setInputSize(int width, int height) {
		mInputWidth = width;
		mInputHeight = height;
	}

	/**
	 * Example, not mirrored, orientation 90, camera 90: ((90-90+360)%360+270)%360 = 270, so
	 * mInverseRotation is 90. Mirrored, camera 90, orientation 0: degree 90, flipOrientation 270,
	 * inverse 180, mInverseRotation 180. mMirror is read by the render thread in initRender, so it
	 * must be set before the surface.
	 */
	public void setOutputParams(int picWidth, int picHeight, boolean mirror, int orientation) {
		DebugLog.verbose(TAG, "[Render]setOutPicParm():: width = %d, height = %d", picWidth, picHeight);
		mOutWidth = picWidth;
		mOutHeight = picHeight;
		mMirror = mirror;
		if (mMirror) {
			int degree = ((mCameraOrientation + orientation) % 360);
			int flipOrientation = (360 - degree) % 360;
			int inverse = ( 270 + flipOrientation ) % 360;
			mInverseRotation = 360 - inverse;
			mRotation = Rotation.fromInt( inverse );
		} else {
			int inverse = ((orientation - mCameraOrientation + 360) % 360 + 270) % 360;
			mInverseRotation = 360 - inverse;
			mRotation = Rotation.fromInt( inverse );
		}
		if(mCameraOrientation == 0) {
			mRotation = Rotation.NORMAL;
		}
		mRotation = Rotation.NORMAL;
	}

	/**
	 * Calls getHandler without checking mRunning, so the render thread must already be started.
	 */
	public void setRecordFile(int recording, File dirName) {
		mRenderThread.getHandler().sendRecordFile(recording, dirName);
	}

	/**
	 * Pending messages are dropped first, so queued frames are not drawn during teardown.
	 * sendShutdown is posted while holding mReleaseNotify, and run's notifyAll needs that monitor,
	 * so the notification cannot fire before wait begins.
	 */
	public void release() {
		DebugLog.debug(this, "releaseOrder DoublescreenRender.release timestamp = " + System.currentTimeMillis() + ", threadId = " + Thread.currentThread().getId());
		mHandler = null;
		if (mRunning.get()) {
			mRenderThread.getHandler().removeCallbacksAndMessages(null);
			mRunning.set(false);
			synchronized (mReleaseNotify) {
				try {
					mRenderThread.getHandler().sendShutdown();
					mReleaseNotify.wait(500);
				} catch (Throwable e) {
					DebugLog.error(this, "mReleaseNotify.wait error");
				}
			}
		}
	}

	/**
	 * Handler to deliver message to the render thread.
	 */
	private static class RenderHandler extends Handler {
		/**
		 * Weak reference, so a queued message does not keep the thread object reachable.
		 */
		private WeakReference<RenderThread> mRenderThread;

		public RenderHandler(RenderThread rt) {
			mRenderThread = new WeakReference<RenderThread>(rt);
		}

		public void sendSurfaceTexture(SurfaceTexture st, int width, int height) {
			sendMessage(obtainMessage(MSG_SURFACE_TEXTURE_CHANGED, width, height, st));
		}

		public void sendSurface( Surface surface, int width, int height ) {
			sendMessage( obtainMessage( MSG_SURFACE_CHANGED, width, height, surface ) );
		}

		public void sendFilter(jeh filter, int textureTarget) {
			sendMessage(obtainMessage(MSG_SET_FILTER, textureTarget, 0, filter));
		}

		/**
		 * Splits the 64-bit value into arg1 (high 32 bits) and arg2 (low 32 bits); e.g.
		 * 0x100000001 gives arg1=1, arg2=1.
		 */
		public void sendFrameAvailable(long timestamp) {
			sendMessage(obtainMessage(MSG_FRAME_AVAILABLE, (int) (timestamp >> 32), (int) timestamp));
		}

		public void sendShutdown() {
			sendMessage(obtainMessage(RenderHandler.MSG_SHUTDOWN));
		}

		public void sendRecordFile(int recording, File file) {
			sendMessage(obtainMessage(RenderHandler.MSG_SET_RECORD_FILE, recording, 0, file));
		}

		// Runs on the render thread's looper.
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			RenderThread rt = mRenderThread.get();
			if (rt == null) {
				Log.w(TAG, "RenderHandler.handleMessage: weak ref is null");
				return;
			}

			switch (what) {
			case MSG_SURFACE_TEXTURE_CHANGED:
				rt.onSurfaceTextureChanged( msg.arg1, msg.arg2, (SurfaceTexture)msg.obj );
				break;
			case MSG_SURFACE_CHANGED:
				rt.onSurfaceChanged( msg.arg1, msg.arg2, (Surface)msg.obj );
				break;
			case MSG_SET_FILTER:
				rt.applyFilter((jeh) msg.obj, msg.arg1);
				break;
			case MSG_FRAME_AVAILABLE:
				// The low half is masked with 0xffffffff so a negative arg2 does not sign-extend
				// over the high bits when recombined.
				rt.drawFrame((((long) msg.arg1) << 32) | (0x0ffffffffL & (long) msg.arg2));
				break;
			case MSG_ENCODE_FRAME:
				rt.encodeFrame();
				break;
			case MSG_SHUTDOWN:
				rt.shutdown();
				break;
			case MSG_SET_RECORD_FILE:
				rt.setRecordFile(msg.arg1, (File) msg.obj);
				break;
			case MSG_BITRATE_SET:
				rt.mMovieEncoder.handleSetBitrate( msg.arg1 );
				break;
			case MSG_WATERMARK_SET:
				{
					TextureMovieEncoder.WaterMark wm = (TextureMovieEncoder.WaterMark) msg.obj;
					rt.mMovieEncoder.handleSetVideoWaterMarkRGBA32WithOrigin(wm.rgba32data, wm.width, wm.height, wm.offsetx, wm.offsety, wm.origin);
					break;
				}
			// The exception escapes Looper.loop and is caught in run, which then tears the thread
			// down.
			default:
				throw new RuntimeException("unknown message " + what);
			}
		}

		private static final int MSG_SURFACE_TEXTURE_CHANGED = 0;
		private static final int MSG_SET_FILTER = 1;
		private static final int MSG_FRAME_AVAILABLE = 2;
		private static final int MSG_SHUTDOWN = 4;
		private static final int MSG_SET_RECORD_FILE = 5;
		private static final int MSG_WATERMARK_SET = 6;
		private static final int MSG_BITRATE_SET = 7;
		private static final int MSG_ENCODE_FRAME = 8;
		private static final int MSG_SURFACE_CHANGED = 9;
	}

	/**
	 * Owns the EGL context and every GL object; all of them are created, used and released only
	 * inside run's looper.
	 */
	private class RenderThread extends Thread implements
		SurfaceTexture.OnFrameAvailableListener {
		/**
		 * Guards mStarted, which run sets after setup and clears after teardown; waitStarted waits
		 * on it.
		 */
		private Object mStartLock = new Object();
		private boolean mStarted = false;

		/**
		 * volatile so the caller thread sees the handler assigned at the start of run.
		 */
		private volatile RenderHandler mHandler;

		private EglCore mEglCore;
		private WindowSurface mWindowSurface;
		private FilterRender mFilterRender;

		private SurfaceTexture mSurfaceTexture = null;

		private boolean mNeedRedraw = true;
		private ImageRenderer mImageRenderer;
		public TextureMovieEncoder mMovieEncoder = new TextureMovieEncoder();
		private RectSpirit2d mRect;
		private int mTextureId;
		final float[] mIdentityMatrix = new float[] { 1.0f, 0.0f, 0.0f, 0.0f,
				0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
				0.0f, 1.0f };

		/**
		 * Built in run only when recording and passed to the encoder with each frame; otherwise it
		 * stays the identity.
		 */
		final float[] mTransformMatrix = new float[] { 1.0f, 0.0f, 0.0f, 0.0f,
				0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
				0.0f, 1.0f };

		private ByteBuffer mYuvBuffer;
		long mSurfaceTimestamp = 0;

		/**
		 * encodeFrame compares these to avoid sending the same drawn frame twice.
		 */
		long mTickCount = 0;
		long mLastTickCount = 0;

		/**
		 * Guards mYuvBuffer and mYuvReady. drawFrame fills the buffer only while it is unread, and
		 * getPreviewData clears the flag, so each YUV frame is delivered at most once and frames
		 * drawn in between are not converted.
		 */
		private Object mYuvLock = new Object();
		private boolean mYuvReady = false;
		private final float[] mSurfaceMatrix = new float[16];
		private boolean mShutdown = false;
		private int mViewportX;
		private int mViewportY;
		private int mViewportW;
		private int mViewportH;
		ByteBuffer mPixelBuffer;
		/**
		 * -1 means not yet known; only the first surface change records a size.
		 */
		private int mSurfaceWidth = -1;
		private int mSurfaceHeight = -1;
		private File mRecordFile;
		private boolean mRecordFlag = false;

		/**
		 * Mirroring is applied through a 180-degree rotation; otherwise the image stays NORMAL
		 * with the last flag set.
		 */
		public void setupFilterRender(int textureId) {
			mFilterRender = new FilterRender(mFilter, textureId);
			if ( mMirror ) {
				mFilterRender.setRotation( Rotation.ROTATION_180, false, false );
			} else {
				mFilterRender.setRotation( Rotation.NORMAL, false, true );
			}
		}

		/**
		 * Order matters: looper and handler first, so messages can be queued; then the EGL core,
		 * which the encoder is started with; only then is the start signalled.
		 */
		@Override
		public void run() {
			Looper.prepare();
			mHandler = new RenderHandler(this);

			mEglCore = new EglCore(null, 0);

			// For 90 or 270 the encoder is configured with encode width and height swapped, e.g.
			// 640x360 becomes 360x640, after the extra rotation and translation are applied.
			if(mRecording) {
				Matrix.rotateM(mTransformMatrix, 0, mIdentityMatrix, 0, 180.0f, 0f, 0f, 1f);
				Matrix.rotateM(mTransformMatrix, 0, 180.0f, 0f, 1f, 0f);
				Matrix.translateM(mTransformMatrix, 0, 0.0f, -1.0f, 0.0f);
				if( mOrientation == 90 || mOrientation == 270) {
					Matrix.rotateM(mTransformMatrix, 0, mOrientation, 0f, 0f, 1f);
					if( mOrientation == 90 ) {
						Matrix.translateM(mTransformMatrix, 0, 0.0f, -1.0f, 0.0f);
					} else {
						Matrix.translateM(mTransformMatrix, 0, -1.0f, 0.0f, 0.0f);
					}

					TextureMovieEncoder.VideoConfig videoConfig = new TextureMovieEncoder.VideoConfig(mVideoConfig.mEncodeHeight, mVideoConfig.mEncodeWidth, mVideoConfig.mPreviewWidth,
							mVideoConfig.mPreviewHeight, mVideoConfig.mFrameRate, mVideoConfig.mBitRate, mVideoConfig.mCameraFacing);
					mMovieEncoder.handleStartRecording(mEglCore, videoConfig, mSyncListener);
				} else {
					if( mOrientation == 180 ) {
						Matrix.rotateM(mTransformMatrix, 0, mOrientation, 0f, 0f, 1f);
						Matrix.translateM(mTransformMatrix, 0, -1.0f, -1.0f, 0.0f);
					}
					mMovieEncoder.handleStartRecording(mEglCore, mVideoConfig, mSyncListener);
				}
			}

			synchronized (mStartLock) {
				mStarted = true;
				mStartLock.notify();
			}
			// Catching here lets the teardown below still run when a handler throws.
			try {
				Looper.loop();
			} catch ( Throwable e ) {
				DebugLog.error( this, "thread killed" );
			}
			Log.d(TAG, "looper quit");
			// Encoder stops before releaseRender and mEglCore.release, while its EGL core is still
			// alive.
			if( mRecording ) {
				mMovieEncoder.handleStopRecording();
			}
			releaseRender();
			mEglCore.release();

			synchronized (mStartLock) {
				mStarted = false;
			}

			// Wakes release, which waits at most 500 ms.
			synchronized (mReleaseNotify) {
				mReleaseNotify.notifyAll();
			}
		}

		/**
		 * Waits until the render thread is ready to receive messages.
		 */
		public void waitStarted() {
			synchronized (mStartLock) {
				while (!mStarted) {
					try {
						mStartLock.wait();
					} catch (InterruptedException ie) { /* not expected */
					}
				}
			}
		}

		/**
		 * Shuts everything down.
		 */
		private void shutdown() {
			Log.d(TAG, "shutdown");
			// Later messages still in the queue see mShutdown and skip GL work.
			mShutdown = true;
			Looper.myLooper().quit();
		}

		public boolean getPreviewData( byte[] bytes )
		{
			boolean ready = false;

			try {
				synchronized(mYuvLock) {
					if( mYuvBuffer == null ) {
						return ready;
					}
					if( !mYuvReady ) {
						return ready;
					}
					// A caller array shorter than the YUV buffer is rejected without copying.
					if( bytes.length < mYuvBuffer.array().length ) {
						return ready;
					}

					System.arraycopy(mYuvBuffer.array(), 0, bytes, 0, mYuvBuffer.array().length);
					ready = true;
					mYuvReady = false;
				}
			} catch ( Throwable e ) {
						Log.e( "doublerender", "getPreviewData exception" );
			}
			return ready;
		}

		/**
		 * Returns the render thread's Handler. This may be called from any thread.
		 */

		public RenderHandler getHandler() {
			return mHandler;
		}

		/**
		 * The new window surface is made current before initRender creates new GL objects, and the
		 * old surface, texture, SurfaceTexture and rect are released only afterwards, so a context
		 * is current throughout. Each change gives the camera a new SurfaceTexture.
		 */
		private void onSurfaceTextureChanged(int width, int height, SurfaceTexture st) {
			Log.d(TAG, "surfaceChanged " + width + "x" + height);
			if (mSurfaceWidth == -1) {
				mSurfaceWidth = width;
				mSurfaceHeight = height;
			}
			WindowSurface oldSurface = mWindowSurface;
			int oldTextureId = mTextureId;
			SurfaceTexture oldSurfaceTexture = mSurfaceTexture;
			RectSpirit2d oldRect = mRect;
			mWindowSurface = new WindowSurface(mEglCore, st);
			mWindowSurface.makeCurrent();
			initRender();
			releasePrevious(oldSurface, oldTextureId, oldSurfaceTexture, oldRect);
		}

		private void onSurfaceChanged(int width, int height, Surface surface) {
			Log.d(TAG, "surfaceChanged " + width + "x" + height);
			if (mSurfaceWidth == -1) {
				mSurfaceWidth = width;
				mSurfaceHeight = height;
			}
			WindowSurface oldSurface = mWindowSurface;
			int oldTextureId = mTextureId;
			SurfaceTexture oldSurfaceTexture = mSurfaceTexture;
			RectSpirit2d oldRect = mRect;
			mWindowSurface = new WindowSurface(mEglCore, surface, false);

			mWindowSurface.makeCurrent();
			initRender();
			releasePrevious(oldSurface, oldTextureId, oldSurfaceTexture, oldRect);
		}

		/**
		 * textureId > 0 skips the initial 0 and the -1 that releaseRender stores.
		 */
		private void releasePrevious(WindowSurface surface, int textureId, SurfaceTexture st, RectSpirit2d rect) {
			if (surface != null) {
				surface.release();
			}
			if (textureId > 0) {
				GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
			}
			if (st != null) {
				st.release();
			}
			if (rect != null) {
				rect.release(false);
			}
		}

		/**
		 * Builds the display rect, an external OES texture, the filter render bound to it, and a
		 * SurfaceTexture on that texture, then gives it to the camera. The pixel buffer holds 4
		 * bytes per output pixel, 614400 for 480x320. The frame listener is attached last.
		 */
		private void initRender() {
			mRect = new RectSpirit2d(RectSpirit2d.ProgramType.TEXTURE_2D);
			if (mMirror) {
				mRect.updateTexCoords(0, true, true);
			} else {
				mRect.updateTexCoords(0, false, true);
			}
			mTextureId = GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

			setupFilterRender(mTextureId);

			mSurfaceTexture = new SurfaceTexture(mTextureId);

			mPixelBuffer = ByteBuffer.allocateDirect(mOutWidth * mOutHeight * 4);
			mPixelBuffer.order(ByteOrder.LITTLE_ENDIAN);

			mFilterRender.setInputSize( mInputWidth, mInputHeight );
			mFilterRender.setOutputSize( mOutWidth, mOutHeight );

			setCameraSurface(mSurfaceTexture);

			mFpsCounter.start( (long)5000 );
			mSurfaceTexture.setOnFrameAvailableListener(this);
		}

		/**
		 * Runs after the looper exits; it ends with makeNothingCurrent so mEglCore.release in run
		 * can follow.
		 */
		private void releaseRender() {
			mFilter.bnjr();
			if (mWindowSurface != null) {
				mWindowSurface.release();
				mWindowSurface = null;
			}
			if (mImageRenderer != null) {
				mImageRenderer.release();
				mImageRenderer = null;
			}
			int[] textures = new int[1];
			if (mTextureId > 0) {
				textures[0] = mTextureId;
				GLES20.glDeleteTextures(1, textures, 0);
				mTextureId = -1;
			}
			if (mRect != null) {
				mRect.release(false);
				mRect = null;
			}
			if (mSurfaceTexture != null) {
				mSurfaceTexture.release();
				mSurfaceTexture = null;
			}
			mPixelBuffer = null;
			mEglCore.makeNothingCurrent();
		}

		/**
		 * Ignored before the first surface, since setupFilterRender then uses mFilter. Setting
		 * mNeedRedraw makes encodeFrame skip until the next drawFrame clears it.
		 */
		private void applyFilter(jeh filter, int textureTarget) {
			if (!mShutdown && mFilterRender != null) {
				mFilterRender.setFilter(filter);
				mNeedRedraw = true;
			}
		}

		private void setRecordFile(int recording, File dirName) {
			if (!mShutdown) {
				mRecordFile = dirName;
				// A value of 1 sets the flag; any other value clears it.
				if (recording == 1) {
					mRecordFlag = true;
				} else {
					mRecordFlag = false;
				}
			}
		}

		/**
		 * Hands the encoder the filter's output texture, the recording transform, and the surface
		 * timestamp and tick count from the last drawFrame.
		 */
		private void encodeFrame()
		{
			// Skip when no new frame has been drawn since the last encode.
			if ( mShutdown || mNeedRedraw || mLastTickCount == mTickCount ) {
				return;
			}

			mLastTickCount = mTickCount;
			mMovieEncoder.handleFrameAvailable(mFilterRender.getTextureId(), mTransformMatrix, mSurfaceTimestamp, mTickCount);
		}


		/**
		 * The timestamp argument is not read; the frame time comes from the SurfaceTexture, and
		 * mTickCount from ChannelSession. Offscreen pass first at output size, then optional
		 * capture and YUV readbacks, then the window pass.
		 */
		private void drawFrame(long timestamp) {
			if( mFpsCounter.tick() ) {
				CameraClient ccref = mCameraRef.get();
				if ( ccref != null ) {
					ccref.NotifyCameraFps( mFpsCounter.getFps() );
				}
			}
			if (!mShutdown) {
				mSurfaceTexture.updateTexImage();
				mSurfaceTimestamp = mSurfaceTexture.getTimestamp(); // The actual timestamp from surface
				mTickCount = ChannelSession.getTickCountLong();

				// The filter renders at output size, so this viewport and both readbacks use
				// mOutWidth×mOutHeight.
				GLES20.glViewport(0, 0, mOutWidth, mOutHeight);
				mSurfaceTexture.getTransformMatrix( mSurfaceMatrix );
				mFilterRender.draw(mSurfaceMatrix);

				// Capture a bitmap when requested
				if( mCaptureRequested.get() ) {
					mCaptureRequested.set( false );
					mPixelBuffer.clear();
					GLES20.glReadPixels(0, 0, mOutWidth, mOutHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuffer);
					mBitmap = Bitmap.createBitmap( mOutWidth, mOutHeight, Bitmap.Config.ARGB_8888 );
					mBitmap.copyPixelsFromBuffer( mPixelBuffer );

					synchronized( mBitmapNotify ) {
						mBitmapNotify.notifyAll();
					}
				}

				// YUV preview data is produced only when not recording.
				if ( !mRecording ) {
					GLES20.glReadPixels(0, 0, mOutWidth, mOutHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuffer);
					synchronized (mYuvLock) {
						if (mYuvBuffer == null) {
							mYuvBuffer = ByteBuffer.allocate(mOutWidth * mOutHeight * 3 / 2);
						}
						if (!mYuvReady) {
							RBGAtoYUV(mPixelBuffer.array(), mOutWidth, mOutHeight, mYuvBuffer.array());
							mYuvReady = true;
						}
					}
				}

				// Binds the default framebuffer so the window pass draws to the screen and not to
				// the filter's target.
				GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, 0 );
				GlUtil.checkGlError( "draw start" );
				mWindowSurface.makeCurrent();
				GLES20.glViewport(mViewportX, mViewportY, mViewportW, mViewportH);

				GLES20.glClearColor(0f, 0f, 0f, 1f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				mRect.drawFrame( mFilterRender.getTextureId(), GlUtil.IDENTITY_MATRIX );

				mWindowSurface.swapBuffers();
				mNeedRedraw = false;
			}
		}

		@Override
		public void onFrameAvailable(SurfaceTexture surfaceTexture) {
			mHandler.sendFrameAvailable(1000);
		}
	}
}
