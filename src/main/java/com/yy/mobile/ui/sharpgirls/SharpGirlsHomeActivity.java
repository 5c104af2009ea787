/*
 * Shows a home web page in a WebViewFragment tagged HOME_WEB_TAG, whose URL comes from the intent
 * extra HOME_URL_KEY or from saved state. The fragment is found or created in onResume, which is
 * also where webFragment is set, so back handling depends on onResume having run with a non-empty
 * URL. The on-screen back view and the system back key both go through handleBack. Page events
 * matter here only to turn the custom left button on and off.
 */
package com.yy.mobile.ui.sharpgirls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;

import com.duowan.mobile.utils.CollectionUtils;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.sharpgirl.ISharpTabsClient;

public class SharpGirlsHomeActivity extends BaseActivity {
    public static final String HOME_URL_KEY = "SHARP_HOME_URL";
    public static final String HOME_WEB_TAG = "SHARP_HOME_WEB";
    private View backView;
    private String homeUrl;
    private WebViewFragment webFragment;
    /**
     * Toggled by SET_LEFT_BTN and RESHOW_BACK_BUTTON events; while true, back presses go to the
     * page.
     */
    private boolean customBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ma);
        backView = findViewById(R.id.a85);
        backView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            }
        );
        homeUrl = getIntent().getStringExtra(HOME_URL_KEY);
        // After recreation the saved URL replaces the intent's value.
        if(savedInstanceState != null){
            homeUrl = savedInstanceState.getString(HOME_URL_KEY);
        }
    }

    /**
     * The checks run in order: a custom left button goes to the page first, a load error finishes
     * the activity, a page without injected JS is closed, and only then is the page asked through
     * handleBackAction.
     */
    private void handleBack() {
        Logger2.debug(this, "mBack : onClick");
        if (customBackBtn) {
            webFragment.getApiChanel().sendLeftBackClicked();
        } else if (webFragment.getRecvError()){
            finish();
        } else if(!webFragment.getInserJs()) {
            closePage();
        }else{
            webFragment.handleBackAction(backActionCallback);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void closePage() {
        finish();
    }

    /**
     * Only a Boolean false answer from the page closes the activity; true leaves it open, and any
     * other type is logged.
     */
    private WebViewFragment.AppearanceCallback backActionCallback = new WebViewFragment.AppearanceCallback(this){

        @Override
        protected void onBridgeResult(Object data) {
            Logger2.info(this, "jdoe, handleBackAction data = " + data);
            if (data instanceof Boolean) {
                if (!(Boolean) data) {
                    closePage();
                }
            }else {
                Logger2.error(this, "jdoe, handleBackAction data is not boolean");
            }
        }

        @Override
        public void onTitleChanged(WebView view, String title) {}

        @Override
        public void onHeightChanged(int hei) {}
    };

    @CoreEvent(value= ISharpTabsClient.class)
    public void onSharpInfos(Object data) {
        // Events that arrive while the activity is not resumed are dropped, so a left-button
        // change sent then is lost.
        if (data instanceof ApiChannel.SharpGirlsInfo && isResumed()) {
            handleSharpInfo((ApiChannel.SharpGirlsInfo) data);
        }
    }

    private void handleSharpInfo(ApiChannel.SharpGirlsInfo info) {
        if (info == null) {
            Logger2.error(this, "jdoe, data is NULL");
            return;
        }
        Logger2.info(this, "jdoe, info = " + info);
        dispatchSharpInfo(info);
    }

    private void dispatchSharpInfo(ApiChannel.SharpGirlsInfo info) {
        Logger2.info(this, "jdoe, info = " + info);
        final ApiChannel.SharpGirlsInfo.Type type = info.type;
        if (type == ApiChannel.SharpGirlsInfo.Type.SET_LEFT_BTN) {
            setCustomBackBtn(true);
        }else if (type == ApiChannel.SharpGirlsInfo.Type.RESHOW_BACK_BUTTON) {
            setCustomBackBtn(false);
        }else {
            Logger2.error(this, "jdoe, no type match, info = " + info);
        }
    }

    private void setCustomBackBtn(boolean customBackBtn) {
        Logger2.debug("MORGAN", "SharpGirlsActivity : setCustomBackBtn : customBackBtn = " + customBackBtn);
        this.customBackBtn = customBackBtn;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web fragment is set up only when there is a home URL; otherwise webFragment stays as
        // it was.
        if (!CollectionUtils.isEmpty(homeUrl)){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // After recreation the tagged fragment is reused: attached if detached, added if not
            // added, shown if hidden. If none of these holds, the transaction is never committed.
            Fragment fragment = fm.findFragmentByTag(HOME_WEB_TAG);
            if (fragment == null){
                webFragment = WebViewFragment.newInstance(homeUrl);
                webFragment.setPinkColorBg(true);
                transaction.add(R.id.w6, webFragment, HOME_WEB_TAG).commitAllowingStateLoss();
            }else {
                webFragment = (WebViewFragment) fragment;
                if (fragment.isDetached()) {
                    transaction.attach(fragment).commitAllowingStateLoss();
                }else if(!fragment.isAdded()) {
                    transaction.add(R.id.w6, webFragment, HOME_WEB_TAG).commitAllowingStateLoss();
                }else if(fragment.isHidden()) {
                    transaction.show(webFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(HOME_URL_KEY, homeUrl);
    }
}
