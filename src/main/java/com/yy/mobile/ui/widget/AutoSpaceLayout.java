/*
 * Places its children in one row and splits the width left over after the visible children into
 * equal gaps, so the row spans the whole layout. Measuring gives every child the full height and
 * either its fixed width or at most the layout's width. Layout skips GONE children, computes the
 * gap and places each child from left to right. Gravity only sets where the row starts, which
 * matters when there are fewer than two visible children or the gap division leaves a remainder.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;

public class AutoSpaceLayout extends ViewGroup {
    
    private int gravity = Gravity.LEFT;
    
    /**
     * The list is reused on every layout pass and cleared before it is refilled, so it holds only
     * the children visible in the latest pass.
     */
    ArrayList<View> visibleChildren = new ArrayList<View>();

    public AutoSpaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoSpaceLayout);

            gravity = a.getInt(R.styleable.AutoSpaceLayout_gravity, Gravity.LEFT);

            a.recycle();
        }
    }

    public AutoSpaceLayout(Context context) {
        this(context, null);
    }

    public AutoSpaceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive layout width is applied exactly, while MATCH_PARENT, WRAP_CONTENT and
            // zero all become AT_MOST the layout's width.
            child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(lp.width), MeasureSpec.EXACTLY) : MeasureSpec
                    .makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
        }

        // The layout's own size comes from View's default measuring, which uses the spec size for
        // EXACTLY and AT_MOST.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int count = getChildCount();
        int childWidth = 0;
        int visibleCount = 0;

        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != GONE) {
                childWidth += v.getMeasuredWidth();
                visibleCount++;
            }
        }
        
        //according to width, visible count, childWidth, we calculate the space width.
        int perSpace = visibleCount > 1 ? (width - childWidth) / (visibleCount - 1) : 0;
        if(Logger2.isLogLevelAboveDebug() == false){
            Logger2.debug(this, "count=%d,childWidth=%d,width=%d,perSpace=%d", count, childWidth, width, perSpace);
        }
        
        //get visible children, add to children.
        visibleChildren.clear();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != GONE) {
                visibleChildren.add(v);
            }
        }
        
        //laying out the children.
        int realWidth = 0;
        // With a width of 300 and three visible children each 60 wide, perSpace is (300 - 180) / 2
        // = 60 and realWidth is 300. A width of 301 gives the same gap and leaves 1 pixel for
        // gravity to place.
        for(View view : visibleChildren) {
            realWidth += view.getMeasuredWidth() + perSpace;
        }
        realWidth -= perSpace;
        
        int childLeft = 0;
        // Values other than exactly LEFT, CENTER or RIGHT, such as CENTER_HORIZONTAL on its own,
        // leave the row starting at 0.
        switch(gravity) {
        case Gravity.LEFT :
            childLeft = 0;
            break;
        case Gravity.CENTER :
            childLeft = (width - realWidth) / 2;
            break;
        case Gravity.RIGHT :
            childLeft = width - realWidth;
            break;
        }
        
        //layout the child, use linear layout style.
        for(View view : visibleChildren) {
            int childW = view.getMeasuredWidth();
            if(Logger2.isLogLevelAboveDebug() == false){
                Logger2.debug(this, "childW=%d,childLeft=%d", childW, childLeft);
            }
            // Children whose total width is greater than the layout get a negative gap and
            // overlap.
            view.layout(childLeft, 0, childLeft + childW, getHeight());
            childLeft += childW + perSpace;
        }
        
    }

}
