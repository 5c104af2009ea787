package com.yy.mobile.ui.widget.emoticons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yy.mobile.richtext.EmoticonItems;

import java.util.List;

/**
 * The emoticons of the panel's grid, one image each; a tap hands the item to the listener.
 */
public class EmoticonAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(Object item);
    }

    private final Context context;
    private final List<EmoticonItems.EmoticonItem> items;
    private final OnItemClickListener listener;
    private final int size;

    public EmoticonAdapter(Context context, List<EmoticonItems.EmoticonItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.size = (int) (36 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EmoticonItems.EmoticonItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        final EmoticonItems.EmoticonItem item = getItem(position);
        view.setImageResource(item.resId);
        view.setContentDescription(item.getText());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        return view;
    }
}
