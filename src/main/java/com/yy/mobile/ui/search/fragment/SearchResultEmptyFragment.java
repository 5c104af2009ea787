/*
 * Shows a "not found" message for a search keyword. newInstance stores the keyword in the fragment
 * arguments, and onCreateView reads it back to build a coloured hint.
 */
package com.yy.mobile.ui.search.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.util.StringUtils2;

/**
 * 搜索结果为空展示Fragment
 */
public class SearchResultEmptyFragment extends BaseFragment {
    private static final String ARG_KEY = "BUNDLE_KEY";


    /**
     * Keeping the keyword in the arguments bundle lets it survive fragment recreation;
     * onCreateView relies on these arguments being present.
     */
    public static SearchResultEmptyFragment newInstance(String key) {
        SearchResultEmptyFragment fragment = new SearchResultEmptyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.fragment_search_result_empty, container, false);
        Bundle bundle = getArguments();
        String key = bundle.getString(ARG_KEY);
        // Keys longer than 8 characters are cut with a "..." suffix; keys of 8 or fewer characters
        // are shown whole.
        if (key != null && key.length() > 8) {
            key = StringUtils2.truncate(key, 8, "...");
        }
        TextView emptyHint = (TextView) view.findViewById(R.id.search_empty_hint);
        // The keyword is HTML-escaped before it goes into the coloured markup, so characters such
        // as < or & show as typed. A null key prints as the text "null".
        emptyHint.setText(Html.fromHtml(String.format("<font color='#000000'>对不起，没有找到“</font><font color='#fac200'>%s</font><font color='#000000'>”</font>", TextUtils.htmlEncode(String.valueOf(key)))));

        return view;
    }
}
