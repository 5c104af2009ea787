/*
 * Image view that shows a pressed overlay. A touch listener set in init tracks down, up and
 * cancel, and while pressed is true onDraw fills the canvas clip bounds with a resource colour
 * over the image.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;

public class RecyleImageVIewWithSelector extends RecycleImageView {
	Paint selectorPaint;
	boolean pressed  ;
	Rect clipRect = new Rect();

	public RecyleImageVIewWithSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecyleImageVIewWithSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecyleImageVIewWithSelector(Context context) {
		super(context);
		init();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private void init(){
		selectorPaint = new Paint();
		selectorPaint.setColor(getResources().getColor(R.color.m));
		selectorPaint.setAntiAlias(true);
		pressed = false;
		// Calling setOnTouchListener later replaces this listener, and the overlay then stops
		// following touches.
		setOnTouchListener(new View.OnTouchListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction() & MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN:
					pressed = true;
					invalidate();
					break;
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					pressed = false;
					invalidate();
					break;
				}
				// Returning false leaves each event to the view's normal touch handling, such as
				// clicks.
				return false;
			}
		});
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(pressed){
			// The overlay covers the canvas's current clip bounds, not just the image's bounds.
			canvas.getClipBounds(clipRect);
			canvas.drawRect(clipRect, selectorPaint);
		}
	}
}
