/*
 * ImageView that draws its image rotateCount times, turning the canvas 30 degrees counterclockwise
 * about the view center after each pass, then draws an optional tail bitmap in the final rotated
 * frame.
 */
package com.yy.mobile.ui.widget.comble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

	/**
	 * Number of copies drawn; 0 or less draws no image, only the tail.
	 */
	public int rotateCount;
	private Drawable tailDrawable;

	public CircleImageView(Context context) {
		super(context);
 
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTail(int resId){
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		tailDrawable = new BitmapDrawable(getResources(),bitmap);
		// Bounds at intrinsic size from the view's top-left corner, before any rotation.
		tailDrawable.setBounds(0, 0, tailDrawable.getIntrinsicWidth(), tailDrawable.getIntrinsicHeight());
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the accumulated rotations from affecting later drawing.
		canvas.save();
		Drawable drawable = getDrawable();
		for (int i = 0;; i++) {
			if (i >= this.rotateCount)
				break;
			if (drawable == null)
				break;
			super.onDraw(canvas);

			// E.g. with rotateCount 3 the copies are drawn at 0, -30 and -60 degrees, and the tail
			// at -90.
			canvas.rotate(-30.0F, (getRight() - getLeft()) / 2,
					(getBottom() - getTop()) / 2);
		}
		if(tailDrawable != null){
			tailDrawable.draw(canvas);
		}
		canvas.restore();
	}
}
