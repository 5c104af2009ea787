package com.yy.mobile.ui.search;

import android.os.Bundle;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.search.fragment.SearchFragment;

/**
 * 搜索页：放SearchFragment；返回键先交给它（从结果或联想面板回到历史面板）。
 */
public class SearchActivity extends BaseActivity {
    /** 默认打开的结果页签：全部。 */
    public static final int DEFAULT_SEARCH_TYPE = 1;

    private SearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchFragment = SearchFragment.getInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, searchFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (searchFragment != null && searchFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
