/*
 * Callback contract that tells a core client about new layout margins and size.
 */
package com.yy.mobile.ui.basicchanneltemplate.uicore;

import com.garvato.core.ICoreClient;

public interface IBasicComponentClient extends ICoreClient {

    void onLayoutSizeChanged(int leftMargin, int rightMargin, int width, int height);

}
