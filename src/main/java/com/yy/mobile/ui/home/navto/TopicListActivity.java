/*
 * Hosts a TopicListFragment under a title bar whose left button finishes the activity and whose
 * center tap asks the fragment to refresh when it implements Refreshable.
 */
package com.yy.mobile.ui.home.navto;

import android.os.Bundle;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class TopicListActivity extends BaseActivity {

    private Refreshable refreshable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg);

		SimpleTitleBar simpleTitleBar = (SimpleTitleBar) findViewById(R.id.ang);

		simpleTitleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		simpleTitleBar.setTitlte("专题");

        simpleTitleBar.setCenterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (refreshable != null) {
                    refreshable.refresh();
                }
            }
        });

		TopicListFragment fragment = TopicListFragment.newInstance();

		getSupportFragmentManager().beginTransaction().replace(R.id.anh, fragment).commitAllowingStateLoss();

        // If the fragment is not Refreshable the field stays null and center taps do nothing.
        if (fragment instanceof Refreshable) {
            this.refreshable = (Refreshable) fragment;
        }
	}


}
