/*
 * Marker interface for component clients that adds no methods to ICoreClient.
 */
package com.yy.mobile.ui.basicchanneltemplate.uicore;

import com.garvato.core.ICoreClient;

public interface IComponentClient extends ICoreClient {

}
