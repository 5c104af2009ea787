/*
 * Draws bitmap animations with offset, scale, rotation and alpha on a transparent SurfaceView from
 * a background drawing thread. Callers build an Animation2 with createAnimation, set per-property
 * value arrays and a duration, then start it. Starting queues it under the view's lock and starts
 * an AnimationThread if none is running. Each pass of that thread locks the canvas, clears it,
 * takes the whole queue, draws every animation's interpolated frame, advances its frame counter
 * and puts unfinished ones back. The queue, cancelGeneration and animationThread are shared with
 * the calling thread and guarded by the view's monitor, while the dirty rectangles are touched
 * only while drawing.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yy.mobile.util.log.Logger2;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在 SurfaceView 上用独立线程绘制小图片动画
 * 动画包括：位移、缩放、旋转、透明度，多个动画可同时执行
 * 刷新模式见 UPDATE_MODE_FULL / UPDATE_MODE_DIRTY
 * 
 * 调用方式：example
    IconAnimationView animationView = new IconAnimationView(context);
 	// 位移动画
 	animationView.createAnimation(bitmap).setDuration(1500).setOffsetY(120, 240).setEndListener(new EndListener() {
 	@Override
 	public void onEnd(Animation2 animation) {
 					
 	}
 	}).start();
 	// 缩放
 	animationView.createAnimation(bitmap).setDuration(1500).setScaleX(1.3f).setScaleY(1.3f).setAlpha(0.2f, 1f).start();
 */

