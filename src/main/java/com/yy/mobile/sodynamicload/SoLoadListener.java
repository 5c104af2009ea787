package com.yy.mobile.sodynamicload;

import java.util.Map;

/**
 * Receives the reports of the dynamic so loader.
 */
public interface SoLoadListener {
    void onReport(String key, Map<String, String> data);
}
