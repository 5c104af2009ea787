/*
 * Title bar built on TitleBar that loads four simple layouts into its left, centre, right and
 * bottom areas, hides all of them, and then shows each area only when one of its setters gives it
 * content. Every constructor runs initLayouts before applyBackground, so the centre views are
 * cached before any setter and the background is set right after. The left area shows an icon, the
 * right area a text label, and the centre a text title or an image, each centre setter hiding the
 * other.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.framework.R;

public class SimpleRightTextTitleBar extends TitleBar {
    public SimpleRightTextTitleBar(Context context) {
        super(context);
        initLayouts();
        applyBackground();
    }

    public SimpleRightTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayouts();
        applyBackground();
    }

    public SimpleRightTextTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayouts();
        applyBackground();
    }
    
    private void initLayouts() {
        setLeftLayout(R.layout.layout_simple_title_left);
        setCenterLayout(R.layout.layout_simple_title_center);
        setBottomLayout(R.layout.layout_simple_title_bottom);
        setRightLayout(R.layout.layout_simple_title_textview_right);
        
        // All areas start hidden, so a screen that never calls a setter shows only the background.
        bottomLayout.setVisibility(View.GONE);
        leftLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        
        // Cached once because every centre setter uses them.
        centerTitleText = (TextView) centerLayout.findViewById(R.id.simple_title_center_text);
        centerTitleImage = (ImageView) centerLayout.findViewById(R.id.simple_title_center_image);
    }
    
    private void applyBackground() {
        // Values of 0 or below count as unset and select the default colour resource.
        if (bgColorResId > 0) {
            setBackgroundColor(getResources().getColor(bgColorResId));
        } else {
            setBackgroundColor(getResources().getColor(R.color.simple_title_bg_default_color));
        }
    }
    
    /**
     * resId is a colour resource id, not a colour value; it is stored and applied at once.
     */
    public void setBg(final int resId) {
        bgColorResId = resId;
        applyBackground();
    }

    public void setLeftBtnListener(final int resId, final OnClickListener listener) {
        leftLayout.setVisibility(View.VISIBLE);
        ((ImageView) leftLayout.findViewById(R.id.simple_title_left)).setImageResource(resId);
        // The listener goes on the whole left area, so taps anywhere in it count, not only those
        // on the icon.
        leftLayout.setOnClickListener(listener);
    }

    public void setLeftBtnVisible(final int resId, final boolean setVisible) {
        if (!setVisible) {
            leftLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
            ((ImageView) leftLayout.findViewById(R.id.simple_title_left)).setImageResource(resId);
        }
    }

    public void setLeftBtn(final int resId) {
        leftLayout.setVisibility(View.VISIBLE);
        ((ImageView) leftLayout.findViewById(R.id.simple_title_left)).setImageResource(resId);
    }

    public void setRightTextWithListener(final String text, final OnClickListener listener) {
        rightLayout.setVisibility(View.VISIBLE);
        final TextView rightTextView = (TextView) rightLayout.findViewById(R.id.simple_textview_title_right);
        rightTextView.setText(text);
        // Set on both the text and its container so a tap on either triggers the listener.
        rightTextView.setOnClickListener(listener);
        rightLayout.setOnClickListener(listener);
    }
    
    public void setRightText(final String text) {
        rightLayout.setVisibility(View.VISIBLE);
        ((TextView) rightLayout.findViewById(R.id.simple_textview_title_right)).setText(text);
    }
    
    /**
     * Looks the view up on each call rather than caching it.
     */
    public TextView getRightText() {
        return (TextView) rightLayout.findViewById(R.id.simple_textview_title_right);
    }
    
    private TextView centerTitleText;
    private ImageView centerTitleImage;
    
    /**
     * Resets the text colour to the default on every call, undoing an earlier setTitleWithColor.
     */
    public void setTitlte(String title) {
        centerLayout.setVisibility(View.VISIBLE);
        centerTitleText.setVisibility(View.VISIBLE);
        centerTitleImage.setVisibility(View.GONE);
        centerTitleText.setTextColor(getResources().getColor(R.color.simple_title_font_default_color));
        centerTitleText.setText(title);
    }

    public TextView setTitleAndGetTextView(String title) {
        centerLayout.setVisibility(View.VISIBLE);
        centerTitleText.setVisibility(View.VISIBLE);
        centerTitleImage.setVisibility(View.GONE);
        centerTitleText.setTextColor(getResources().getColor(R.color.simple_title_font_default_color));
        centerTitleText.setText(title);
        return centerTitleText;
    }

	/**
	 * color is a colour value, not a resource id.
	 */
	public void setTitleWithColor(String title, int color) {
		centerLayout.setVisibility(View.VISIBLE);
		centerTitleText.setVisibility(View.VISIBLE);
        centerTitleImage.setVisibility(View.GONE);
		centerTitleText.setTextColor(color);
		centerTitleText.setText(title);
	}
	
	/**
	 * Showing the image hides the text title, which keeps its text for a later text setter.
	 */
	public void setTitleImage(int resId) {
        centerLayout.setVisibility(View.VISIBLE);
        centerTitleImage.setVisibility(View.VISIBLE);
        centerTitleText.setVisibility(View.GONE);
        centerTitleImage.setImageResource(resId);
    }
	
    public TextView getCenterTitleTextView() {
        return centerTitleText;
    }
    
}
