/*
 * Lazily creates one DefaultGuidService that all callers share, guarded by the class lock.
 */
package com.yy.mobile.guid;

public class GuidManager {
    private static GuidService instance;

    public static synchronized GuidService getInstance() {
        if (instance == null) {
            instance = new DefaultGuidService();
        }
        return instance;
    }
}
