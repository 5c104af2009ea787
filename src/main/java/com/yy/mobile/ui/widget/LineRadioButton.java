/*
 * RadioButton that, when showLine is on and the button is checked, draws a filled bar of lineColor
 * along its bottom edge, centred horizontally. The bar width is lineWidth if set; otherwise
 * onMeasure computes it as the measured width times lineWidthPercent. lineHeight gives the bar's
 * thickness. Each setter updates its field and invalidates, so the next onDraw uses the new value.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.ixnofen.R;

public class LineRadioButton extends RadioButton {

    static final int LINE_COLOR_DEFAULT = 0xFFFAC200;// 底部line的默认颜色

    private Paint linePaint;// 底部line的画笔
    private int lineColor;
    private int lineHeight;
    private int lineWidth;
    private boolean showLine;
    private float lineWidthPercent;
    private Rect lineRect;

    public LineRadioButton(Context context) {
        this(context, null);
    }


    /**
     * Attributes are read only when attrs is present. The one-argument constructor passes null,
     * which leaves color, width, height and percent at 0 and the line hidden. With attrs, the
     * defaults are LINE_COLOR_DEFAULT, a height of 5 px and a percent of 0.75.
     */
    public LineRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LineRadioButton);
            lineColor = array.getColor(R.styleable.LineRadioButton_line_color, LINE_COLOR_DEFAULT);
            showLine = array.getBoolean(R.styleable.LineRadioButton_isShowLine, false);
            lineWidth = (int) array.getDimension(R.styleable.LineRadioButton_line_width, 0);
            lineHeight = (int) array.getDimension(R.styleable.LineRadioButton_line_height, 5);
            lineWidthPercent = array.getFloat(R.styleable.LineRadioButton_line_width_percent, 0.75f);
            array.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        lineRect = new Rect();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);
    }

    public void setShowLine(boolean showLine){
        this.showLine = showLine;

        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        if (linePaint != null) {
            linePaint.setColor(lineColor);
        }
        invalidate();
    }

    @Override
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineWidthPercent(float lineWidthPercent) {
        // Converts the percent into lineWidth using the current measured width. The
        // lineWidthPercent field itself is not changed.
        this.lineWidth = (int) (getMeasuredWidth() * lineWidthPercent);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fills lineWidth only while it is unset (0 or less). Once computed, it is kept on later
        // measures even if the view's width changes.
        if (lineWidth <= 0) {
            lineWidth = (int) (getMeasuredWidth() * lineWidthPercent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!showLine){
            return;
        }
        if(isChecked()){
            int save = canvas.save();
            // With a measured width of 200 and lineWidth 150, the padding is 25, so the bar spans
            // x 25 to 175 across the bottom lineHeight pixels.
            int linePadding = (getMeasuredWidth() - lineWidth) / 2;
            lineRect.left = linePadding;
            lineRect.top = getHeight() - lineHeight;
            lineRect.right = getMeasuredWidth() - linePadding;
            lineRect.bottom = getHeight();
            canvas.drawRect(lineRect, linePaint);
            canvas.restoreToCount(save);
        }
    }
}
