package com.yy.mobile.ui.widget.dialog;

/**
 * One entry of an action sheet or bottom menu: its text, its style and what a tap does.
 */
public class ActionSheetItem {

    /** Plain entry. */
    public static final int TYPE_NORMAL = 0;
    /** Highlighted entry. */
    public static final int TYPE_HIGHLIGHT = 1;
    /** Entry that deletes or ends something, drawn in red. */
    public static final int TYPE_WARNING = 2;

    public interface ActionSheetItemListener {
        void onClick();
    }

    public String text;
    public int type;
    public ActionSheetItemListener listener;

    public ActionSheetItem(String text, ActionSheetItemListener listener) {
        this(text, TYPE_NORMAL, listener);
    }

    public ActionSheetItem(String text, int type, ActionSheetItemListener listener) {
        this.text = text;
        this.type = type;
        this.listener = listener;
    }
}
