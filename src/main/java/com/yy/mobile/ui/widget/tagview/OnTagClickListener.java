package com.yy.mobile.ui.widget.tagview;

public interface OnTagClickListener {
    void onTagClick(Tag tag, int position);
}
