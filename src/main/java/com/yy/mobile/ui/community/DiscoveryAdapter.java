package com.yy.mobile.ui.community;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.community.entity.DiscoveryItem;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the discovery list, one title each; a tap opens the entry's page.
 */
public class DiscoveryAdapter extends BaseAdapter {
    private final Context context;
    private final List<DiscoveryItem> items = new ArrayList<>();

    public DiscoveryAdapter(Context context) {
        this.context = context;
    }

    /** The list of an answer; isCache: the copy kept from the last answer. */
    public void setData(List<DiscoveryItem> data, boolean isCache) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /** Puts the item at position (at the end when past it); replace: in place of the item there. */
    public void addItem(DiscoveryItem item, int position, boolean replace) {
        if (item == null) {
            return;
        }
        int at = Math.max(0, Math.min(position, items.size()));
        if (replace && at < items.size()) {
            items.set(at, item);
        } else {
            items.add(at, item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DiscoveryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final DiscoveryItem item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.url)) {
                    NavigationUtils.toJSSupportedWebView(context, item.url, item.title);
                }
            }
        });
        return convertView;
    }
}
