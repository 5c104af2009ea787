package com.yy.mobile.ui.setting.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.meplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the log file, one row each: the plain pages, or the pages of a search with their
 * matches marked.
 */
public class LogAdapter extends BaseAdapter {

    private final Context context;
    private final List<CharSequence> pages = new ArrayList<>();

    public LogAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        setPages(data);
    }

    public void setSpannableData(List<? extends CharSequence> data) {
        setPages(data);
    }

    private void setPages(List<? extends CharSequence> data) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_page, parent, false);
        }
        ((TextView) convertView).setText(pages.get(position));
        return convertView;
    }
}
