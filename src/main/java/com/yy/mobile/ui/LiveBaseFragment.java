/*
 * Fragment base whose one method swaps a NoMobileLiveDataFragment into the status_layout container
 * of its view, wired to the listener from getNoMobileLiveDataListener.
 */
package com.yy.mobile.ui;

import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.mobilelive.NoMobileLiveDataFragment;
import com.yy.mobile.util.log.Logger2;
import com.garvato.baseapi.R;

public class LiveBaseFragment extends BaseLinkFragment {

    public LiveBaseFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void showNoMobileLivePersonalReplayData(long sid, boolean hasPersonalReplayData) {
        if (checkActivityValid()) {
            if (getView() == null) {
                Logger2.info(this, "jdoe, showNoMobileLivePersonalReplayData view is NULL");
                return;
            }
            View frameLayoutStatus = getView().findViewById(R.id.status_layout);
            // An id of zero or below, such as View.NO_ID, cannot serve as a replace target.
            if (frameLayoutStatus == null || frameLayoutStatus.getId() <= 0) {
                Logger2.info(this, "jdoe, had not set layout id");
                return;
            }

            NoMobileLiveDataFragment fragment = NoMobileLiveDataFragment.newInstance(sid, hasPersonalReplayData);
            fragment.setListener(getNoMobileLiveDataListener());

            // replace drops whatever fragment the container held. commitAllowingStateLoss lets
            // this run after state is saved, and the change may then be lost on restore.
            getChildFragmentManager().beginTransaction().replace(frameLayoutStatus.getId(), fragment, "STATUS_TAG").commitAllowingStateLoss();
        }
    }
}
