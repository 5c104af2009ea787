/*
 * Queues scrolling comments as BarrageData, turns each into a bitmap through ShellBuilder, and
 * scrolls it from the right edge to past the left edge on one of lineCount horizontal lanes. Lane
 * state lives in two parallel arrays: lineOccupied flags set by DanmuItem.start, and one
 * LineListener per lane that, when its item ends, starts the next queued item on the same lane or
 * frees it. The add methods enqueue and, while running, call fillLines to fill free lanes.
 * onAnimationFrame places further items once the one ahead has cleared the right edge. Nothing
 * scrolls until startDanmu runs; construction calls it only in landscape.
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
import com.yy.mobile.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarrageView extends IconAnimationView {
    private static final String TAG = "BarrageView";
	private static final float NO_POSITION = -1F;
	private static final int MAX_TEXT_LENGTH = 20;
    public static final int ORDER_FORWARD = 1;
    public static final int ORDER_REVERSE = 2;
	private static final int DEFAULT_TOP_MARGIN = DensityUtil.dip2px(GarvaToApp.appContext, 4);
	/**
	 * Lane count; the arrays below are sized from this default, and setLines replaces them.
	 */
	private int lineCount = 8;
    private static final int EDGE_MARGIN = DensityUtil.dip2px(GarvaToApp.appContext, 10);
	private BarrageQueue danmuQueue = null;
	private ShellBuilder shellBuilder = null;
	/**
	 * An item already built from the queue but not yet placed; it is kept across frames until a
	 * lane frees up or it can follow an item in a busy lane.
	 */
	private DanmuItem pendingItem = null;
	private LineListener[] lineListeners = new LineListener[lineCount];
	/**
	 * True from DanmuItem.start until the lane's LineListener finds nothing to chain, or until
	 * clearOccupied runs.
	 */
	private AtomicBoolean[] lineOccupied = new AtomicBoolean[lineCount];
	private AtomicBoolean running = new AtomicBoolean(false);
	private int order = ORDER_FORWARD;
	private int topMargin = DEFAULT_TOP_MARGIN;
    private int textSize = 18;
    private int shellGap;
    private Context context;
    private boolean avatarMode = false;

    private boolean giftMode = false;




    public void setCurruntDanmuType(ShellBuilder.DanmuType danmuType){
        if(shellBuilder!=null){
            shellBuilder.setDanmuType(danmuType);
        }
    }

    public BarrageView(Context context) {
		super(context);
        this.context = context;
		initLines(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
	}

	public BarrageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
		initLines(context);
	}

    /**
     * Besides resizing the arrays, initLines replaces the queue and the ShellBuilder, so queued
     * items and any type set through setCurruntDanmuType are dropped, and in landscape scrolling
     * restarts.
     */
    public void setLines(int lines) {
        this.lineCount = lines;
        lineListeners = new LineListener[this.lineCount];
        lineOccupied = new AtomicBoolean[this.lineCount];
        initLines(this.context);
    }

    public void setPowerTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Gap is given in dp and kept in px; a lane's y is (bitmapHeight + shellGap) * index +
     * topMargin, e.g. height 40, gap 6, margin 12, lane 2 gives 104.
     */
    public void setShellGap(int gap) {
        shellGap = DensityUtil.dip2px(getContext(), gap);
    }

	public void setShellOrder(int order) {
		if (order == ORDER_FORWARD || order == ORDER_REVERSE) {
			this.order = order;
		}
	}

	public void setTopMargin(int margin) {
		topMargin = DensityUtil.dip2px(getContext(), margin);
	}

    public void setAvatarMode(boolean isSet) {
        this.avatarMode = isSet;
    }

    public void setGiftMode(boolean isSet){
        this.giftMode = isSet;
    }

    public void clearDanmuQueue() {
        if (danmuQueue != null) {
            danmuQueue.clear();
        }
    }

	/**
	 * Stopping first cancels running items and clears every lane flag, so a restart never keeps
	 * stale lanes marked busy.
	 */
	public void startDanmu() {
		stopDanmu();
		running.set(true);
		fillLines();
	}

	public void stopDanmu() {
		running.set(false);
		cancelAll();
		clearOccupied();
	}

    @Override
    public Animation2 createAnimation(Bitmap bitmap) {
        return new DanmuItem(bitmap);
    }

    @Override
	protected void onAnimationFrame(Animation2 item, FrameState frameState) {
		if (item instanceof DanmuItem) {
			DanmuItem previous = (DanmuItem) item;
			if (previous != null && previous.bitmap != null && shellBuilder.getScreenWidth() - previous.bitmap.getWidth() > frameState.offsetX + EDGE_MARGIN && !previous.placed) {
				if (pendingItem == null) {
					BarrageData data = danmuQueue.poll();
					if (data != null) {
						pendingItem = buildItem(shellBuilder.buildShell(data), NO_POSITION);
					}
				}
				if (pendingItem != null) {
					// A free lane is preferred, scanned top-down for ORDER_FORWARD and bottom-up
					// for ORDER_REVERSE.
					for (int i = 0; i < lineOccupied.length; i++) {
						int index = order == ORDER_FORWARD ? i : lineOccupied.length - i - 1;
						if (!lineOccupied[index].get()) {
							pendingItem.setOffsetY((pendingItem.bitmap.getHeight() + shellGap) * index + topMargin)
							        .setEndListener(lineListeners[index]).start();
							pendingItem = null;
							return;
						}
					}
					// With every lane busy, the pending item follows in this item's lane only if
					// this item's remaining time is less than the time the new one needs to travel
					// screenWidth - EDGE_MARGIN. Example: 100 of 200 frames left of 4000 ms gives
					// 2000 ms; a 4000 ms item 200 px wide on a 1000 px screen with a 10 px margin
					// needs 4000*990/1200 = 3300 ms, so it follows.
					if (previous.durationMs * 1.0f * (previous.totalFrames - previous.frameIndex) / previous.totalFrames < pendingItem.durationMs * 1.0f
					        * (shellBuilder.getScreenWidth() - EDGE_MARGIN) / (shellBuilder.getScreenWidth() + pendingItem.bitmap.getWidth())) {
						// The lane is recovered from the rounded y, which assumes every lane uses
						// the same bitmap height.
						int lineIndex = lineIndexOf((int) (frameState.offsetY + 0.5), previous.bitmap.getHeight());
						pendingItem.setOffsetY(frameState.offsetY).setEndListener(lineListeners[lineIndex]).start();
						pendingItem = null;
						previous.placed = true;
						return;
					}
				}
			}
		}
	}

	private void initLines(Context context) {
		setZOrderOnTop(true);
		setUpdateModel(1);
		for (int i = 0; i < lineCount; i++) {
			lineOccupied[i] = new AtomicBoolean(false);
			lineListeners[i] = new LineListener();
		}
		danmuQueue = new BarrageQueue();
		// Width is in pixels at construction; onConfigurationChanged refreshes it after rotation.
		shellBuilder = new ShellBuilder(getResources().getDisplayMetrics().widthPixels);
		startIfLandscape();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (shellBuilder != null) {
			shellBuilder.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
		}
	}

	public void setBarrageViewLayoutParams(ViewGroup.LayoutParams params)
	{
		if(params==null){
			throw new NullPointerException("Layout parameters cannot be null");
		}
		super.setLayoutParams(params);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (params == null) {
			throw new NullPointerException("Layout parameters cannot be null");
		}
        if (shellBuilder != null) {
            BarrageData data;
            if (avatarMode) {
                data = new BarrageData(BarrageData.TYPE_DEFAULT, "A", 4000, textSize, Color.WHITE, avatarMode, null);
            } else if (giftMode) {
                data = new BarrageData(BarrageData.TYPE_DEFAULT, "A", 4000, textSize, Color.WHITE, giftMode, null, null);
            } else {
                data = new BarrageData(BarrageData.TYPE_DEFAULT, "A", 4000, textSize, Color.WHITE, (Vector<Bitmap>) null);
            }

			ShellBuilder.ShellInfo shellinfo = shellBuilder.buildShell(data);
			if (shellinfo != null && shellinfo.bitmap != null) {
				params.height = (shellinfo.bitmap.getHeight() + shellGap) * lineCount + topMargin;
			} else {
				params.height = (shellGap + 45) * lineCount + topMargin;
			}
		}
		super.setLayoutParams(params);
	}

	/**
	 * Inverse of the lane y formula, using integer division: y 104, margin 12, gap 6, height 40
	 * gives 92/46 = 2.
	 */
	private int lineIndexOf(int y, int height) {
		return (y - topMargin) / (shellGap + height);
	}

	/**
	 * Starts at most one item per free lane on each call, polling the queue once per free lane. A
	 * polled item whose shell has no bitmap is dropped and its lane stays free. Lanes are marked
	 * busy by DanmuItem.start, not here.
	 */
	private void fillLines() {
		for (int i = 0; i < lineOccupied.length; i++) {
			int index = order == ORDER_FORWARD ? i : lineOccupied.length - i - 1;
			if (!lineOccupied[index].get()) {
				BarrageData data = danmuQueue.poll();
				if (data != null) {
					ShellBuilder.ShellInfo shellInfo = shellBuilder.buildShell(data);
					if (shellInfo.bitmap != null) {
						DanmuItem item = buildItem(shellInfo, (shellInfo.bitmap.getHeight() + shellGap) * index + topMargin);
						if (item != null) {
							item.setEndListener(lineListeners[index]).start();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when the shell has no bitmap. X runs from the screen width to minus the bitmap
	 * width, so the item enters fully off the right edge and leaves fully off the left.
	 * NO_POSITION leaves y for the caller to set before start.
	 */
	private DanmuItem buildItem(ShellBuilder.ShellInfo shellInfo, float offsetY) {
		DanmuItem item = null;
		if (shellInfo.bitmap != null) {
			item = (DanmuItem) createAnimation(shellInfo.bitmap);
			if (item != null) {
				item.avatar = shellInfo.avatar;
                item.setOffsetX(shellBuilder.getScreenWidth(), -shellInfo.bitmap.getWidth()).setDuration(shellInfo.duration);
				if (NO_POSITION != offsetY) {
					item.setOffsetY(offsetY);
				}
			}
		}
		return item;
	}

	private void clearOccupied() {
		for (AtomicBoolean occupied : lineOccupied) {
			occupied.set(false);
		}
	}

	private void startIfLandscape() {
		if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
			startDanmu();
		}
	}

    /**
     * Each add method follows this pattern: while running, if isIdle() is true the items and lane
     * flags are reset before fillLines, so flags left set cannot keep lanes closed.
     */
    public void addText(String txt, int duration) {
        danmuQueue.add(new BarrageData(BarrageData.TYPE_NORMAL, txt, duration));
        if (running.get()) {
            if (isIdle()) {
                cancelAll();
                clearOccupied();
            }
            fillLines();
        }
    }

    public void addTextWithIcon(String txt, int duration, int textColor, Bitmap icon) {
        danmuQueue.add(new BarrageData(BarrageData.TYPE_NORMAL, txt, duration, textSize, textColor, icon));
        if (running.get()) {
            if (isIdle()) {
                cancelAll();
                clearOccupied();
            }
            fillLines();
        }
    }

    /**
     * Null text is ignored and a non-positive duration becomes 4000 ms. Text with emoticons is cut
     * by EmoticonItems.truncate; other text over R.integer.h characters is cut to that length plus
     * "...". isMine makes the item TYPE_SPECIAL and highlighted, with a fixed text color.
     */
    public void addDanmu(String txt, int duration, int resourceId, Bitmap iconBitmap, int shellType, boolean isMine) {
        if (txt == null) {
            return;
        }
        if (duration <= 0) {
            duration = 4000;
        }

        if (EmoticonItems.containsEmoticon(txt, GarvaToApp.appContext)){
            txt = EmoticonItems.truncate(txt, MAX_TEXT_LENGTH, 1);
        } else {
            if (txt.length() > getResources().getInteger(R.integer.h)) {
                txt = txt.substring(0, getResources().getInteger(R.integer.h)) + "...";
            }
        }

        BarrageData data = new BarrageData(BarrageData.TYPE_NORMAL, txt, duration, textSize, resourceId, iconBitmap);
        data.iconPadding = 10.0F;
        data.shellType = shellType;
        if (isMine) {
            data.type = BarrageData.TYPE_SPECIAL;
            data.highlighted = isMine;
            data.textColor = -30464;
        }
        danmuQueue.add(data);
        if (running.get()) {
            if (isIdle()) {
                cancelAll();
                clearOccupied();
            }
            fillLines();
        }
    }

    public void addStyledDanmu(String txt, int duration, int resourceId, Bitmap iconBitmap, int shellType) {
        BarrageData data = new BarrageData(BarrageData.TYPE_NORMAL, txt, duration, textSize, resourceId, iconBitmap);
        data.shellType = shellType;

        danmuQueue.add(data);
        if (running.get()) {
            if (isIdle()) {
                cancelAll();
                clearOccupied();
            }
            fillLines();
        }
    }

    public void addBitmapDanmu(String txt, int duration, int resourceId, Bitmap iconBitmap, Bitmap avatarBitmap) {
        danmuQueue.add(new BarrageData(BarrageData.TYPE_NORMAL, txt, duration, textSize, resourceId, iconBitmap,
                avatarBitmap));
        if (running.get()) {
            if (isIdle()) {
                cancelAll();
                clearOccupied();
            }
            fillLines();
        }
    }

    public void addFrameDanmu(String position, int duration, int resourceId, Vector<Bitmap> frames) {
        danmuQueue.add(new BarrageData(BarrageData.TYPE_SPECIAL, position, duration, textSize, resourceId,
                frames));
        if (running.get()) {
            if (isIdle()) {
                cancelAll();
                clearOccupied();
            }
            fillLines();
        }
    }

    public void addTimedDanmu(String txt, int showTime, boolean notice, boolean isMine, String timeStamp) {
        if (txt == null) {
            return;
        }
        // Integer division drops the last digit: showTime 45 gives 4000 ms, and anything under 10
        // gives 0, which becomes the 4000 ms default.
        int duration = showTime / 10 * 1000;
        if (duration <= 0) {
            duration = 4000;
        }

        if (EmoticonItems.containsEmoticon(txt, GarvaToApp.appContext)){
            txt = EmoticonItems.truncate(txt, MAX_TEXT_LENGTH, 2);
        } else{
            if (txt.length() > getResources().getInteger(R.integer.h)) {
                txt = txt.substring(0, getResources().getInteger(R.integer.h)) + "...";
            }
        }
        BarrageData data = new BarrageData(BarrageData.TYPE_NORMAL, txt, duration);
        if (isMine) {
            data.textColor = Color.YELLOW;
        } if(notice) {
            data.textColor = -30464;
        }
        if (timeStamp != null && timeStamp.length() > 0) {
            data.setTimeStamp(timeStamp);
        }
        danmuQueue.add(data);
        if (running.get()) {
            if (isIdle()) {
                cancelAll();
                clearOccupied();
            }
            fillLines();
        }
    }

    /**
     * Unlike addDanmu, the duration is passed on without defaulting.
     */
    public void addColoredDanmu(String txt, int duration, boolean isMine) {
        if (txt == null) {
            return;
        }

        if (EmoticonItems.containsEmoticon(txt, getContext())){
            txt = EmoticonItems.truncate(txt, MAX_TEXT_LENGTH, 2);
        } else{
            if (txt.length() > getResources().getInteger(R.integer.h)) {
                txt = txt.substring(0, getResources().getInteger(R.integer.h)) + "...";
            }
        }
        BarrageData data = new BarrageData(BarrageData.TYPE_SPECIAL, txt, duration);
        data.textColor = Color.RED;
        data.highlighted = true;
        if (isMine) {
            data.textColor = -30464;
        }

        danmuQueue.add(data);
        if (running.get()) {
            if (isIdle()) {
                cancelAll();
                clearOccupied();
            }
            fillLines();
        }
    }

    public void setRunning(Boolean running) {
        if (running) {
            startDanmu();
        } else {
            stopDanmu();
        }
    }

	public class DanmuItem extends Animation2 {
		/**
		 * Set once this item has let a follower into its lane, so onAnimationFrame lets at most
		 * one item follow it.
		 */
		private boolean placed = false;
		private Boolean avatar = false;
        private String label = "";

		private DanmuItem(Bitmap bitmap) {
			super(bitmap);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
		}

		/**
		 * Binding to the lane listener makes this the lane's newest item, and the listener then
		 * stops watching the item it held before.
		 */
		@Override
		public Animation2 setEndListener(EndListener endListener) {
			Animation2 item = super.setEndListener(endListener);
			if (endListener instanceof LineListener) {
				((LineListener) endListener).bindItem(item);
			}
			return item;
		}

		/**
		 * The lane is taken from the current y, so setOffsetY must come before start or the wrong
		 * lane is marked.
		 */
		@Override
		public void start() {
			super.start();
			int index = lineIndexOf((int) (getOffsetY()[0] + 0.5), bitmap.getHeight());
			lineOccupied[index].set(true);
		}
	}

	public class LineListener implements EndListener {
		/**
		 * Weak reference to the newest item in this lane; bindItem clears the end listener of the
		 * item it replaces, so only the newest item refills the lane.
		 */
		private WeakReference<Animation2> itemRef = null;

		public LineListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
		}

		public void bindItem(Animation2 item) {
			if (itemRef != null) {
				Animation2 previous = itemRef.get();
				if (previous != null) {
					previous.setEndListener(null);
				}
			}
			itemRef = new WeakReference<Animation2>(item);
		}

		@Override
		public void onEnd(Animation2 item) {
			if (item != null) {
                if (item.bitmap != null && !item.bitmap.isRecycled()) {
                    item.bitmap.recycle();
                }
			}
			Animation2 previous = itemRef.get();
			if (previous != null) {
				int lineIndex = lineIndexOf((int) (previous.getOffsetY()[0] + 0.5), previous.bitmap.getHeight());
				BarrageData data = danmuQueue.poll();
				if (data != null) {
					ShellBuilder.ShellInfo shellInfo = shellBuilder.buildShell(data);
					DanmuItem attached = buildItem(shellInfo, previous.getOffsetY()[0]);
					if (attached != null) {
						attached.setEndListener(lineListeners[lineIndex]).start();
					} else {
						lineOccupied[lineIndex].set(false);
					}
				} else {
					lineOccupied[lineIndex].set(false);
				}
			}
		}
	}
}
