package com.yy.mobile.ui.home.label;

import android.app.Activity;

import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.yy.mobile.ui.home.HomeListAdapter;

import java.util.ArrayList;

/**
 * The rows of a label page: the home list's rows, for the label's nav.
 */
public class LabelPageAdapter extends HomeListAdapter {

    public LabelPageAdapter(Activity activity) {
        super(activity, null, null);
    }

    public void setNavInfo(LiveNavInfo navInfo, SubNavInfo subNavInfo) {
        setNavInfo(navInfo, subNavInfo, "LivingLabelPageFragment");
    }

    public void clearData() {
        setData(new ArrayList<com.garvato.core.live.livedata.HomeListItem>(), true);
    }
}
