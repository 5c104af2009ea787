/*
 * Callback for a LunMai auth result, with success and cache-origin flags.
 */
package com.garvato.core.anchorlunmaiauth;

import com.garvato.core.ICoreClient;

public interface AnchorLunMaiAuthClient extends ICoreClient {

    void onAnchorLunMaiAuth(boolean success, AnchorLunMaiAuthInfo info, boolean fromCache);

}
