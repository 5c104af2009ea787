/*
 * Shows the preview screen: it hosts a PreviewFragment under a title bar and can open a popup grid
 * of navigation categories over it. The left title button closes the screen, and a tap on the
 * centre title asks the fragment to refresh. The right button opens or closes the popup, and it is
 * only added when the intent's expand id is not -100. The popup is rebuilt on each opening from
 * the list that LiveNavClient returns, four cells to a row. Tapping any category other than the
 * current one hides the popup and makes that category the current nav in LiveNavClient.
 */
package com.yy.mobile.ui.home.navto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.HomeTimeUtil;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity{

    /**
     * Intent extra read as an int; when the key or all extras are missing the value is -1, and
     * -100 leaves out the popup button.
     */
    public static final String EXTRA_EXPAND_ID = "expand_id";
    private LinearLayout navContainer;
    private View popupMask;
    private View popupDismissView;
    /**
     * Kept only as a Refreshable so the centre title tap can ask it to reload; it stays null until
     * onCreate attaches the fragment.
     */
    private Refreshable previewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg);
        popupMask = findViewById(R.id.ani);
        navContainer = (LinearLayout) findViewById(R.id.anj);
        popupDismissView = findViewById(R.id.ank);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so -1 covers that case as well as
        // a missing key.
        int expandId = bundle != null ? bundle.getInt(EXTRA_EXPAND_ID, -1) : -1;

        final SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ang);
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
            // An expand id of -100 leaves the title bar without a right button, so the category
            // popup cannot be opened.
            if(expandId != -100){
            	titleBar.setRightImageBtn(R.drawable.k3,new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (popupMask != null) {
                            // The mask's visibility works as the open flag: when hidden the grid
                            // is built and shown, and when shown the mask and dismiss view are
                            // hidden together.
                            if (popupMask.getVisibility() != View.VISIBLE) {
                                setPopupNavData();
                            } else {
                                popupMask.setVisibility(View.GONE);
                                popupDismissView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

        titleBar.setCenterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previewFragment != null){
                    previewFragment.refresh();
                }
            }
        });
        titleBar.setTitlte("预告");

        // This local shadows the field of the same name; the field is set only by the instanceof
        // check below.
        PreviewFragment previewFragment  = PreviewFragment.newInstance(expandId);
        // commitAllowingStateLoss lets the replace go through even if the activity's state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.anh,previewFragment).commitAllowingStateLoss();
        if (previewFragment instanceof Refreshable){
            this.previewFragment = previewFragment;
        }
    }
    
    /**
     * 设置弹出的导航数据
     */
    public void setPopupNavData() {
        if (navContainer != null) {
            // Clearing first makes each opening rebuild the grid from the current list instead of
            // adding cells after the old ones.
            navContainer.removeAllViews();
            popupMask.setVisibility(View.VISIBLE);
            popupDismissView.setVisibility(View.VISIBLE);
            // Tapping outside the grid closes the popup in the same way as the right button.
            popupDismissView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    popupMask.setVisibility(View.GONE);
                    popupDismissView.setVisibility(View.GONE);
                }
            });
            ArrayList<String> navList = ServiceLocator.getCore(LiveNavClient.class).getPreviewNavList();
            if (!StringUtils.isListEmpty(navList)) {
                LinearLayout lineLayout = null;
                for (int i = 0; i < navList.size(); i++) {
                    // Position within the row, e.g. item 5 gives 1, the second cell of the second
                    // row, and item 4 starts a new row.
                    int modIndex = (i % 4);
                    // A row is inflated only at each multiple of four, so lineLayout is already
                    // set when cells 1 to 3 are filled; cells after the list's last item keep
                    // whatever state the row layout inflates with.
                    if (modIndex == 0) {
                        // 每行4列
                        lineLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                                R.layout.fz, null);
                        navContainer.addView(lineLayout);
                    }
                    TextView textView = null;
                    if (modIndex == 0) {
                        textView = (TextView) lineLayout.findViewById(R.id.a7b);
                    } else if (modIndex == 1) {
                        textView = (TextView) lineLayout.findViewById(R.id.a7c);
                    } else if (modIndex == 2) {
                        textView = (TextView) lineLayout.findViewById(R.id.a7d);
                    } else {
                        textView = (TextView) lineLayout.findViewById(R.id.a7e);
                    }
                    final String navName = navList.get(i);
                    textView.setClickable(true);
                    textView.setVisibility(View.VISIBLE);
                    // The "All" entry gets a fixed label; other names go through
                    // HomeTimeUtil.formatNavName.
                    if (navName!=null && navName.equals("All")) {
                        textView.setText("全部类型");
                    } else {
                        textView.setText(HomeTimeUtil.formatNavName(navName));
                    }

                    // The current nav is read again for every item; a matching cell gets the
                    // selected background, is disabled and gets no listener, so tapping it does
                    // nothing.
                    String currentNav = ServiceLocator.getCore(LiveNavClient.class).getCurrentNav();
                    if (navName!=null && navName.equals(currentNav)) {
                        textView.setBackgroundResource(R.drawable.mf);
                        textView.setEnabled(false);
                    } else {
                        textView.setBackgroundResource(R.drawable.z);
                        textView.setEnabled(true);
                        textView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                popupMask.setVisibility(View.GONE);
                                popupDismissView.setVisibility(View.GONE);
                                // The popup is hidden before the new nav is set; navName is
                                // captured per cell, so each listener sets its own category.
                                ServiceLocator.getCore(LiveNavClient.class).setCurrentNav(navName);
                            }
                        });
                    }
                }
            }
            // The statistic event is reported on every opening, even when the nav list is empty.
            ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(),"50012",
                    "0002");
        }
    }
}
