/*
 * Adds a hidden arrow image to the parent at construction and bounces it vertically while shown.
 * show() makes it visible and, if not already started, runs a one-second TRANSLATION_Y bounce;
 * each time an animation ends while looping is true, a message to AnimationHandler starts a fresh
 * one. The bounce repeats until hide() clears looping, removes pending messages and ends the
 * current animator. setRaised moves the arrow between two bottom-right positions that differ only
 * in bottom margin. The parent needs to be a RelativeLayout for the alignment rules to take
 * effect.
 */
package com.yy.mobile.ui.widget.comble;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.MainThreadHandler;

import java.lang.ref.WeakReference;

public class ArrowHintController {
	private Context context;
	private ViewGroup parent;
	private RecycleImageView arrowView;
	/**
	 * looping decides whether an ended bounce is restarted; started keeps show() from starting a
	 * second chain. stopAnimation clears both together.
	 */
	private boolean looping = false; // is it looping
	private boolean started = false; // is it started

	private LayoutParams defaultLayoutParams;
	private LayoutParams raisedLayoutParams;
	private AnimationHandler handler;
	private ObjectAnimator bounceAnimator;

	public ArrowHintController(Context context, ViewGroup parent) {
		super();
		this.context = context;
		this.parent = parent;
		arrowView = new RecycleImageView(context);
		arrowView.setImageResource(R.drawable.arrow_fcg);
		// Cached, so getDefaultLayoutParams later returns this same instance.
		defaultLayoutParams = getDefaultLayoutParams();
		this.parent.addView(arrowView, defaultLayoutParams);
		// Added now and kept invisible, so show and hide only toggle visibility.
		arrowView.setVisibility(View.INVISIBLE);
		handler = new AnimationHandler(this);
	}

	public void hide() {
		if (arrowView != null) {
			// After this the running bounce is ended at once, and onAnimationEnd sees looping
			// false and does not restart it.
			if (looping) {
				stopAnimation();
			}
			arrowView.setVisibility(View.INVISIBLE);
		}
	}

	public void show() {
		if (arrowView != null) {
			if (arrowView.getVisibility() == View.INVISIBLE
					|| arrowView.getVisibility() == View.GONE) {
				arrowView.setVisibility(View.VISIBLE);
			}
			if (!started) {
				looping = true;
				started = true;
				startAnimation();
			}
		}
	}

	public void setRaised(boolean isRaised) {
		if (isRaised) {
			// Swaps between the two cached params objects; the arrow is laid out again with a
			// bottom margin of 200dp instead of 161dp, or back.
			arrowView.setLayoutParams(getRaisedLayoutParams());
		} else {
			arrowView.setLayoutParams(getDefaultLayoutParams());
		}
	}

	private void stopAnimation() {
		looping = false;
		started = false;
		if (handler != null) {
			// Drops a restart already queued by onAnimationEnd, so no new bounce begins after
			// stopping.
			handler.removeCallbacksAndMessages(null);
		}
		if (bounceAnimator != null) {
			// end() jumps to the last keyframe, so the arrow is left at zero translation.
			bounceAnimator.end();
			bounceAnimator = null;
		}
	}

	private void startAnimation() {
		// A new animator is built for each cycle and replaces the old one in bounceAnimator, so
		// stopAnimation ends only the current one.
		ObjectAnimator anim = createBounceAnimator(arrowView);
		bounceAnimator = anim;
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// restart the bounce through the handler while looping
				if (looping) {
					if (handler != null) {
						// Posting rather than calling startAnimation directly starts the next
						// cycle after this end callback returns.
						handler.sendEmptyMessage(0);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
		});
		anim.start();
	}

	private ObjectAnimator createBounceAnimator(View target) {
		// The bounce amplitude, 5dp converted to pixels.
		int off = DeviceUtils.dpToPx(5f, context);
		// Keyframes alternate +off and -off every 0.16 of the cycle from 0.1 to 0.9, about every
		// 160 ms over 1000 ms, and start and end at 0, so consecutive cycles join without a jump.
		Keyframe kf0 = Keyframe.ofFloat(0, 0);
		Keyframe kf1 = Keyframe.ofFloat(0.1f, off);
		Keyframe kf2 = Keyframe.ofFloat(0.26f, -off);
		Keyframe kf3 = Keyframe.ofFloat(0.42f, off);
		Keyframe kf4 = Keyframe.ofFloat(0.58f, -off);
		Keyframe kf5 = Keyframe.ofFloat(0.74f, off);
		Keyframe kf6 = Keyframe.ofFloat(0.90f, -off);
		Keyframe kf7 = Keyframe.ofFloat(1f, 0f);
		PropertyValuesHolder pvhTranslateY = PropertyValuesHolder
				.ofKeyframe(View.TRANSLATION_Y, kf0, kf1, kf2, kf3, kf4, kf5,
						kf6, kf7);
		return ObjectAnimator
				.ofPropertyValuesHolder(target, pvhTranslateY)
				.setDuration(1000);
	}

	private LayoutParams getDefaultLayoutParams() {
		if (defaultLayoutParams == null) {
			defaultLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			defaultLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			defaultLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Both layouts share this right margin; only the bottom margin differs.
			defaultLayoutParams.rightMargin = DeviceUtils.dpToPx(55f, context);
			defaultLayoutParams.bottomMargin = DeviceUtils.dpToPx(161f, context);
		}
		return defaultLayoutParams;
	}
	
	private LayoutParams getRaisedLayoutParams() {
		if (raisedLayoutParams == null) {
			raisedLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			raisedLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			raisedLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			raisedLayoutParams.rightMargin = DeviceUtils.dpToPx(55f, context);
			raisedLayoutParams.bottomMargin = DeviceUtils.dpToPx(200f, context);
		}
		return raisedLayoutParams;
	}

	static class AnimationHandler extends MainThreadHandler {
		/**
		 * Weak, so a queued message does not keep the controller and its views alive; once it is
		 * collected, messages do nothing.
		 */
		WeakReference<ArrowHintController> hostRef;

		public AnimationHandler(ArrowHintController host) {
			hostRef = new WeakReference<ArrowHintController>(host);
		}

		@Override
		public void handleMessage(Message msg) {
			if(hostRef != null){
				ArrowHintController host = hostRef.get();
				if (host != null) {
					host.startAnimation();
				}
			}
		}
	}

}
