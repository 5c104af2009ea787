/*
 * Shows the app's licence and service agreement entry page with two links; each link opens its
 * fixed URL through Navigator.openWebPage. The only other control is the title bar back button,
 * which closes the screen.
 */
package com.yy.mobile.ui.login;

import android.os.Bundle;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.Navigator;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger2;

public class PolicyActivity extends BaseActivity {

    /**
     * Public constants, so other code can open the same pages directly.
     */
    public static final String POLICY_URL_1 = "https://m.portal.example/notice/declare-1.html";
    public static final String POLICY_URL_2 = "https://m.portal.example/notice/declare-2.html";

    private static final String TAG = PolicyActivity.class.getSimpleName().toString();

    private SimpleTitleBar titleBar;
    private View firstPolicyView;
    private View secondPolicyView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ls);
        Logger2.debug(TAG, "onCreate()");
        titleBar = (SimpleTitleBar) findViewById(R.id.asl);
        firstPolicyView = findViewById(R.id.asm);
        secondPolicyView = findViewById(R.id.aso);

        titleBar.setTitlte("手机App许可及服务协议");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each view opens its own page; nothing is checked before navigating.
        firstPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Logger2.debug(TAG, "policy one clicked");
                Navigator.openWebPage(PolicyActivity.this, POLICY_URL_1);
            }
        });
        secondPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Logger2.debug(TAG, "policy two clicked");
                Navigator.openWebPage(PolicyActivity.this, POLICY_URL_2);
            }
        });
    }
}
