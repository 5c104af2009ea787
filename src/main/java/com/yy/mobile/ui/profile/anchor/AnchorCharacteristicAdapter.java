package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.meplus.R;

import java.util.List;
import java.util.Map;

/** The anchor styles to pick from: "itemTextName" shown, "itemSelect" "1" marks the chosen one. */
public class AnchorCharacteristicAdapter extends BaseAdapter {

    private final Context context;
    private final List<Map<String, String>> data;

    public AnchorCharacteristicAdapter(Context context, List<Map<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    public List<Map<String, String>> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_anchor_style, parent, false);
        }
        Map<String, String> item = getItem(position);
        ((TextView) convertView.findViewById(R.id.anchor_style_name)).setText(item.get("itemTextName"));
        convertView.findViewById(R.id.anchor_style_check)
                .setVisibility("1".equals(item.get("itemSelect")) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
