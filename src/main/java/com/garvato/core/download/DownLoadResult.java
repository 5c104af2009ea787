/*
 * Two-valued download outcome, error or DownloadSuccess, handed to onDownLoadResult listeners.
 */
package com.garvato.core.download;

import com.dodola.rocoo.Hack;

public enum DownLoadResult {
    error, DownloadSuccess;

    DownLoadResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