public class IconAnimationView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "IconAnimationView";
	// 动画属性的定义
	private static final int KEY_OFFSET_X = 0;
	private static final int KEY_OFFSET_Y = 1;
	private static final int KEY_ROTATION = 2;
	private static final int KEY_SCALE_X = 3;
	private static final int KEY_SCALE_Y = 4;
	private static final int KEY_ALPHA = 5;
	/** 每次视图全部重绘 */
	public static final int UPDATE_MODE_FULL = 1;
	/** 只刷新上次被刷目标区域 */
	public static final int UPDATE_MODE_DIRTY = 2;
	/** 视图刷新模式，一般根据动画的密度、动画的尺寸确定使用哪种更高效 */
	private int updateModel = UPDATE_MODE_DIRTY;

	/** 普通模式，帧间隔 34 毫秒 */
	public static final int ANIMATION_MODEL_SLOW = 1;
	/** 快速模式，适应一些高帧率的动画 */
	public static final int ANIMATION_MODEL_FAST = 2;
	/** 动画绘制的帧频率模式 */
	private int animationModel = ANIMATION_MODEL_FAST;
	/**
	 * Static, so every instance shares one frame interval and setAnimationModel on any view
	 * changes it for all; setDuration converts milliseconds to frames with the value current at
	 * that call.
	 */
	private static int frameIntervalMs = 17;
	/** 动画绘制线程 */
	private AnimationThread animationThread;
	private SurfaceHolder holder;
	/** 动画绘制的Bitmap画笔 */
	private Paint bitmapPaint;
	/** 清空画布的画笔 */
	private Paint clearPaint;
	/** 脏区域---三帧间脏区域的并集（主要适应于2缓存加速机制） */
	private RectF dirtyRect = new RectF();
	/** 上次脏区域 */
	private RectF previousDirtyRect = new RectF();
	/** 上此上次脏区域 */
	private RectF olderDirtyRect = new RectF();
	/** 动画队列 */
	private LinkedList<Animation2> pendingAnimations = new LinkedList<Animation2>();
	/** 每次 cancelAll 加一，绘制中的动画据此判断是否应重新入队 */
	private int cancelGeneration = 0;

	public IconAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public IconAnimationView(Context context) {
		super(context);
		initPaints();

	}

	/** 
	 * 创建一个动画，动画参数需要设置，动画暂时还不支持循环执行（
	 * 如果需要多次执行，重复执行创建动画，然后执行） 
	 */
	public Animation2 createAnimation(Bitmap bitmap) {
		// Only builds the animation; nothing is queued or drawn until start or startDelayed is
		// called on it.
		return new Animation2(bitmap);
	}

	/** 终止所有动画 */
	public void cancelAll() {
		// 终止正在执行的动画
		if (animationThread != null) {
			// Clearing the flag ends the drawing loop after its current frame; because the queue
			// is emptied below, the thread then clears the surface and starts no successor unless
			// something was started in between.
			animationThread.running.set(false);
		}
		// 清空执行队列
		synchronized (this) {
			// drawAnimations compares this counter with the value it read when it took the queue,
			// so animations it had already removed are dropped instead of being put back after
			// this clear.
			cancelGeneration++;
			clearQueue();
		}
	}

	public void setUpdateModel(int updateModel) {
		this.updateModel = updateModel;
	}

	/**
	 * Only animations whose setDuration runs after this call are affected; for example 1500 ms
	 * gives 88 frames at 17 ms but 44 at 34 ms.
	 */
	public void setAnimationModel(int animationModel) {
		this.animationModel = animationModel;
		if (ANIMATION_MODEL_SLOW == this.animationModel) {
			frameIntervalMs = 34;
		} else {
			frameIntervalMs = 17;
		}
	}

	/**
	 * Drawing starts only from startAnimation, so a new surface stays empty until an animation is
	 * started.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Stopping the thread without setting cancelled or clearing the queue lets it clear the
		// surface and, finding animationThread null, start a replacement that continues the queued
		// animations on the resized surface.
		if (animationThread != null) {
			animationThread.running.set(false);
			animationThread = null;
		} else {
			// 清空画布
			clearSurface();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (animationThread != null) {
			// Marking cancelled first makes the exiting thread skip clearing the surface and never
			// start a successor, since the surface is going away.
			animationThread.cancelled.set(true);
		}
		cancelAll();
	}

	protected synchronized void clearQueue() {
		this.pendingAnimations.clear();
	}

	/** 队列为空 */
	private synchronized boolean isQueueEmpty() {
		return pendingAnimations.size() == 0;
	}

	/** 添加动画到队列中 */
	private synchronized void enqueue(Animation2 animation) {
		pendingAnimations.add(animation);
	}

	/** 获得队列，同时清空队列 */
	private synchronized LinkedList<Animation2> takeQueue() {
		// Swapping in a fresh list lets start calls made during a frame queue into the new list
		// while the drawing thread walks the old one without holding the lock.
		LinkedList<Animation2> oldQueue = pendingAnimations;
		pendingAnimations = new LinkedList<IconAnimationView.Animation2>();
		return oldQueue;
	}

	/** 将所有的动画添加到原有队列中 */
	private synchronized void requeueAll(LinkedList<Animation2> animations) {
		// Survivors are appended after animations started during the frame, so on the next frame
		// the newer ones are drawn first and end up beneath them.
		this.pendingAnimations.addAll(animations);
	}

	/** 初始化画笔 */
	private void initPaints() {
		// Putting the surface above the window with a transparent pixel format lets erased pixels
		// show whatever lies underneath.
		setZOrderOnTop(true);
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		// 用以图片的绘制
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		// 清空画布用
		clearPaint = new Paint();
		clearPaint.setColor(0x00000000);
		// CLEAR mode writes transparent pixels wherever it draws, whatever the paint colour.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/** 绘制所有的动画 */
	private void drawAnimations(Canvas canvas) {
		if (canvas != null) {
			// 清空画布，为绘制队列中的动画做准备工作（需在队列清空前）
			clearCanvas(canvas);

			// 记录尚未结束的动画，绘制完成后重新加入队列，已结束的动画被去除
			LinkedList<Animation2> runningAnimations = new LinkedList<Animation2>();
			// 队列的所有动画执行一次绘制，并维护队列数据
			LinkedList<Animation2> animations;
			int generation;
			synchronized (this) {
				// Reading the counter in the same locked block as takeQueue ties the snapshot to
				// exactly the animations taken.
				generation = cancelGeneration;
				animations = takeQueue();
			}
			Animation2 animation;
			while (!animations.isEmpty()) {
				animation = animations.pop();
				// Animations without a bitmap or without any property set are neither drawn nor
				// requeued and get no end callback; they just leave the queue.
				if (animation.bitmap != null && animation.keyframes.size() != 0) {
					// 计算动画帧
					FrameState frameState = computeFrame(animation);
					// 根据动画帧进行绘制
					drawFrame(canvas, frameState);

					// 外部可直接更改动画帧
					onAnimationFrame(animation, frameState);

					// 重新添加到队列
					long totalFrames = animation.totalFrames;
					// Infinite animations skip the counter, so frameIndex stays 0 and interpolate
					// returns each property's first value on every frame until cancelled.
					if (totalFrames == Animation2.INFINITE) {
						runningAnimations.add(animation);
						continue;
					}
					// 帧数增加
					animation.frameIndex++;
					// 动画已执行完毕，不在继续执行
					if (animation.frameIndex > totalFrames) {
						// 执行完毕，触发监听
						if (animation.endListener != null) {
							// With totalFrames 88 the animation is drawn at frameIndex 0 through
							// 88, which is 89 draws, reaching each end value on its last draw; the
							// listener runs on the drawing thread without the view's lock held.
							animation.endListener.onEnd(animation);
						}
					} else {
						// 动画尚未执行完毕
						runningAnimations.add(animation);
					}
				}
			}
			synchronized (this) {
				// Animations cancelled while this frame was drawn are not put back.
				if (runningAnimations.size() != 0 && generation == cancelGeneration) {
					requeueAll(runningAnimations);
				}
			}
		}
	}

	/**
	 * 动画帧数据，可扩展帧事件
	 * 
	 * @param animation
	 * @param frameState
	 */
	protected void onAnimationFrame(Animation2 animation, FrameState frameState) {

	}

	public synchronized boolean isIdle() {
		// Reports idle as soon as the running flag is cleared, even while that thread is still
		// finishing its last frame.
		return animationThread == null || !animationThread.running.get();
	}

	/** 清空画布，把背景舍得干干净净 */
	private void clearCanvas(Canvas canvas) {
		if (UPDATE_MODE_FULL == updateModel) {
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), clearPaint);
		} else {
			// Clears the union of this frame's, the previous and the one before's dirty
			// rectangles, so pixels left by any of the recent frames are erased even when the
			// surface hands back an older buffer.
			canvas.drawRect(MathUtils.min(dirtyRect.left, previousDirtyRect.left, olderDirtyRect.left),
					MathUtils.min(dirtyRect.top, previousDirtyRect.top, olderDirtyRect.top),
					MathUtils.max(dirtyRect.right, previousDirtyRect.right, olderDirtyRect.right),
					MathUtils.max(dirtyRect.bottom, previousDirtyRect.bottom, olderDirtyRect.bottom), clearPaint);
			olderDirtyRect.set(previousDirtyRect);
			previousDirtyRect.set(dirtyRect);
			// Resetting to an inverted rectangle makes the first expandDirtyRect call take the
			// drawn bounds outright; if nothing is drawn it stays inverted and drops out of the
			// min/max union.
			dirtyRect.left = canvas.getWidth();
			dirtyRect.top = canvas.getHeight();
			dirtyRect.right = 0;
			dirtyRect.bottom = 0;
		}
	}

	/**
	 * 根据Frame数据绘制画布
	 */
	private void drawFrame(Canvas canvas, FrameState frameState) {
		Bitmap bmp = frameState.bitmap;
		// 左上角坐标
		float left = frameState.offsetX;
		float top = frameState.offsetY;
		float rotation = frameState.rotation;
		// 先缩放，再偏移
		float bmpWidth = bmp.getWidth() * frameState.scaleX;
		float bmpHeight = bmp.getHeight() * frameState.scaleY;
		// 旋转中心坐标
		float centerX = left + bmpWidth / 2;
		float centerY = top + bmpHeight / 2;
		// A multiple of 360 skips the rotate pair; rotating by 360 minus the angle afterwards
		// undoes the turn, so later animations draw unrotated.
		if (rotation % 360 != 0) {
			canvas.rotate(rotation, centerX, centerY);
		}
		// Alpha is expected from 0 to 1, for example 0.2 gives paint alpha 51; the paint is
		// shared, so it is set again for every animation.
		bitmapPaint.setAlpha((int) (frameState.alpha * 255));
		// 右下角坐标
		float right = left + bmpWidth;
		float bottom = top + bmpHeight;
		// DST
		RectF dstRect = new RectF(left, top, right, bottom);
		canvas.drawBitmap(bmp, null, dstRect, bitmapPaint);
		if (rotation % 360 != 0) {
			// 恢复旋转
			canvas.rotate(360 - rotation, centerX, centerY);
		}
		// The recorded bounds are the unrotated rectangle; expandDirtyRect pads them to cover
		// rotated corners.
		if (UPDATE_MODE_DIRTY == updateModel) {
			// 扩大本次脏区域，主要为后续清空画布使用
			expandDirtyRect(left, top, right, bottom);
		}
	}

	/** 此方法只在绘制线程中调用 */
	private void expandDirtyRect(float left, float top, float right, float bottom) {
		dirtyRect.left = Math.min(left, dirtyRect.left);
		dirtyRect.top = Math.min(top, dirtyRect.top);
		dirtyRect.right = Math.max(right, dirtyRect.right);
		dirtyRect.bottom = Math.max(bottom, dirtyRect.bottom);
		// 对于支持旋转的动画，本次绘制区域会扩大，需扩大区域来适应下次清空画布
		double expand = Math.sqrt(dirtyRect.width() / 2 * dirtyRect.height() / 2);
		dirtyRect.left -= expand;
		dirtyRect.top -= expand;
		dirtyRect.right += expand;
		dirtyRect.bottom += expand;
	}

	/**
	 * 当前帧数据，包括当前的绘制参数
	 * 
	 */
	protected class FrameState {
		/** 当前帧的bitmap */
		public Bitmap bitmap;

		/** 相对于视图左上角的X坐标的偏移量 */
		public float offsetX = 0;
		/** 相对于视图左上角的Y坐标的偏移量 */
		public float offsetY = 0;
		/** 旋转角度 */
		public float rotation = 0;
		/** 对于原图片的缩放比例 */
		public float scaleX = 1;
		/** 对于原图片的缩放比例 */
		public float scaleY = 1;
		/** 透明度 */
		public float alpha = 1;
	}

	public interface StartListener {
		public void onStart(Animation2 animation);
	}

	public interface EndListener {
		public void onEnd(Animation2 animation);
	}

	/** 动画消息循环 */
	class AnimationThread extends Thread {
		/**
		 * Clearing running ends the loop but still lets the thread clear the surface and hand
		 * queued work to a new thread; setting cancelled suppresses both.
		 */
		private AtomicBoolean running = new AtomicBoolean(true);
		private AtomicBoolean cancelled = new AtomicBoolean(false);

		public AnimationThread() {
			super("client IconAnimationView Animation Thread");
			// The model is read once, when the thread is created; the slow model also drops
			// drawing to one below normal priority.
			if (ANIMATION_MODEL_SLOW == animationModel) {
				this.setPriority(Thread.NORM_PRIORITY - 1);
			}
		}

		@Override
		public void run() {
			long start = System.currentTimeMillis();
			int interval;
			while (running.get() && !isQueueEmpty() && !cancelled.get()) {
				Canvas canvas = null;
				SurfaceHolder holder = IconAnimationView.this.holder;
				try {
					// While the surface is invalid or lockCanvas returns null the loop still paces
					// itself but draws nothing, so frame counters do not advance and animations
					// pause.
					if (holder != null && holder.getSurface().isValid()) {
						canvas = holder.lockCanvas();
					}
					if (canvas != null) {
						drawAnimations(canvas);
					}
				} catch (Exception e) {
					Logger2.error(this, e);
				} finally {
					if (canvas != null) {
						try {
							holder.unlockCanvasAndPost(canvas);
						} catch (Throwable e) {
							Logger2.error(TAG, e);
						}
					}
				}
				long end = System.currentTimeMillis();
				// Sleeping pads each frame to frameIntervalMs, and setting end to the scheduled
				// time keeps frames on a fixed grid: a 5 ms draw with a 17 ms interval sleeps 12
				// ms and the next frame counts from start plus 17, while a slower frame is not
				// padded.
				interval = (int) (end - start);
				if (interval < frameIntervalMs) {
					try {
						Thread.sleep(frameIntervalMs - interval);
					} catch (InterruptedException e) {
						Logger2.error(this, e);
					}
					end = start + frameIntervalMs;
				}
				start = end;
			}
			if (!cancelled.get()) {
				// 清空画布
				clearSurface();
			}
			// Set last, so startAnimation only starts a new thread once this one has stopped
			// drawing. Animations still queued without a cancel are handed to a new thread.
			synchronized (IconAnimationView.this) {
				running.set(false);
				// Covers a start that found this thread still running just as the loop saw an
				// empty queue, and the queue kept after surfaceChanged; if startAnimation already
				// installed another thread, none is started here.
				if (!cancelled.get() && !isQueueEmpty() && (animationThread == null || animationThread == this)) {
					animationThread = new AnimationThread();
					animationThread.start();
				}
			}
		}
	}

	/**
	 * 一次动画由若干属性组成，每个属性在 keyframes 中对应一个 float[]：
	 * 只有一个元素时为固定值，否则在前两个元素之间随帧线性变化。
	 * 
	 * totalFrames 为 -1 时动画无限持续，属性取第一个元素的值。
	 */
	public class Animation2 {
		/** 动画参数的键值对，参见参数表示说明 */
		private SparseArray<float[]> keyframes = new SparseArray<float[]>();
		/** 当前动画屏幕显示的帧數 */
		public long frameIndex = 0;
		/** 动画执行的总帧数，-1代表无限 */
		public long totalFrames = DEFAULT_TOTAL_FRAMES;
		/**
		 * 动画持续时间 -1无限；
		 */
		public long durationMs = 0;
		/** 无限持续动画标记 */
		public static final long INFINITE = -1;
		/** 无限持续动画的总帧数 */
		private static final long INFINITE_DEFAULT = -1;
		/** 默认总帧数 */
		private static final long DEFAULT_TOTAL_FRAMES = 40;
		public Bitmap bitmap;
		private EndListener endListener;
		private StartListener startListener;

		protected Animation2(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public Animation2 setOffsetX(float... offsetXs) {
			keyframes.put(KEY_OFFSET_X, offsetXs);
			return this;
		}

		public Animation2 setOffsetY(float... offsetYs) {
			keyframes.put(KEY_OFFSET_Y, offsetYs);
			return this;
		}

		/**
		 * Returns the stored array itself, so writing into it changes the frames computed
		 * afterwards.
		 */
		public float[] getOffsetY() {
			return keyframes.get(KEY_OFFSET_Y);
		}

		/**
		 * Rotation is in degrees, applied about the centre of the scaled bitmap.
		 */
		public Animation2 setRotation(float... rotations) {
			keyframes.put(KEY_ROTATION, rotations);
			return this;
		}

		public Animation2 setScaleX(float... scales) {
			keyframes.put(KEY_SCALE_X, scales);
			return this;
		}

		public Animation2 setScaleY(float... scales) {
			keyframes.put(KEY_SCALE_Y, scales);
			return this;
		}

		public Animation2 setAlpha(float... alphas) {
			keyframes.put(KEY_ALPHA, alphas);
			return this;
		}

		/**
		 * 设置动画时长，-1 表示无限
		 * 
		 * @param duration
		 * @return
		 */
		public Animation2 setDuration(long duration) {
			durationMs = duration;
			if (durationMs == Animation2.INFINITE) {
				this.totalFrames = INFINITE_DEFAULT;
			} else {
				// Integer division truncates, so 1500 / 17 gives 88; a duration shorter than one
				// interval gives 0 frames, which draws the start values once and ends. Without
				// this call the default of 40 frames applies.
				this.totalFrames = durationMs / frameIntervalMs;
			}
			return this;
		}

		public Animation2 setEndListener(EndListener endListener) {
			this.endListener = endListener;
			return this;
		}

		public Animation2 setStartListener(StartListener startListener) {
			this.startListener = startListener;
			return this;
		}

		public void start() {
			startAnimation(this);
		}

		public void startDelayed(long delay) {
			if (0 == delay) {
				start();
			} else {
				// The Handler binds to the calling thread's Looper, so a nonzero delay needs a
				// thread with a Looper, and start later runs on that thread.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						start();
					}
				}, delay);
			}
		}

		public void finish() {
			// Ends every animation of the view, not only this one, and then calls only this
			// animation's end listener, on the caller's thread.
			stopAnimation(this);
			if (endListener != null)
				endListener.onEnd(this);
		}
	}

	/** 计算动画当前帧的绘制参数 */
	private FrameState computeFrame(Animation2 animation) {
		FrameState frameData = new FrameState();
		frameData.bitmap = animation.bitmap;
		SparseArray<float[]> keyframes = animation.keyframes;
		int keyCount = keyframes.size();
		for (int i = 0; i < keyCount; i++) {
			int animationKey = keyframes.keyAt(i);
			// Properties never set keep FrameState's defaults: no offset, no rotation, scale 1 and
			// alpha 1.
			float value = interpolate(keyframes.get(animationKey), animation.frameIndex, animation.totalFrames);
			applyProperty(frameData, animationKey, value);
		}
		return frameData;
	}

	/** 获得帧的转换数据 */
	private float interpolate(float[] keyValuesForThisProperty, long frameIndex, long totalFrames) {
		float value;
		if (keyValuesForThisProperty.length == 1) {
			value = keyValuesForThisProperty[0];
		} else {
			value = keyValuesForThisProperty[0];
			if (totalFrames > 0) {
				float delta = keyValuesForThisProperty[1] - keyValuesForThisProperty[0];
				// Example: values {120, 240} with totalFrames 88 at frameIndex 44 give 120 + 120 *
				// 44 / 88 = 180; with 0 or infinite frames the first value is used unchanged.
				value += delta * frameIndex / totalFrames;
			}
		}
		return value;
	}

	/**
	 * 应用帧变化属性，可扩展
	 * 
	 * @param frameData
	 * @param animationKey
	 * @param value
	 */
	private void applyProperty(FrameState frameData, int animationKey, float value) {
		// The setters only store these six keys; any other key leaves the frame unchanged.
		switch (animationKey) {
		case KEY_ALPHA:
			frameData.alpha = value;
			break;
		case KEY_OFFSET_X:
			frameData.offsetX = value;
			break;
		case KEY_OFFSET_Y:
			frameData.offsetY = value;
			break;
		case KEY_ROTATION:
			frameData.rotation = value;
			break;
		case KEY_SCALE_X:
			frameData.scaleX = value;
			break;
		case KEY_SCALE_Y:
			frameData.scaleY = value;
			break;
		default:
			break;
		}
	}

	/** 启动动画 */
	private synchronized void startAnimation(Animation2 animation) {
		// 添加到队列
		enqueue(animation);
		// 已经有线程运行，则不需要再次启动
		if (animationThread == null || !animationThread.running.get()) {
			// Both this check and the thread's final hand-off hold the view's lock, so in the
			// normal case only one of them starts the successor thread.
			animationThread = null;
			animationThread = new AnimationThread();
			animationThread.start();
		}
	}

	/** 停止动画 */
	private void stopAnimation(Animation2 animation) {
		// 终止队列所有任务
		cancelAll();
	}

	/** 还原surface状态 */
	private void clearSurface() {
		// Locks the whole surface and erases it to transparent; it is called from surfaceChanged
		// and from the drawing thread when it exits without being cancelled.
		Canvas canvas = null;
		try {
			if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
				canvas = holder.lockCanvas();
			}
			if (canvas != null) {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			}
		} catch (Exception e) {
			Logger2.error(this, e);
		} finally {
			if (canvas != null) {
				try {
					holder.unlockCanvasAndPost(canvas);
				} catch (Throwable e) {
					Logger2.error(TAG, e);
				}
			}
		}
	}
}
