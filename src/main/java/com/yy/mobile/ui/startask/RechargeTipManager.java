package com.yy.mobile.ui.startask;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.ICavalierClient;
import com.yy.meplus.R;
import com.yy.mobile.ui.home.ITabId;

/**
 * The recharge tip above the home tabs: shown on the live tab while the recharge task has an award to
 * collect (CavalierCore's onTaskAwardRedDotState). A tap runs the given listener, or else closes the
 * tip until the next award.
 */
public class RechargeTipManager {

    private RelativeLayout container;
    private TextView tipView;
    private boolean hasAward;
    private boolean onLiveTab = true;
    private boolean resumed = true;

    public void init(Activity activity, RelativeLayout container, final View.OnClickListener onTipClick) {
        this.container = container;
        tipView = new TextView(activity);
        tipView.setText(R.string.alq);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xFFFF7A00);
        tipView.setGravity(Gravity.CENTER);
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        tipView.setPadding(pad * 2, pad, pad * 2, pad);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTipClick != null) {
                    onTipClick.onClick(v);
                } else {
                    hasAward = false;
                    update();
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(tipView, params);
        CoreManager.addClient(this);
        update();
    }

    @CoreEvent(coreClientClass = ICavalierClient.class)
    public void onTaskAwardRedDotState(boolean hasAward) {
        this.hasAward = hasAward;
        update();
    }

    public void onTabChanged(String tabId) {
        onLiveTab = ITabId.HomeTabId.LIVE.getId().equals(tabId);
        update();
    }

    public void onResume() {
        resumed = true;
        update();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        CoreManager.removeClient(this);
        if (container != null) {
            container.removeView(tipView);
        }
    }

    private void update() {
        if (tipView != null) {
            tipView.setVisibility(hasAward && onLiveTab && resumed ? View.VISIBLE : View.GONE);
        }
    }
}
