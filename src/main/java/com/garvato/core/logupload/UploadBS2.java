package com.garvato.core.logupload;

import java.io.File;

/** The BS2 file store's upload. */
public final class UploadBS2 {

    private UploadBS2() {
    }

    /** One upload: what was asked for, the file sent and the state reached. */
    public static class UploadBody {
        public UploadRequestInfo requestInfo;
        public UploadBS2Info info;
        public File file;
    }
}
