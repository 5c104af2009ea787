/*
 * Hosts PublishMomentFragment in the R.id.qr container. The fragment is looked up by tag first, so
 * when the activity is recreated it reuses the fragment the manager restored instead of adding a
 * second one.
 */
package com.yy.mobile.ui.moment.publish;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;

public class PublishMomentActivity extends BaseActivity {
	public PublishMomentActivity() {
		// never runs; only keeps a reference to the Hack class
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cw);
		PublishMomentFragment fragment = (PublishMomentFragment) getSupportFragmentManager().findFragmentByTag("PublishMomentFragment");
		if (fragment == null) {
			fragment = PublishMomentFragment.newInstance();
			// commitAllowingStateLoss lets the commit go through even after the state has been
			// saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.qr, fragment, "PublishMomentFragment").commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
