package com.yy.mobile.ui.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A grid of choices of which one is selected (the recharge page's ways and amounts). */
abstract class RechargeGridAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> items = new ArrayList<>();
    private int selectedIndex = -1;

    RechargeGridAdapter(Context context, List<T> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public T getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** An index outside the list selects nothing. */
    public void setSelectedIndex(int index) {
        selectedIndex = index >= 0 && index < items.size() ? index : -1;
    }

    public T getSelectedItem() {
        return getItemAt(selectedIndex);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract String textOf(T item);

    protected boolean isEnabled(T item) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        T item = getItemAt(position);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(textOf(item));
        boolean selected = position == selectedIndex;
        view.setSelected(selected);
        view.setEnabled(isEnabled(item));
        view.setTextColor(!isEnabled(item) ? Color.GRAY : selected ? Color.WHITE : Color.BLACK);
        view.setBackgroundColor(selected ? 0xFFFF8A00 : 0xFFF2F2F2);
        return view;
    }
}
