/*
 * Holds only the UploadType enum naming what an upload carries.
 */
package com.garvato.core.logupload;

public interface IUploadInfo {

    public enum UploadType {
        LOG,//上传日志
        FIFE,//上传fife
    }
}
