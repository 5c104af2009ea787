/*
 * Draws outlined text by pairing this TextView with a private overlay TextView whose paint uses
 * the STROKE style in strokeColor and strokeWidth. The overlay is kept in step with this view in
 * four ways. Layout params are copied to it, its text is synced and measured in onMeasure, and it
 * gets the same bounds in onLayout. onDraw then paints it before the normal text, so the filled
 * glyphs sit on top of the outline.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.util.log.LogUtil;

/**
 * 带描边的TextView
 *
 */
public class StrokeTextView extends TextView {
	private TextView overlayView = null;//实际绘制的内嵌TextView，用于描边
	/**
	 * Both stroke fields are read from attributes only in the two-argument constructor; the other
	 * constructors leave them at 0.
	 */
	int strokeColor;//描边的颜色
	int strokeWidth;//描边的宽度

	public StrokeTextView(Context ctx) {
		super(ctx);
		overlayView = new TextView(ctx);//同时构造描边的TextView
		applyStrokeStyle();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 *
	 * @param ctx 上下文
	 * @param attrs 属性
	 */
	public StrokeTextView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		overlayView = new TextView(ctx, attrs);

		// 获取描边属性
		TypedArray arry = ctx.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
		strokeColor = arry.getColor(2, android.graphics.Color.BLACK);//画笔颜色
		strokeWidth = arry.getInt(3, 1);//画笔的宽度
		arry.recycle();

		// Must run after the fields are read, because it copies them into the overlay's paint.
		applyStrokeStyle();
	}

	public StrokeTextView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		overlayView = new TextView(ctx, attrs, defStyle);
		applyStrokeStyle();
	}
	

	/**
	 * 实现描边的效果
	 */
	public void applyStrokeStyle() {		
		// Gravity is copied only here, during construction, so a later setGravity on this view
		// does not reach the overlay.
		TextPaint paint =overlayView.getPaint();
		paint.setStrokeWidth(this.strokeWidth);//画笔的宽度
		paint.setStyle(Paint.Style.STROKE);
		overlayView.setTextColor(this.strokeColor);	//画笔颜色		
		overlayView.setGravity(getGravity());
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		overlayView.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence txt = overlayView.getText();	//只处理描边部分
		// The overlay's text is updated only when it differs, and postInvalidate asks for a redraw
		// so the outline follows the new text.
		if ((txt == null) || (!txt.equals( getText() ) )) {
			overlayView.setText(getText());
			//使描边的view也绘制一遍
			postInvalidate();			
		}

		// Any Throwable from measuring either view is logged and not rethrown.
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			overlayView.measure(widthMeasureSpec, heightMeasureSpec);
		} catch(Throwable e) {
			LogUtil.e(this, "onMeasure error " + e);
		}		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		overlayView.layout(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		overlayView.draw(canvas);//内嵌TextView绘制
		super.onDraw(canvas);	//正常TextView绘制
	}
}
