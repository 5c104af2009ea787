package com.yy.mobile.ui.mobilelive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.common.LoadListenerFragment;

/**
 * Status page of an anchor's live tab when nothing is live; with personal replays the tap leads
 * to them.
 */
public class NoMobileLiveDataFragment extends LoadListenerFragment {

    public static NoMobileLiveDataFragment newInstance(long sid, boolean hasPersonalReplayData) {
        NoMobileLiveDataFragment fragment = new NoMobileLiveDataFragment();
        Bundle args = new Bundle();
        args.putLong("sid", sid);
        args.putBoolean("hasPersonalReplayData", hasPersonalReplayData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean replays = getArguments() != null && getArguments().getBoolean("hasPersonalReplayData");
        return statusView(inflater, container, false, R.drawable.status_icon_no_data,
                getString(replays ? R.string.status_no_live_see_replay : R.string.status_no_live));
    }
}
