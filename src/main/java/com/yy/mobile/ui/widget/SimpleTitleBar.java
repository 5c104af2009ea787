package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.framework.R;

/**
 * The title bar most screens draw: a back (left) image button, a centred title, an optional right
 * image button or view, and a bottom line. Areas stay hidden until a setter fills them.
 */
public class SimpleTitleBar extends TitleBar {

    private TextView centerTitleText;
    private ImageView centerTitleImage;

    public SimpleTitleBar(Context context) {
        super(context);
        initLayouts();
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayouts();
    }

    public SimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayouts();
    }

    private void initLayouts() {
        setLeftLayout(R.layout.layout_simple_title_left);
        setCenterLayout(R.layout.layout_simple_title_center);
        setBottomLayout(R.layout.layout_simple_title_bottom);
        setRightLayout(R.layout.layout_simple_title_right);
        leftLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        centerTitleText = (TextView) centerLayout.findViewById(R.id.simple_title_center_text);
        centerTitleImage = (ImageView) centerLayout.findViewById(R.id.simple_title_center_image);
        applyBackground();
    }

    private void applyBackground() {
        setBackgroundColor(getResources().getColor(bgColorResId > 0 ? bgColorResId : R.color.simple_title_bg_default_color));
    }

    /**
     * resId is a colour resource id; 0 keeps the default colour.
     */
    public void setBg(int resId) {
        bgColorResId = resId;
        applyBackground();
    }

    public void setBottomLineVisibility(boolean visible) {
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the image in the left area; the whole area takes the click.
     */
    public void setLeftImageBtn(int resId, View.OnClickListener listener) {
        if (leftLayout.findViewById(R.id.simple_title_left) == null) {
            setLeftLayout(R.layout.layout_simple_title_left);
        }
        leftLayout.setVisibility(View.VISIBLE);
        ((ImageView) leftLayout.findViewById(R.id.simple_title_left)).setImageResource(resId);
        leftLayout.setOnClickListener(listener);
    }

    public void setRightImageBtn(int resId, View.OnClickListener listener) {
        if (rightLayout.findViewById(R.id.simple_title_right) == null) {
            setRightLayout(R.layout.layout_simple_title_right);
        }
        rightLayout.setVisibility(View.VISIBLE);
        ((ImageView) rightLayout.findViewById(R.id.simple_title_right)).setImageResource(resId);
        rightLayout.setOnClickListener(listener);
    }

    public void setTitlte(String title) {
        centerLayout.setVisibility(View.VISIBLE);
        if (centerLayout.findViewById(R.id.simple_title_center_text) == null) {
            setCenterLayout(R.layout.layout_simple_title_center);
            centerTitleText = (TextView) centerLayout.findViewById(R.id.simple_title_center_text);
            centerTitleImage = (ImageView) centerLayout.findViewById(R.id.simple_title_center_image);
        }
        centerTitleText.setVisibility(View.VISIBLE);
        centerTitleImage.setVisibility(View.GONE);
        centerTitleText.setText(title);
    }

    public void setTitlte(String title, int color) {
        setTitlte(title);
        centerTitleText.setTextColor(color);
    }

    /**
     * sizeSp is the text size in sp.
     */
    public void setTitlte(String title, int color, int sizeSp) {
        setTitlte(title, color);
        centerTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setCenterOnClickListener(View.OnClickListener listener) {
        centerLayout.setOnClickListener(listener);
    }

    public TextView getCenterTitleTextView() {
        return centerTitleText;
    }
}
