package com.yy.mobile.ui.social.common;

import com.garvato.core.ServiceLocator;
import com.garvato.core.community.DiscoveryCore;

/**
 * Sets up the community tabs (discover, nearby) once: the discovery list kept from the last
 * answer is read, so the tabs can show it before the server answers.
 */
public class CommunityHelper {
    private static boolean initialized;

    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
            ServiceLocator.getCore(DiscoveryCore.class).init();
        }
    }
}
