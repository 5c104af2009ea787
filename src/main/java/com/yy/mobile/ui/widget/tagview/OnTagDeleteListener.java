package com.yy.mobile.ui.widget.tagview;

public interface OnTagDeleteListener {
    void onTagDelete(Tag tag, int position);
}
