/*
 * Hosts a fixed title bar layout with a left icon, a centre title and two right-hand icon and text
 * slots, all inflated into this RelativeLayout once at construction. Every constructor funnels
 * into initViews, which must finish before any setter runs, because setters and getters only touch
 * the child references it caches. Each slot has the same trio of setters: one that shows it, sets
 * its content and attaches a click listener, one that either hides it or shows it with content,
 * and one that only shows it with content. Getters hand out the child views for further styling.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYTextView;

public class MelonTitleBar extends RelativeLayout {
	/**
	 * Same object as this view: inflate with attachToRoot true returns the root it attached to, so
	 * the lookups below search this bar's own children.
	 */
	View rootView;
	Context context;
	YYImageView leftImage;
	YYTextView titleText;
	YYImageView rightImage1;
	YYImageView rightImage2;
    YYTextView rightText1;
    YYTextView rightText2;

	/**
	 * This constructor builds the children with no attributes, as the XML constructors do.
	 */
	public MelonTitleBar(Context context) {
		super(context);
		initViews(context, null, 0);
	}

	public MelonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs, 0);
	}

	public MelonTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs, defStyle);
	}

	/**
	 * Looks up each child by id; the casts require the layout to declare these ids with those view
	 * types, and a missing id leaves its field null, so that slot's setters would throw.
	 */
	private void initViews(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_melon_title_bar, this, true);
		leftImage = (YYImageView) rootView.findViewById(R.id.iv_left);
		titleText = (YYTextView) rootView.findViewById(R.id.tv_title);
		rightImage1 = (YYImageView) rootView.findViewById(R.id.iv_right1);
		rightImage2 = (YYImageView) rootView.findViewById(R.id.iv_right2);
        rightText1 = (YYTextView) rootView.findViewById(R.id.tv_right1);
        rightText2 = (YYTextView) rootView.findViewById(R.id.tv_right2);
    }

	public void setLeftBtnListener(int id, OnClickListener listener) {
        // Visibility is forced on so the call still works after setLeftBtnVisible hid the slot;
        // the new listener replaces any earlier one.
        leftImage.setVisibility(VISIBLE);
        leftImage.setImageResource(id);
        leftImage.setOnClickListener(listener);
    }

	public void setLeftBtnVisible(int id, boolean setVisible) {
        // id is ignored when hiding; the previous image and listener stay attached for when the
        // slot is shown again.
        if (!setVisible) {
            leftImage.setVisibility(GONE);
        } else {
            leftImage.setVisibility(VISIBLE);
            leftImage.setImageResource(id);
        }
    }

	public void setLeftBtn(int id) {
        leftImage.setVisibility(VISIBLE);
        leftImage.setImageResource(id);
    }

	public void setRightImageView1Listener(int id, OnClickListener listener) {
        rightImage1.setVisibility(VISIBLE);
        rightImage1.setImageResource(id);
        rightImage1.setOnClickListener(listener);
    }

	public void setRightImageView1Visible(int id, boolean setVisible) {
        if (!setVisible) {
            rightImage1.setVisibility(GONE);
        } else {
            rightImage1.setVisibility(VISIBLE);
            rightImage1.setImageResource(id);
        }
    }

	public void setRightImageView1(int id) {
        rightImage1.setVisibility(VISIBLE);
        rightImage1.setImageResource(id);
    }
	
	public void setRightImageView2Listener(int id, OnClickListener listener) {
		rightImage2.setVisibility(VISIBLE);
		rightImage2.setImageResource(id);
		rightImage2.setOnClickListener(listener);
	}
	
	public void setRightImageView2Visible(int id, boolean setVisible) {
		if (!setVisible) {
			rightImage2.setVisibility(GONE);
		} else {
			rightImage2.setVisibility(VISIBLE);
			rightImage2.setImageResource(id);
		}
	}
	
	public void setRightImageView2(int id) {
		rightImage2.setVisibility(VISIBLE);
		rightImage2.setImageResource(id);
	}

    public void setRightTextView1Listener(int id, OnClickListener listener) {
        rightText1.setVisibility(VISIBLE);
        // id here is a string resource id, not raw text; setText(int) resolves it through
        // resources, so an id of another kind fails with a resources-not-found error.
        rightText1.setText(id);
        rightText1.setOnClickListener(listener);
    }

    public void setRightTextView1Visible(int id, boolean setVisible) {
        if (!setVisible) {
            rightText1.setVisibility(GONE);
        } else {
            rightText1.setVisibility(VISIBLE);
            rightText1.setText(id);
        }
    }

    public void setRightTextView1(int id) {
        rightText1.setVisibility(VISIBLE);
        rightText1.setText(id);
    }

    public void setRightTextView2Listener(int id, OnClickListener listener) {
        rightText2.setVisibility(VISIBLE);
        rightText2.setText(id);
        rightText2.setOnClickListener(listener);
    }

    public void setRightTextView2Visible(int id, boolean setVisible) {
        if (!setVisible) {
            rightText2.setVisibility(GONE);
        } else {
            rightText2.setVisibility(VISIBLE);
            rightText2.setText(id);
        }
    }

    public void setRightTextView2(int id) {
        rightText2.setVisibility(VISIBLE);
        rightText2.setText(id);
    }

	/**
	 * Shows the title even for null or empty text, which leaves a visible but blank title.
	 */
	public void setTitle(String title) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(title);
    }

	public void setTitle(int id) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(id);
    }

	/**
	 * Getters return the live child views, so callers can restyle them directly, and the setters
	 * may later overwrite those changes.
	 */
	public YYImageView getIv_left() {
		return leftImage;
	}

	public YYImageView getIv_right1() {
		return rightImage1;
	}
	
	public YYImageView getIv_right2() {
		return rightImage2;
	}
	
	public YYTextView getTv_title() {
		return titleText;
	}

    public YYTextView getTv_right1() { return rightText1; }

    public YYTextView getTv_right2() { return rightText2; }
}
