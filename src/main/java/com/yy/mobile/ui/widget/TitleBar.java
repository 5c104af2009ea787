package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Title bar with four areas, each a container the subclass fills from a layout: left, center,
 * right and a bottom line.
 */
public class TitleBar extends RelativeLayout {

    protected ViewGroup leftLayout;
    protected ViewGroup centerLayout;
    protected ViewGroup rightLayout;
    protected ViewGroup bottomLayout;

    /**
     * Colour resource of the background; 0 means the default colour.
     */
    protected int bgColorResId;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        leftLayout = addArea(RelativeLayout.ALIGN_PARENT_LEFT);
        rightLayout = addArea(RelativeLayout.ALIGN_PARENT_RIGHT);
        centerLayout = addArea(RelativeLayout.CENTER_IN_PARENT);
        bottomLayout = new FrameLayout(context);
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomLayout, bottom);
    }

    private ViewGroup addArea(int rule) {
        FrameLayout area = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        if (rule != RelativeLayout.CENTER_IN_PARENT) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        addView(area, params);
        return area;
    }

    private static View fill(ViewGroup area, int layoutRes) {
        area.removeAllViews();
        View view = LayoutInflater.from(area.getContext()).inflate(layoutRes, area, false);
        area.addView(view);
        area.setVisibility(VISIBLE);
        return view;
    }

    private static void fill(ViewGroup area, View view) {
        area.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        area.addView(view);
        area.setVisibility(VISIBLE);
    }

    public View setLeftLayout(int layoutRes) {
        return fill(leftLayout, layoutRes);
    }

    public View setCenterLayout(int layoutRes) {
        return fill(centerLayout, layoutRes);
    }

    public View setRightLayout(int layoutRes) {
        return fill(rightLayout, layoutRes);
    }

    public View setBottomLayout(int layoutRes) {
        return fill(bottomLayout, layoutRes);
    }

    public void setLeftView(View view) {
        fill(leftLayout, view);
    }

    public void setCenterView(View view) {
        fill(centerLayout, view);
    }

    public void setRightView(View view) {
        fill(rightLayout, view);
    }
}
