package com.yy.mobile.ui.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModelAnchor;
import com.garvato.core.search.model.SearchResultModelEmpty;
import com.garvato.core.search.model.SearchResultModelSeparator;
import com.garvato.core.search.model.SearchResultModelTopic;
import com.yy.meplus.R;
import com.yy.mobile.ui.search.fragment.SearchFragment;
import com.yy.mobile.ui.search.presenter.SearchPresenter;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐内容与搜索结果的列表：分隔行，主播行（点击进入直播间），话题行（点击打开话题页）。
 * 结果页签里名称中的关键字高亮；搜索主页的推荐内容不高亮。
 */
public class RecommendAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_SEPARATOR = 0;
    private static final int VIEW_TYPE_ROW = 1;

    private final List<BaseSearchResultModel> items = new ArrayList<>();
    private SearchPresenter presenter;

    public RecommendAdapter withPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    public void setItems(List<BaseSearchResultModel> models) {
        items.clear();
        if (models != null) {
            items.addAll(models);
        }
        notifyDataSetChanged();
    }

    /** Drops the rows that stand for "no result". */
    public void clearEmptyView() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof SearchResultModelEmpty) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseSearchResultModel getItem(int position) {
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
        return items.get(position) instanceof SearchResultModelSeparator ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (getItemViewType(position) == VIEW_TYPE_SEPARATOR) {
            return convertView != null ? convertView : inflater.inflate(R.layout.search_separator_item, parent, false);
        }
        View view = convertView != null ? convertView : inflater.inflate(R.layout.search_result_item, parent, false);
        TextView title = (TextView) view.findViewById(R.id.result_title);
        TextView desc = (TextView) view.findViewById(R.id.result_desc);
        final BaseSearchResultModel model = items.get(position);
        String name = "";
        String sub = "";
        if (model instanceof SearchResultModelAnchor) {
            name = ((SearchResultModelAnchor) model).name;
            sub = ((SearchResultModelAnchor) model).liveOn == 1 ? parent.getContext().getString(R.string.search_living) : "";
        } else if (model instanceof SearchResultModelTopic) {
            name = ((SearchResultModelTopic) model).name;
            sub = ((SearchResultModelTopic) model).description;
        }
        boolean highlight = presenter != null && presenter.getSearchType() != SearchFragment.SEARCH_TYPE_NONE;
        title.setText(highlight ? StringUtils2.highlightKeyword(name, presenter.getSearchKey()) : name);
        desc.setText(sub);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model instanceof SearchResultModelAnchor) {
                    SearchResultModelAnchor anchor = (SearchResultModelAnchor) model;
                    NavigationUtils.toChannel(v.getContext(), anchor.entLiveSid, anchor.entLiveSsid, "search");
                } else if (model instanceof SearchResultModelTopic) {
                    NavigationUtils.handleLink(v.getContext(), ((SearchResultModelTopic) model).mobileurl, false);
                }
            }
        });
        return view;
    }
}
