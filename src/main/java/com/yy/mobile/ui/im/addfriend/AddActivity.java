package com.yy.mobile.ui.im.addfriend;

import android.os.Bundle;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

/**
 * Adding a friend or joining a group by number (extras "id": "添加好友" or "添加群组", "yy": a number
 * to search at once): hosts the add search page.
 */
public class AddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dy);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte(getIntent().getStringExtra("id"));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rf, MySearchAddFragment.getInstance(getIntent().getExtras()))
                    .commitAllowingStateLoss();
        }
    }
}
