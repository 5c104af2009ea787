package com.yy.mobile.ui.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.live.livenav.LiveNavInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the live tab's nav grid panel: one nav name each.
 */
public class NavGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<LiveNavInfo> navs = new ArrayList<>();

    public NavGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LiveNavInfo> data) {
        navs.clear();
        if (data != null) {
            navs.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return navs.size();
    }

    @Override
    public Object getItem(int position) {
        return navs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setText(navs.get(position).name);
        return cell;
    }
}
