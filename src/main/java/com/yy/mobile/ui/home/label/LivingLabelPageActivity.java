/*
 * Shows a live-label list page: the intent's label name and source become the title and a stored
 * LabelNavItem, and a LivingLabelPageFragment built from that item fills the content area. The
 * same setup runs on first create and again in onNewIntent, which swaps in a new fragment for the
 * new label. The title bar's left button closes the page, tapping its centre refreshes the current
 * fragment, and back on key-down finishes.
 */
package com.yy.mobile.ui.home.label;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.common.ActivityInitializer;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livenav.LabelNavItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;

/**
 * Desc:直播行为标签页
 */
public class LivingLabelPageActivity extends BaseActivity  implements ActivityInitializer {

    /**
     * Intent extra keys for the label name and its source; sources "2" and "3" keep the stored nav
     * info in initTabInfo.
     */
    public final static String EXTRA_TAB_LABEL = "live_tab_label";
    public final static String EXTRA_TAB_FROM = "live_tab_from";
    private SimpleTitleBar titleBar;
    /**
     * Set after each fragment replace so a title tap refreshes the fragment on screen.
     */
    public Refreshable pageFragment;

    public LivingLabelPageActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kd);

        // injectView must run first, since init and setListener both use titleBar.
        injectView();
        init();
        setListener();

    }

    @Override
    protected  void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Stored so later getIntent calls read the new label's extras.
        setIntent(intent);
        Logger2.debug(this,"[zy] LivingLabelPageActivity onNewIntent");
        if (intent != null) {
            String labelname = intent.getStringExtra(EXTRA_TAB_LABEL);
            String from = intent.getStringExtra(EXTRA_TAB_FROM);
            titleBar.setTitlte(labelname);

            LivingLabelPageFragment livingLabelPageFragment = LivingLabelPageFragment.newInstance(initTabInfo(labelname,from));
            // commitAllowingStateLoss lets the swap go through even after the activity state was
            // saved, at the cost of losing it if that state is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.anc,livingLabelPageFragment).commitAllowingStateLoss();
            if (livingLabelPageFragment instanceof Refreshable) {
                pageFragment = livingLabelPageFragment;
            }
        }
    }

    @Override
    public void injectView() {
        titleBar = (SimpleTitleBar)findViewById(R.id.anb);

    }

    @Override
    public void setListener() {
        titleBar.setLeftImageBtn(R.drawable.c9,new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setCenterOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (pageFragment != null) {
                    pageFragment.refresh();
                }
            }
        });
    }

    @Override
    public void init() {
        String labelname = getIntent().getStringExtra(EXTRA_TAB_LABEL);
        String from = getIntent().getStringExtra(EXTRA_TAB_FROM);
        titleBar.setTitlte(labelname);
        LivingLabelPageFragment livingLabelPageFragment = LivingLabelPageFragment.newInstance(initTabInfo(labelname,from));
        getSupportFragmentManager().beginTransaction().replace(R.id.anc,livingLabelPageFragment).commitAllowingStateLoss();
        if (livingLabelPageFragment instanceof Refreshable) {
            pageFragment = livingLabelPageFragment;
        }
    }

    /**
     * Reuses the single LabelNavItem held by the service, overwriting label, tab name and source.
     * For any source other than "2" or "3" both nav infos are replaced with new empty ones, for
     * those two the existing ones are kept, and missing ones are always created. The item is saved
     * and then read back from the service.
     */
    public LabelNavItem initTabInfo(String labelname,String from) {

        LabelNavItem navItem = CoreManager.getCore(LiveNavClient.class).getLabelNavItem();
        if (navItem == null) {
            navItem = new LabelNavItem();
            navItem.label = labelname;
            navItem.tabName = labelname;
            navItem.from = from;
            navItem.liveNavInfo = new LiveNavInfo();
            navItem.subLiveNavItem = new SubNavInfo();
            CoreManager.getCore(LiveNavClient.class).saveLabelNavItem(navItem);
        } else {
            //保存对应列表的tab信息
            navItem.label = labelname;
            navItem.tabName = labelname;
            navItem.from = from;
            //tab（页签）的数据
            if (navItem.liveNavInfo == null) {
                navItem.liveNavInfo = new LiveNavInfo();
            }else {
                if(!(navItem.from.equals("2") || navItem.from.equals("3"))) {//每次点击都更新
                    navItem.liveNavInfo = new LiveNavInfo();
                }
            }

            if(navItem.subLiveNavItem == null ) {
                navItem.subLiveNavItem= new SubNavInfo();
            }else {
                if(!(navItem.from.equals("2") || navItem.from.equals("3"))) {//每次点击都更新
                    navItem.subLiveNavItem = new SubNavInfo();
                }
            }
            CoreManager.getCore(LiveNavClient.class).saveLabelNavItem(navItem);
        }
        return CoreManager.getCore(LiveNavClient.class).getLabelNavItem();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes on key-down; other back actions and all other keys get the default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;

        }
        return result;
    }

}
