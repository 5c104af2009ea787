/*
 * Wraps a TextGridView, inflated from layout_text_grid_view, as a keyboard view: setSelectList and
 * setOnItemClick pass straight to the grid, and the keyboard lifecycle hooks do nothing.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;

import java.util.List;

public class KeyboardGridLayout extends BaseKeyboardView {
    private TextGridView gridView;

    public KeyboardGridLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot false so the returned root is the RelativeLayout, which is
        // then added explicitly; gridView stays null if that layout has no grid_select view, and
        // the two setters below then do nothing.
        RelativeLayout gridLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_text_grid_view, this, false);
        gridView = (TextGridView) gridLayout.findViewById(R.id.grid_select);
        addView(gridLayout);
    }

    public void setSelectList(List<String> list) {
        if (gridView != null) {
            gridView.setTextList(list);
        }
    }

    public void setOnItemClick(TextGridView.OnTextItemClickListener listener) {
        if (gridView != null) {
            gridView.setTextItemClickListener(listener);
        }
    }

    @Override
    public void onKeyboardInit() {

    }

    @Override
    public void onKeyboardHide() {

    }

    @Override
    public void onKeyboardShow(View parent) {

    }
}
