package com.yy.mobile.ui.moment.detail;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.garvato.core.moment.MomentInfo;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailFragmentContainer;

/**
 * The detail list below the moment's body and tab headers: one row, which holds the
 * {@link MomentDetailFragmentContainer} with the forwards, comments and likes tabs. The row is made
 * once and kept, so the container stays while the list scrolls.
 */
public class MomentDetailAdapter extends BaseAdapter {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final MomentInfo momentInfo;
    private FrameLayout row;

    public MomentDetailAdapter(Context context, FragmentManager fragmentManager, MomentInfo momentInfo) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.momentInfo = momentInfo;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return momentInfo;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (row == null) {
            row = new FrameLayout(context);
            row.setId(View.generateViewId());
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            fragmentManager.beginTransaction().replace(row.getId(), MomentDetailFragmentContainer.newInstance(momentInfo),
                    MomentDetailFragmentContainer.TAG).commitAllowingStateLoss();
        }
        return row;
    }
}
