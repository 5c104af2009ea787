// Stands in for UploadImCommon of the push IM SDK (not served): the kinds of file the IM uploader sends.
package com.push.duowan.mobile.im.im;

public class UploadImCommon {
    public enum MediaType {
        SCREEN_SHOT
    }
}
