/*
 * Builds, in code, a 44dp strip pinned to the parent's bottom that scrolls sideways and holds one
 * radio button per option string, styled by btn_input_select_selector with the button drawable
 * removed. setSelectList rebuilds the buttons from a list, and a tap on one reports its index and
 * text to the listener set by setOnItemClick. Because all buttons sit in one RadioGroup, checking
 * one unchecks the others.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.DensityUtils;

import java.lang.reflect.Field;
import java.util.List;

public class KeyboardRadioView extends BaseKeyboardView {
    private HorizontalScrollView scrollView;
    private RadioGroup radioGroup;
    /**
     * Read at click time, not when the buttons are built, so it may be set before or after
     * setSelectList.
     */
    private OnRadioItemClickListener itemClickListener;

    public KeyboardRadioView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // 水平滚动View
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 44.0F));
        // The strip's height is fixed at 44dp, and the 32dp buttons are centred vertically inside
        // it.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setBackgroundColor(getResources().getColor(R.color.color_keyboard_select));
        scrollView.setHorizontalScrollBarEnabled(false);
        addView(scrollView, layoutParams);
        // 容器
        LinearLayout containerView = new LinearLayout(getContext());
        containerView.setOrientation(LinearLayout.HORIZONTAL);
        containerView.setGravity(Gravity.CENTER_VERTICAL);
        // 选项容器
        radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // This 12dp right margin after the group mirrors the 12dp left margin each button gets, so
        // with three options the row reads 12dp, button, 12dp, button, 12dp, button, 12dp.
        layoutParams1.rightMargin = DensityUtils.dip2px(getContext(), 12.0F);
        containerView.addView(radioGroup, layoutParams1);
        scrollView.addView(containerView);
        // Default params for when the view is added without its own;
        // KeyboardSelectLayout.setKeyboardView supplies explicit RelativeLayout params, which
        // replace these.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSelectList(List<String> list) {
        // A null or empty list is ignored and leaves the existing buttons in place; any other list
        // replaces them all.
        if (list == null || list.isEmpty()) {
            return;
        }
        radioGroup.removeAllViews();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            final String itemText = list.get(i);
            // Copied into finals so each button's listener reports its own index and text, e.g.
            // the third button reports position 2.
            final int position = i;
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setBackgroundResource(R.drawable.btn_input_select_selector);
            radioButton.setButtonDrawable(null);
            // On API 19 and below the button drawable is also cleared by reflection on the
            // superclass's private mButtonDrawable field; if that fails the error is only logged
            // and the button is still added.
            if (Build.VERSION.SDK_INT <= 19) {
                try {
                    Field mButtonDrawable = radioButton.getClass().getSuperclass().getDeclaredField("mButtonDrawable");
                    mButtonDrawable.setAccessible(true);
                    //通过对mButtonDrawable属性的修改，替换CompoundButton的setButtonDrawable的作用
                    mButtonDrawable.set(radioButton, null);
                } catch (Exception e) {
                    Log.e("KeyboardRadioView", "printStackTrace", e);
                }
            }
            radioButton.setPadding(DensityUtils.dip2px(getContext(), 16.0F), 0, DensityUtils.dip2px(getContext(), 16.0F), 0);
            radioButton.setTextSize(14.0F);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioButton.setText(itemText);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, itemText);
                    }
                }
            });
            // Each button is 32dp high and wraps its text plus 16dp side padding, with a 12dp gap
            // before it.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 32.0F));
            layoutParams.setMargins(DensityUtils.dip2px(getContext(), 12.0F), 0, 0, 0);
            radioGroup.addView(radioButton, layoutParams);
        }
    }

    public void setOnItemClick(OnRadioItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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

    /**
     * Receives the zero-based index in the last list passed to setSelectList and the text shown on
     * that button.
     */
    public interface OnRadioItemClickListener {
        void onItemClick(int position, String text);
    }
}
