/*
 * Menu screen that opens one of five demo fragments, titled Button, ActionSheet, Tips, Dialog and
 * Toast, in a single container and hides the menu while a demo is shown. All demos share one
 * fragment tag; each show method reuses the tagged fragment when it already has the wanted type
 * and otherwise replaces it with a new one. The title bar's left button hides the visible demo and
 * restores the menu. It finishes the activity only when no demo is visible.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class YYUIShowActivity extends BaseActivity {

    /**
     * Every demo uses this one tag, so findFragmentByTag returns whichever demo was last put in
     * the container, and hideUI and isShowUI act on that fragment.
     */
    public static final String FRAGMENT_TAG = "LAYOUT_UI_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e1);
        // setupListeners must run after setContentView, because it looks up the title bar and menu
        // views in that layout.
        setupListeners();

    }

    /**
     * Kept as a field because both the back listener and every show method reset the title.
     */
    private SimpleTitleBar titleBar;

    private void setupListeners() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);

        titleBar.setTitlte("YYUI");
        // A press while a demo is visible hides it, shows the menu (xo) again and restores the
        // title; a press with nothing visible closes the activity.
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowUI()) {
                    hideUI();
                    findViewById(R.id.xo).setVisibility(View.VISIBLE);
                    titleBar.setTitlte("YYUI");
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.xp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYYUIButtonUI();
            }
        });

        findViewById(R.id.xq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYYUIActionSheetUI();
            }
        });

        findViewById(R.id.xr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYYUIShowTipsUI();
            }
        });

        findViewById(R.id.xs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYYUIDialogUI();
            }
        });

        findViewById(R.id.xt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showYYToastUI();
            }
        });
    }


    public YYUIButtonFragment showYYUIButtonUI() {
        // The menu is hidden before the transaction and only comes back through the left title
        // button.
        findViewById(R.id.xo).setVisibility(View.GONE);
        titleBar.setTitlte("Button");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        // Reuse needs both the shared tag and the matching class; for example, if the tagged
        // fragment is a YYUIToastFragment, a new button fragment is made and the replace below
        // drops the toast one.
        if (null == fragment || !(fragment instanceof YYUIButtonFragment)) {
            fragment = YYUIButtonFragment.newInstance();
        }

        // A reused fragment is already added but may have been hidden by hideUI, so showing it is
        // enough; a new one goes through replace, which also removes any other demo in container
        // xn.
        if (fragment.isAdded()) {
            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // the change can be lost when that state is restored.
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.replace(R.id.xn, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return (YYUIButtonFragment) fragment;
    }

    /**
     * Same steps as showYYUIButtonUI, with the action sheet fragment type and title.
     */
    public YYUIActionSheetFragment showYYUIActionSheetUI() {
        findViewById(R.id.xo).setVisibility(View.GONE);
        titleBar.setTitlte("ActionSheet");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        if (null == fragment || !(fragment instanceof YYUIActionSheetFragment)) {
            fragment = YYUIActionSheetFragment.newInstance();
        }

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.replace(R.id.xn, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return (YYUIActionSheetFragment) fragment;
    }

    /**
     * Same steps as showYYUIButtonUI, with the tips fragment type and title.
     */
    public YYUIShowTipsFragment showYYUIShowTipsUI() {
        findViewById(R.id.xo).setVisibility(View.GONE);
        titleBar.setTitlte("Tips");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        if (null == fragment || !(fragment instanceof YYUIShowTipsFragment)) {
            fragment = YYUIShowTipsFragment.newInstance();
        }

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.replace(R.id.xn, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return (YYUIShowTipsFragment) fragment;
    }

    /**
     * Same steps as showYYUIButtonUI, with the dialog fragment type and title.
     */
    public YYUIDialogUserFragment showYYUIDialogUI() {
        findViewById(R.id.xo).setVisibility(View.GONE);
        titleBar.setTitlte("Dialog");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        if (null == fragment || !(fragment instanceof YYUIDialogUserFragment)) {
            fragment = YYUIDialogUserFragment.newInstance();
        }

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.replace(R.id.xn, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return (YYUIDialogUserFragment) fragment;
    }


    /**
     * Same steps as showYYUIButtonUI, with the toast fragment type and title.
     */
    public YYUIToastFragment showYYToastUI() {
        findViewById(R.id.xo).setVisibility(View.GONE);
        titleBar.setTitlte("Toast");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        if (null == fragment || !(fragment instanceof YYUIToastFragment)) {
            fragment = YYUIToastFragment.newInstance();
        }

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.replace(R.id.xn, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return (YYUIToastFragment) fragment;
    }

    public void hideUI() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // No transaction runs when nothing is tagged or the fragment is already hidden; a hidden
        // fragment stays added, so a later show call for the same type can reuse it.
        if (null != fragment && !fragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public boolean isShowUI() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // True only while a tagged demo exists and is not hidden, which is how the back button
        // decides between hiding and finishing.
        return null != fragment && !fragment.isHidden();
    }
}
