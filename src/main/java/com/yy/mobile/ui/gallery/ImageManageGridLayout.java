/*
 * Shows up to maxCount images from a list of URLs in a four-column grid and reuses a pool of item
 * views between lists. setImageList first trims the list. initItems then moves every child back
 * into recycleViews and takes views from the front of that pool, each tagged with its index. Last,
 * the optional operation button is attached, either as its own cell or laid over the last cell
 * inside a FrameLayout. onMeasure derives a square cell size from the width and posts
 * updateChildSizes to apply it, and clicks on item views report their index to ItemClickListener.
 */
package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.meplus.R;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.media.UrlUtils;
import com.yy.mobile.ui.utils.DefaultFaceImageLoader;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ImageManageGridLayout extends GridLayout implements View.OnClickListener {


    /**
     * Cell width and height in pixels. 62 only applies to layout params made before the first
     * measure; after that, onMeasure derives the size from the width.
     */
    private int itemSize = 62;
    private int itemSizeBackup = 62;
    /**
     * Margin on each side of a cell, given in dp and turned into pixels by the constructors, so a
     * density of 3 makes it 3 px.
     */
    private int itemMargin = 1;

    private int maxCount;
    /**
     * Pool of idle item views. Each item view is either here or in the layout, so after recycling
     * the pool again holds every view that initCycleViews made.
     */
    private ArrayList<RecycleImageView> recycleViews = new ArrayList<RecycleImageView>();
    private int lastMeasuredWidth;
    private View operationBtn;
    /**
     * A negative value appends the button as its own cell; otherwise the button is laid over the
     * child at this index.
     */
    private int operationBtnPosition = -1;
    /**
     * Makes onMeasure recompute the cell size even when the width has not changed.
     */
    private boolean sizeDirty;
    private ImageView emptyView;
    private int emptyResId = -1;
    private ItemClickListener itemClickListener;

    /**
     * Creates maxCount item views up front so later setImageList calls only reuse them; a count of
     * zero or less becomes 0.
     */
    public ImageManageGridLayout(Context context, int count) {
        super(context);
        this.maxCount = count <= 0 ? 0 : count;
        itemMargin *= getResources().getDisplayMetrics().density;
        setColumnCount(4);
        initCycleViews(maxCount);
        sizeDirty = true;
        emptyView = createEmptyView();
    }

    /**
     * This constructor creates no item views and leaves maxCount at 0, so setImageList shows
     * nothing until setMaxCount is called.
     */
    public ImageManageGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
        itemMargin *= getResources().getDisplayMetrics().density;
        emptyView = createEmptyView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        if (lastMeasuredWidth != measuredWidth || sizeDirty) {
            // Four columns share the width left after padding and two margins per cell. For
            // example, 1080 px wide with no padding and a 3 px margin gives (1080 - 24) / 4 = 264.
            itemSize = (measuredWidth - getPaddingLeft() - getPaddingRight() - itemMargin * getColumnCount() * 2) / getColumnCount();
            itemSizeBackup = itemSize;
            lastMeasuredWidth = measuredWidth;
            // Child sizes are changed after the current measure pass rather than during it, and
            // updateChildSizes then requests a new layout.
            post(new Runnable() {

                @Override
                public void run() {
                    updateChildSizes();
                }
            });
            sizeDirty = false;
        }
    }

    private void initCycleViews(int maxCount) {
        Logger2.debug(this, "initCyleViews ,%d", maxCount);
        // The pool only grows; lowering maxCount leaves the extra views in it.
        if (maxCount > recycleViews.size()) {
            int offset = maxCount - recycleViews.size();
            for (int i = 0; i < offset; i++) {
                LayoutParams layoutParams = getItemLP();
                RecycleImageView itemView = createItemView();
                itemView.setLayoutParams(layoutParams);
                recycleViews.add(itemView);
            }
        }
    }

    private LayoutParams getItemLP() {
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        return layoutParams;
    }

    private void initItems(int needs) {
        //attach the operationBtn after remove all views
        removeOperationBtn();
        // Returning every cell first refills the pool, so taking needs views from its front cannot
        // run out while needs is at most maxCount.
        recycleAllInLayout();
        Logger2.debug(this, "initItems ,needs: %d, cycle count: %d", needs, recycleViews.size());

        float dp1 = getResources().getDisplayMetrics().density;
        for (int i = 0; i < needs; i++) {
            RecycleImageView view = recycleViews.remove(0);
            // The tag is the cell index that onClick reports.
            view.setTag(Integer.valueOf(i));
            addViewInLayout(view, -1, getItemLP());
        }
        attachOperationBtn();
        requestLayout();
    }

    private void recycleAllInLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            RecycleImageView v = null;
            if (childAt instanceof RecycleImageView) {
                v = (RecycleImageView) childAt;
            } else if (childAt instanceof FrameLayout) {
                // An overlay frame holds the item view as its first child and the button as its
                // second.
                v = (RecycleImageView) ((FrameLayout)childAt).getChildAt(0);
            } else {
                continue;
            }

            // Clearing the drawable and tag stops a reused view from showing an old picture or
            // reporting a stale index.
            v.setImageDrawable(null);
            v.setTag(null);
            recycleViews.add(v);
        }
        Logger2.debug(this, "recyleAllInLayout ,%d", recycleViews.size());
        // The empty view is removed here too, but it is not pooled.
        removeAllViewsInLayout();
    }

    private void removeOperationBtn() {
        if (operationBtn != null) {
            if (operationBtn.getParent() != null && operationBtn.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) operationBtn.getParent();
                // The parent may be this grid or an overlay frame, so the button is taken from
                // whichever one holds it.
                parent.removeViewInLayout(operationBtn);
            }
        }
    }

    private void updateChildSizes() {
        for (int i = 0; i < (getChildCount()); i++) {
            View childAt = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
        }
        if (emptyView != null) {
            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
        }
        requestLayout();
    }

    private void attachOperationBtn() {
        if (operationBtn != null) {
            // A set position that is not the last child's index leaves the button unattached.
            if (operationBtnPosition < 0) {
                // A full grid gets no separate button cell. For example, with maxCount 4, three
                // images put the button in the fourth cell, while four images leave it out.
                if (getChildCount() < maxCount) {
                    LayoutParams layoutParams = getItemLP();
                    addViewInLayout(operationBtn, -1, layoutParams, true);
                }
            } else {
                if (operationBtnPosition == (getChildCount() - 1)) {// overlay the button on the last child inside a FrameLayout

                    View child = getChildAt(operationBtnPosition);
                    if (child instanceof FrameLayout) {// the frame of an earlier overlay: the button goes back into it
                        ((FrameLayout) child).addView(operationBtn, new FrameLayout.LayoutParams(-1, -1));
                        return;
                    }
                    // The frame takes over the child's grid params so it fills the same slot, and
                    // the child fills the frame with the button drawn on top.
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    removeViewInLayout(child);
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
                    frameLayout.addView(child, lp);
                    frameLayout.addView(operationBtn, lp);
                    addViewInLayout(frameLayout, operationBtnPosition, layoutParams, true);
                }
            }
        }
    }

    private RecycleImageView createItemView() {
        PressedRecycleImageView recyleImageView = new PressedRecycleImageView(getContext());
        recyleImageView.setImageResource(R.color.kg);
        recyleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Cells stay hidden until setImageList loads a picture into them.
        recyleImageView.setVisibility(GONE);
        recyleImageView.setOnClickListener(this);
        return recyleImageView;
    }

    private ImageView createEmptyView() {
        ImageView recyleImageView = new ImageView(getContext());
        recyleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        recyleImageView.setLayoutParams(getItemLP());
        return recyleImageView;
    }

    public void setItemMargin(int margin) {
        // The margin is in dp. Existing children get the new margins at once, and sizeDirty makes
        // the next measure recompute the cell size.
        this.itemMargin = (int) (getResources().getDisplayMetrics().density * margin);
        for (int i = 0; i < (getChildCount()); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        }
        sizeDirty = true;
        requestLayout();
    }

    public void setOperationBtnPosition(int operationBtnPosition) {
        this.operationBtnPosition = operationBtnPosition;
        removeOperationBtn();
        attachOperationBtn();
        requestLayout();
    }

    public void setOperationBtn(View v, int position) {
        // The old button is detached before the reference is replaced, because removeOperationBtn
        // can only find the current button.
        removeOperationBtn();
        this.operationBtn = v;
        setOperationBtnPosition(position);
    }

    public void setMaxCount(int count) {
        this.maxCount = count <= 0 ? 0 : count;
        initCycleViews(maxCount);
        sizeDirty = true;
        requestLayout();
    }

    public void setImageList(List<String> imagetag) {
        int length = imagetag == null ? 0 : imagetag.size();
        if (length > maxCount) {
            // URLs beyond maxCount are dropped, and a null list counts as empty.
            imagetag = imagetag.subList(0, maxCount);
            length = imagetag.size();
        }
        initItems(length);
        if (length == 0 && emptyResId != -1) {
            emptyView.setImageResource(emptyResId);
            // The empty view is added only when there are no images and an empty resource has been
            // set.
            addView(emptyView);
        }
        for (int i = 0; i < length; i++) {
            // The first length children are the item views in URL order, because initItems adds
            // them before the button or the empty view.
            View childAt = getChildAt(i);
            RecycleImageView view = null;
            if (childAt instanceof RecycleImageView) {
                view = (RecycleImageView) childAt;
            } else if (childAt instanceof FrameLayout) {
                view = (RecycleImageView) ((FrameLayout)childAt).getChildAt(0);
            } else {
                continue;
            }

            String url = imagetag.get(i);
            // Network URLs go through ImageLoader, using DefaultFaceImageLoader when
            // requiresCustomLoader says so; any other string loads as a local image. Both paths
            // use R.color.kg as the placeholder.
            if (UrlUtils.isNetworkUrl(url)) {
                if (!ImageLoader.requiresCustomLoader(url)) {
                    ImageLoader.getInstance().loadImage(url, view, ImageOptions.defaultOptions(), R.color.kg, R.color.kg);
                } else {
                    ImageLoader.getInstance().loadImageWithLoader(url, view, ImageOptions.defaultOptions(), R.color.kg, R.color.kg, new DefaultFaceImageLoader(false));
                }
            } else {
                ImageLoader.getInstance().loadLocalImage(url, view, ImageOptions.defaultOptions(), R.color.kg);
            }
            view.setVisibility(VISIBLE);
        }
    }

    public void setEmptyResId(int emptyResId) {
        this.emptyResId = emptyResId;
        View childAt = getChildAt(0);
        // If the first child is still hidden, it is shown with the empty image.
        if (this.emptyResId != -1 && childAt != null && childAt.getVisibility() == GONE) {
            ((RecycleImageView) childAt).setImageResource(this.emptyResId);
            childAt.setVisibility(VISIBLE);
        }
    }

    public int getOperationBtnRightBound() {
        // Returns 0 while the button is hidden or not yet measured; setOperationBtn must have been
        // called first.
        if (operationBtn.getVisibility() == VISIBLE && operationBtn.getMeasuredWidth() != 0) {
            return operationBtn.getRight();
        }
        return 0;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (this.itemClickListener != null) {
            // The index comes from the tag set in initItems. When the button overlays that cell,
            // the view passed on is the frame.
            int index = (Integer) v.getTag();
            itemClickListener.onItemClick(this, getChildAt(index), index);
        }
    }


    public interface ItemClickListener {
        public void onItemClick(ViewGroup parent, View view, int index);
    }
}
