/*
 * Paints its text one character at a time, wrapping whenever the next character would pass a width
 * computed from the screen width, so lines break at any character rather than at word boundaries.
 * The constructors read size, colour, padding and margins, either from the view itself or from a
 * custom attribute namespace, and setUpPaint then fixes the paint and the line width. onDraw lays
 * out and draws every character, colours an optional index range set by setHighlight, and resizes
 * the view to the number of lines drawn.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.yy.mobile.util.DeviceUtils;

public class NoBrTextView extends TextView {
	/**
	 * Custom attributes are read from this namespace URI, so XML must declare it to supply
	 * textSize, padding and margin values.
	 */
	private final String namespace = "http://com.yy.mobile.ui.widget.NoBrTextView";
	private String text = "";
	private float textSize;
	private int textColor;
	private float paddingLeft;
	private float paddingRight;
	private float paddingTop;
	private float paddingBottom;
	private float marginLeft;
	private float marginRight;
	/**
	 * Available width per line, derived from the whole screen width rather than this view's
	 * measured width.
	 */
	private float maxLineWidth;
	private Paint paint;

	/**
	 * The highlight range is inclusive at both ends and is applied only while highlightEnd is
	 * above zero.
	 */
	private int highlightStart = 0;
	private int highlightEnd = 0;
	private int highlightColor = 0;

	public NoBrTextView(Context context) {
		super(context);
		paint = new Paint();
		// Takes its metrics from the TextView's own state; margins stay 0 with this constructor.
		this.textSize = getTextSize();
		this.textColor = getCurrentTextColor();
		this.paddingLeft = getPaddingLeft();
		this.paddingRight = getPaddingRight();
		this.paddingTop = getPaddingTop();
		this.paddingBottom = getPaddingBottom();

		setUpPaint(context);
	}

	public NoBrTextView(Context context, AttributeSet attr) {
		super(context, attr);
		paint = new Paint();
		text = attr.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");

		String textSizeStr = attr.getAttributeValue(namespace, "textSize");
		// The attribute must be present and end in a two-character unit: the last two characters
		// are cut before parsing, so "14dp" becomes 14f, which dip2px then scales. A missing
		// attribute or a non-numeric remainder throws during inflation.
		this.textSize = DeviceUtils.dip2px(Float.parseFloat(textSizeStr
				.substring(0, textSizeStr.length() - 2)), context);
		this.textColor = attr.getAttributeIntValue(namespace, "textColor",
				Color.BLACK);

		String paddingLeftStr = attr.getAttributeValue(namespace,
				"paddingLeft");
		this.paddingLeft = DeviceUtils.dip2px(Float.parseFloat(paddingLeftStr.substring(0,
				paddingLeftStr.length() - 2)), context);

		String paddingRightStr = attr.getAttributeValue(namespace,
				"paddingRight");
		this.paddingRight = DeviceUtils.dip2px(Float.parseFloat(paddingRightStr
				.substring(0, paddingRightStr.length() - 2)), context);

		String paddingTopStr = attr.getAttributeValue(namespace, "paddingTop");
		this.paddingTop = DeviceUtils.dip2px(Float.parseFloat(paddingTopStr.substring(0,
				paddingTopStr.length() - 2)), context);

		String paddingBottomStr = attr.getAttributeValue(namespace,
				"paddingBottom");
		this.paddingBottom = DeviceUtils.dip2px(Float.parseFloat(paddingBottomStr.substring(0,
				paddingBottomStr.length() - 2)), context);

		// Margins are read as plain integers with no unit stripping or dp scaling, defaulting to
		// 0.
		this.marginLeft = attr.getAttributeIntValue(namespace, "marginLeft", 0);
		this.marginRight = attr.getAttributeIntValue(namespace, "marginRight",
				0);

		setUpPaint(context);
	}

	private void setUpPaint(Context context) {
		paint.setTextSize(this.textSize);
		paint.setColor(this.textColor);
		paint.setAntiAlias(true);

		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(outMetrics);
		// Example: a 1080-pixel-wide screen with 30-pixel side paddings and no margins gives 1080
		// - 30 - 30 = 1020 pixels per line.
		maxLineWidth = outMetrics.widthPixels - paddingLeft - paddingRight
				- marginLeft - marginRight;

	}

	public void setHighlight(int start, int end, int color) {
		this.highlightStart = start;
		this.highlightEnd = end;
		this.highlightColor = color;
	}

	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so what appears is only what this loop paints.
		if (this.getText() != null) {
			text = this.getText().toString();
			char[] chars = text.toCharArray();
			int line = 0;
			float x = 0;
			float charWidth;
			for (int i = 0; i < chars.length; i++) {
				charWidth = paint.measureText(chars, i, 1);
				// A newline starts a new line without being drawn, but it still counts as an index
				// for the highlight range.
				if (chars[i] == '\n') {
					line++;
					x = 0;
				} else {
					// wrap to the next line when the character no longer fits
					if (maxLineWidth - x < charWidth) {
						// Example: x = 1000 and charWidth = 30 with maxLineWidth 1020 leave 20 <
						// 30, so the character moves to the start of the next line.
						line++;
						x = 0;
					}
					if (highlightEnd > 0) {
						if (i >= highlightStart && i <= highlightEnd) {
							paint.setColor(highlightColor);
						} else {
							paint.setColor(textColor);
						}
					} else {
						paint.setColor(textColor);
					}
					// The baseline sits (line + 1) text sizes below the top padding, so line
					// spacing equals the text size with no extra leading.
					canvas.drawText(chars, i, 1, x + this.paddingLeft,
							(line + 1) * this.textSize + this.paddingTop,
							paint);

					x += charWidth;
				}
			}
			// Example: three lines (line = 2) at textSize 42 with 10-pixel top and bottom padding
			// give 3 * 42 + 5 + 10 + 10 = 151 pixels.
			int viewHeight = (line + 1) * (int) textSize + 5
					+ (int) paddingTop + (int) paddingBottom;
			this.setHeight(viewHeight);
		}
	}
}
