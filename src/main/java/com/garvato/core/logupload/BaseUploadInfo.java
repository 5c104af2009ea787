package com.garvato.core.logupload;

import java.io.Serializable;

/**
 * What an upload sends: the file (path and name), where it went (host, zone, the chunk server), whether
 * it is kept for resuming, and its kind.
 */
public class BaseUploadInfo implements IUploadInfo, Serializable {
    public String mUpload_Path = "";
    public String mUpload_Name = "";
    public String mUpload_Host = "";
    public String mUpload_Zone = "";
    public String mUpload_ChunkIp = "";
    public boolean mIsPersisted = true;
    public UploadType mUploadType = UploadType.LOG;
}
