package com.yy.mobile.ui.widget.emoticons;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.mobile.richtext.EmoticonItems;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonAdapter;

import java.util.List;

/**
 * The emoticon panel under an input field: a grid of the emoticons and a delete key ("/{del"), put
 * into the panel view of the screen. A chosen emoticon's code goes into the field at the cursor (or
 * to the item listener given instead of a field), the delete key acts as backspace.
 */
public class EmoticonPanel {

    public static final String DELETE_CODE = "/{del";

    public interface OnEmoticonListener {
        void onEmoticonSelected(String code);
    }

    /** The field's send action (IME "send") with its text. */
    public interface OnSendListener {
        void onSend(String text);
    }

    private final View panel;
    private final EditText editText;
    private final OnEmoticonListener listener;

    public EmoticonPanel(Context context, View panel, OnEmoticonListener listener, EditText editText) {
        this(context, panel, listener, editText, null);
    }

    public EmoticonPanel(Context context, View panel, final OnSendListener listener, final EditText editText) {
        this(context, panel, null, editText, null);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEND) {
                    return false;
                }
                listener.onSend(editText.getText().toString());
                return true;
            }
        });
    }

    public EmoticonPanel(Context context, View panel, OnEmoticonListener listener, EmoticonAdapter.OnItemClickListener itemListener) {
        this(context, panel, listener, null, itemListener);
    }

    private EmoticonPanel(Context context, View panel, OnEmoticonListener listener, EditText editText,
                          final EmoticonAdapter.OnItemClickListener itemListener) {
        this.panel = panel;
        this.editText = editText;
        this.listener = listener;
        List<EmoticonItems.EmoticonItem> items = EmoticonItems.list();
        items.add(new EmoticonItems.EmoticonItem(DELETE_CODE, android.R.drawable.ic_input_delete));
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth((int) (44 * context.getResources().getDisplayMetrics().density));
        grid.setAdapter(new EmoticonAdapter(context, items, new EmoticonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                if (itemListener != null) {
                    itemListener.onItemClick(item);
                } else {
                    input(((EmoticonItems.EmoticonItem) item).getText());
                }
                String code = ((EmoticonItems.EmoticonItem) item).getText();
                if (EmoticonPanel.this.listener != null && !DELETE_CODE.equals(code)) {
                    EmoticonPanel.this.listener.onEmoticonSelected(code);
                }
            }
        }));
        if (panel instanceof ViewGroup) {
            ((ViewGroup) panel).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void input(String code) {
        if (editText == null) {
            return;
        }
        if (DELETE_CODE.equals(code)) {
            editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            editText.getText().insert(Math.max(editText.getSelectionStart(), 0), code);
        }
    }

    public void setPanelVisibility(int visibility) {
        if (panel != null) {
            panel.setVisibility(visibility);
        }
    }

    public int getPanelVisibility() {
        return panel == null ? View.GONE : panel.getVisibility();
    }
}
