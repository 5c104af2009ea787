/*
 * Lays out a list of Tag objects as rows of inflated chips inside a RelativeLayout, starting a new
 * row when the estimated width would pass the available width. Every change made through addTag or
 * removeTag rebuilds all child views through layoutTags, which does nothing until the first
 * global-layout callback sets layoutReady. Chip widths are estimated from Paint.measureText plus
 * paddings and an icon allowance, not from measuring views. Placement uses RelativeLayout rules
 * keyed by child ids 1..n. Tapping a chip reports to the click listener; tapping its sub text
 * removes the tag and then notifies the delete listener.
 */
package com.yy.mobile.ui.widget.tagview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class TagView extends RelativeLayout {
	/**
	 * Source list for layoutTags; getTags hands out this same list, so edits made through it
	 * appear only at the next rebuild.
	 */
	private List<Tag> tags = new ArrayList<Tag>();

	/**
	 * Pixel values read in init: lineMargin becomes each chip's bottom margin, tagMargin the gap
	 * left of every chip after the first in a row.
	 */
	int lineMargin;
	int tagMargin;
	int textPaddingLeft;
	int textPaddingRight;
	int textPaddingTop;
	int textPaddingBottom;

	private LayoutInflater inflater;

	private OnTagDeleteListener onTagDeleteListener;

	private OnTagClickListener onTagClickListener;

	/**
	 * Width limit for wrapping, in pixels: screen width minus 20dp at first, then the view's own
	 * width once onSizeChanged runs. Changing it does not rebuild the chips by itself.
	 */
	private int screenWidth;

	/**
	 * Gate for layoutTags. Until the first onGlobalLayout sets it, calls from init or addTag only
	 * record tags.
	 */
	private boolean layoutReady = false;

	private ViewTreeObserver viewTreeObserver;

	public TagView(Context context) {
		super(context, null);
		init(context, null, 0);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		screenWidth = DensityUtils.getScreenWidth(context)-DensityUtils.dipToPx(context,20);
		Logger2.debug("[tagview-dev]","屏幕宽度 mWidth="+screenWidth);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		viewTreeObserver = getViewTreeObserver();
		// This fires on every global layout, but the flag lets it rebuild only once; later
		// rebuilds come from addTag and removeTag.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				if (!layoutReady){
					layoutReady = true;
					layoutTags();
				}
			}
		});

		// Indices 0, 1, 4 and 5 are positions in R.styleable.TagView, each falling back to 5dp.
		// Left and right padding skip the attribute set and come from a fixed dimension resource.
		TypedArray a = 	context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyle, defStyle);
		lineMargin = (int) (a.getDimension(0, DensityUtils.dipToPx(getContext(), 5)));
		tagMargin = (int) (a.getDimension(1, DensityUtils.dipToPx(getContext(), 5)));
		textPaddingLeft = (int) (getContext().getResources().getDimension(com.yy.meplus.R.dimen.lc));
		textPaddingRight = (int) (getContext().getResources().getDimension(com.yy.meplus.R.dimen.lc));
		textPaddingTop = (int) (a.getDimension(4, DensityUtils.dipToPx(getContext(), 5)));
		textPaddingBottom = (int) (a.getDimension(5, DensityUtils.dipToPx(getContext(), 5)));
		a.recycle();

		// Returns at once here, because layoutReady is still false.
		layoutTags();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		screenWidth = w;
	}

	@SuppressLint("InflateParams")
	private void layoutTags(){
		if (!layoutReady)
			return;

		// Each call rebuilds from scratch, so ids, rules and click indices always match the
		// current list order.
		removeAllViews();
		
		int index = 0;
		// Chip i gets id i+1, so RIGHT_OF can name the previous chip as currentTagViewId-1.
		// lastStartTagViewId is the row's first chip, used for ALIGN_TOP; lineStartTagViewId is
		// the chip the next wrapped row is placed BELOW.
		int lastStartTagViewId = 1;  //引入这个ID是为了能计算出每一行的child view是从第几个开始的
		int lineStartTagViewId = 1;
		// Running width of the current row, which starts with the horizontal padding.
		float currentLineWidth = getPaddingLeft() + getPaddingRight();
		
		Tag pre = null;
		for (final Tag tag:tags){
			int currentTagViewId = index + 1;
			// Captured per rebuild, so after removeTag the indices handed to listeners match the
			// shortened list.
			final int tag_index = index;
			View layout = inflater.inflate(com.yy.meplus.R.layout.ja, null);  //一条tag
			layout.setId(currentTagViewId);
			layout.setBackgroundDrawable(createTagBackground(tag));
			
			TextView tv = (TextView) layout.findViewById(com.yy.meplus.R.id.ajl);   //左侧的标签文字
			tv.setText(tag.text);
			tv.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);	
			tv.setTextColor(tag.textColor);
			
			//添加文字前的修饰图片
			if(tag.isHot){
				tv.setTextColor(Color.parseColor("#ff8900"));
				Drawable drawable = getContext().getResources().getDrawable(com.yy.meplus.R.drawable.a83);
				drawable.setBounds(0, 0, DensityUtils.dipToPx(getContext(), 15)
						, DensityUtils.dipToPx(getContext(), 15));
				tv.setCompoundDrawables(drawable, null, null, null);
				tv.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 5));
			}else if(tag.isNew){
				tv.setTextColor(Color.parseColor("#f95b4f"));
				Drawable drawable = getContext().getResources().getDrawable(com.yy.meplus.R.drawable.a84);
				drawable.setBounds(0, 0, DensityUtils.dipToPx(getContext(), 15),
						DensityUtils.dipToPx(getContext(), 15));
				tv.setCompoundDrawables(drawable, null, null, null);
				tv.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 5));
			}else if(tag.isRecommend){
				Drawable drawable = getContext().getResources().getDrawable(com.yy.meplus.R.drawable.a86);
				drawable.setBounds(0, 0, DensityUtils.dipToPx(getContext(), 15),
						DensityUtils.dipToPx(getContext(), 15));
				tv.setCompoundDrawables(drawable, null, null, null);
				tv.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 5));
			}else if(tag.isVip){
				Drawable drawable = getContext().getResources().getDrawable(com.yy.meplus.R.drawable.a82);
				drawable.setBounds(0, 0, DensityUtils.dipToPx(getContext(), 15),
						DensityUtils.dipToPx(getContext(), 15));
				tv.setCompoundDrawables(drawable, null, null, null);
				tv.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 5));
			}else if(tag.isLive){
				Drawable drawable = getContext().getResources().getDrawable(com.yy.meplus.R.drawable.a85);
				drawable.setBounds(0, 0, DensityUtils.dipToPx(getContext(), 15),
						DensityUtils.dipToPx(getContext(), 15));
				tv.setCompoundDrawables(drawable, null, null, null);
				tv.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 5));
			}else if(tag.isFree){
				Drawable drawable = getContext().getResources().getDrawable(com.yy.meplus.R.drawable.a87);
				drawable.setBounds(0, 0, DensityUtils.dipToPx(getContext(), 15),
						DensityUtils.dipToPx(getContext(), 15));
				tv.setCompoundDrawables(drawable, null, null, null);
				tv.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 5));
			}else if(tag.isTop){
				Drawable drawable = getContext().getResources().getDrawable(com.yy.meplus.R.drawable.a81);
				drawable.setBounds(0, 0, DensityUtils.dipToPx(getContext(), 15),
						DensityUtils.dipToPx(getContext(), 15));
				tv.setCompoundDrawables(drawable, null, null, null);
				tv.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 5));
			
			}
		
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null)
						onTagClickListener.onTagClick(tag, tag_index);					
				}
			});		
			//左侧标签View的宽度（最少的文字+padding）
			float currentViewWidth = tv.getPaint().measureText(tag.text)+ textPaddingLeft + textPaddingRight;
			// Width comes from text metrics, not from measuring the view. Any icon flag adds
			// 20dp (15dp icon + 5dp gap).
			if (tag.isHot||tag.isNew||tag.isRecommend||tag.isVip||tag.isLive||tag.isFree||tag.isTop){
				// Example: text 60px with paddings 12 and 12 gives 84px, then 20dp more when any
				// flag is set.
				currentViewWidth += DensityUtils.dipToPx(getContext(), 20);
			}
			Logger2.debug("[tagview-dev]","TAG:" + tag.text + "TAG WIDTH:" + currentViewWidth
					+ " text:" + tv.getPaint().measureText(tag.text)+" padding:"+textPaddingLeft);
			
			//右侧View
			TextView view2 = (TextView) layout.findViewById(com.yy.meplus.R.id.ajm);
			// The sub text sits on the chip's right, and tapping it deletes the tag.
			if (tag.hasSubText){
				((TextView) layout.findViewById(com.yy.meplus.R.id.ajm)).setVisibility(View.VISIBLE);
				view2.setText(tag.subText);
				view2.setPadding(0, textPaddingTop, textPaddingRight, textPaddingBottom);
				view2.setTextColor(tag.subTextColor);
				view2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.subTextSize);

				view2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is removed, and the views rebuilt, before the listener runs; the
						// listener gets the removed tag and its former index.
						removeTag(tag_index);
						if (onTagDeleteListener != null){
							onTagDeleteListener.onTagDelete(tag, tag_index);
						}						
					}
				});
				//加上右侧View的宽度，构成整条标签的宽度
				currentViewWidth += view2.getPaint().measureText(tag.subText)+ textPaddingLeft + textPaddingRight;
			}else{
				// GONE, so the hidden sub text takes no space.
				view2.setVisibility(GONE);
			}
			
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = lineMargin;

			// Wrap test: with screenWidth 1000, a row at 850, a chip 120, tagMargin 15 and the lb
			// dimension 20, the sum is 1005, which is at least 1000, so the chip starts a new row.
			if (screenWidth <= (currentLineWidth + currentViewWidth + tagMargin+getContext().getResources().getDimension(com.yy.meplus.R.dimen.lb))){
				//tag换行
				Logger2.debug("[tagview-dev]","need to add in new line");
				// Placed below lineStartTagViewId, which the order rule further down may have
				// moved off the previous row's first chip.
				layoutParams.addRule(RelativeLayout.BELOW, lineStartTagViewId);
				currentLineWidth = getPaddingLeft() + getPaddingRight();
				// The new chip becomes both the ALIGN_TOP anchor for its row and the BELOW anchor
				// for the next row.
				lastStartTagViewId = lineStartTagViewId = currentTagViewId;
			}else{
				//不换行
				Logger2.debug("[tagview-dev]","no need to new lin");
				layoutParams.addRule(ALIGN_TOP, lastStartTagViewId);
				// The first chip of the first row has id 1 and no left neighbour, so it gets no
				// RIGHT_OF rule and no margin.
				if(currentTagViewId != lastStartTagViewId){
					layoutParams.addRule(RIGHT_OF, currentTagViewId - 1);
					layoutParams.leftMargin = tagMargin;
					currentLineWidth += tagMargin;
					// When this tag's order is higher than the previous tag's, the next wrapped
					// row is anchored below this chip instead of below the row start.
					if(pre!=null && pre.order<tag.order){
						lineStartTagViewId = currentTagViewId;
					}
				}
							
			}
			// The chip's width counts toward the row in both branches, so a wrapped chip starts
			// the new row's total.
			currentLineWidth += currentViewWidth;
			addView(layout,layoutParams);
			index++;
			pre = tag;
		}		
	}

	
	/**
	 * 创建一条tag的背景
	 */
	private Drawable createTagBackground(Tag tag){
		StateListDrawable bg = new StateListDrawable();    //整个tag条的背景
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(tag.normalColor);
		normal.setCornerRadius(tag.cornerRadius);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(tag.pressedColor);
		pressed.setCornerRadius(tag.cornerRadius);
		// The pressed entry must come first: StateListDrawable uses the first matching entry, and
		// the empty state set matches every state.
		bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
		bg.addState(new int[]{}, normal);
		return bg;
	}

	/**
	 * Each add rebuilds every chip, so a long list costs a full inflate per call.
	 */
	public void addTag(Tag tag){
		tags.add(tag);
		layoutTags();
	}

	public List<Tag> getTags(){
		return tags;
	}

	/**
	 * Index must lie inside tags; List.remove throws IndexOutOfBoundsException otherwise.
	 */
	public void removeTag(int index){
		tags.remove(index);
		layoutTags();
	}

	/**
	 * Clears views directly instead of calling layoutTags, so this works even before layoutReady.
	 */
	public void removeAllTags(){
		tags.clear();
		removeAllViews();
	}

	public int getLineMargin() {
		return lineMargin;
	}

	/**
	 * Setters take dp, store px, and do not rebuild; new values apply from the next layoutTags.
	 */
	public void setLineMargin(float lineMargin) {
		this.lineMargin = DensityUtils.dipToPx(getContext(), lineMargin);
	}

	public int getTagMargin() {
		return tagMargin;
	}

	public void setTagMargin(float tagMargin) {
		this.tagMargin = DensityUtils.dipToPx(getContext(), tagMargin);
	}

	public int getTextPaddingLeft() {
		return textPaddingLeft;
	}

	/**
	 * Sets only the left padding, despite the parameter name.
	 */
	public void setTextPaddingLeft(float textPaddingHorizontal) {
		this.textPaddingLeft = DensityUtils.dipToPx(getContext(), textPaddingHorizontal);
	}

	public int getTextPaddingRight() {
		return textPaddingRight;
	}

	public void setTextPaddingRight(float textPaddingRight) {
		this.textPaddingRight = DensityUtils.dipToPx(getContext(), textPaddingRight);
	}

	public int getTextPaddingTop() {
		return textPaddingTop;
	}

	public void setTextPaddingTop(float textPaddingTop) {
		this.textPaddingTop = DensityUtils.dipToPx(getContext(), textPaddingTop);
	}

	public int getTexPaddingBottom() {
		return textPaddingBottom;
	}

	public void setTexPaddingBottom(float textPaddingBottom) {
		this.textPaddingBottom = DensityUtils.dipToPx(getContext(), textPaddingBottom);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	public void setOnTagDeleteListener(OnTagDeleteListener onTagDeleteListener) {
		this.onTagDeleteListener = onTagDeleteListener;
	}

}
