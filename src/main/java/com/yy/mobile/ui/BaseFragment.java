package com.yy.mobile.ui;

import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.dialog.DialogManager;

/**
 * Base of the app's full fragments: a {@link BaseLinkFragment} that also uses its screen's dialog
 * manager and login dialog.
 */
public class BaseFragment extends BaseLinkFragment {

    /** The host screen's dialog manager; without a BaseActivity host, a new one. */
    public DialogManager getDialogManager() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getDialogManager();
        }
        return new DialogManager(getContext());
    }

    /** The host screen's link dialog manager (a {@link DialogHost}); without one, a new one. */
    public DialogLinkManager getLinkDialogManager() {
        if (getActivity() instanceof DialogHost) {
            return ((DialogHost) getActivity()).getDialogLinkManager();
        }
        return new DialogLinkManager(getContext());
    }

    public void showLoginDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoginDialog();
        }
    }

    public void hideLoginDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoginDialog();
        }
    }

    public boolean isLoginDialogShow() {
        return getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isLoginDialogShow();
    }
}
