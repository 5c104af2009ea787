package com.yy.mobile.ui.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.model.store.state.ImGroupItem;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

/** The rows of my groups: logo, name and number. */
public class MyGroupListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImGroupItem> items = new ArrayList<>();

    public MyGroupListAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(List<ImGroupInfo> groups) {
        items.clear();
        if (groups != null) {
            for (ImGroupInfo info : groups) {
                items.add(new ImGroupItem(info));
            }
        }
    }

    public ImGroupItem getGroupItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void release() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImGroupItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_im_row, parent, false);
        }
        ImGroupItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.im_row_title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.im_row_text)).setText(String.valueOf(item.getInfo().aliasId));
        ((TextView) convertView.findViewById(R.id.im_row_time)).setText("");
        ImageLoader.getInstance().loadImage(item.getInfo().logoUrl,
                (RecycleImageView) convertView.findViewById(R.id.im_row_icon), ImageOptions.iconOptions(), R.drawable.nq);
        return convertView;
    }
}
