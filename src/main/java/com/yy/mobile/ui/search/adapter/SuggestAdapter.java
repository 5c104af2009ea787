package com.yy.mobile.ui.search.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.search.SearchActivity;
import com.yy.mobile.ui.search.fragment.SearchFragment;
import com.yy.mobile.ui.search.model.MatchItem;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想列表：联想词（点击即搜索它）、匹配的频道（点击进入）、游戏标签（点击打开其链接）和分隔行。
 */
public class SuggestAdapter extends BaseAdapter {
    private final SearchFragment fragment;
    private final List<MatchItem> items = new ArrayList<>();
    private String keyword;

    public SuggestAdapter(SearchFragment fragment) {
        this.fragment = fragment;
    }

    public void setData(String keyword, List<MatchItem> list) {
        this.keyword = keyword;
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MatchItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType == SearchFragment.MATCH_TYPE_SEPARATOR ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final MatchItem item = items.get(position);
        if (item.itemType == SearchFragment.MATCH_TYPE_SEPARATOR) {
            return convertView != null ? convertView : inflater.inflate(R.layout.search_separator_item, parent, false);
        }
        View view = convertView != null ? convertView : inflater.inflate(R.layout.search_result_item, parent, false);
        TextView title = (TextView) view.findViewById(R.id.result_title);
        TextView desc = (TextView) view.findViewById(R.id.result_desc);
        title.setText(StringUtils2.highlight(item.title, keyword, Color.parseColor("#fac200")));
        desc.setText(item.itemType == SearchFragment.MATCH_TYPE_CHANNEL ? String.valueOf(item.topAsid) : "");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.itemType == SearchFragment.MATCH_TYPE_CHANNEL) {
                    NavigationUtils.toChannel(v.getContext(), item.topCid, item.subCid, "search");
                } else if (item.itemType == SearchFragment.MATCH_TYPE_GAME) {
                    NavigationUtils.handleLink(v.getContext(), item.url, false);
                } else {
                    fragment.setEditText(item.title);
                    fragment.goSearch(item.title, SearchActivity.DEFAULT_SEARCH_TYPE);
                }
            }
        });
        return view;
    }
}
