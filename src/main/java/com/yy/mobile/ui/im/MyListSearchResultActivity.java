/*
 * Activity that sets its layout and, in init, looks up a search button and a clearable text field
 * into fields; no listeners or search behaviour are attached to them here.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.widget.Button;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.EasyClearEditText;

public class MyListSearchResultActivity extends BaseActivity {

    private Button searchButton;
    private EasyClearEditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g7);
        init();
    }

    public void init() {
        searchButton = (Button) findViewById(R.id.a81);
        searchEdit = (EasyClearEditText) findViewById(R.id.pz);
    }
}
