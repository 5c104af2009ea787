/*
 * Holds the mutable, serializable state of one log upload: the target bucket, zone and host, the
 * upload id and chunk, feedback details, timings, progress, and the host and IP used at each
 * request stage. Callers set all fields directly, since they are public. Only the three time
 * strings take part in equality and hashing. Two records for different files that have identical
 * start, end and current times therefore compare equal.
 */
package com.garvato.core.logupload;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class UploadBS2Info implements Serializable {
    public String contentType;
    public String token;
    public String bucketname;
    public String zone;
    public String host;
    public String filename;
    public String uploadid;
    public long chunk;
    public String url;
    public boolean isFeedBack = false;
    public String feedbackMsg;
    public String contactInfo;
    public String imagePath;
    public String appId;
    public String uploadFilePath;
    /**
     * The start, end and current times default to empty strings rather than null. equals and
     * hashCode rely on this, because they call methods on these three fields.
     */
    public String uploadStartTime = "";
    public String uploadEndTime = "";
    public int uploadState;
    public String uploadProgroess;
    public long uploadedSize;
    public long uploadSumSize = 0;
    public String uploadSessionid;
    public String getStateHost;
    public String getStateIp;
    public String getUploadidHost;
    public String getUploadidIp;
    public String uploadChunkHost;
    public String uploadChunkIp;
    public long uploadCost = 0;
    public long uploadTimes = 0;
    public long compressTime = 0;
    public String uploadCurrentTime = "";

    @Override
    public String toString() {
        return "UploadBS2Info{" +
                "contentType='" + contentType + '\'' +
                ", token='" + token + '\'' +
                ", bucketname='" + bucketname + '\'' +
                ", zone='" + zone + '\'' +
                ", host='" + host + '\'' +
                ", filename='" + filename + '\'' +
                ", uploadid='" + uploadid + '\'' +
                ", chunk=" + chunk +
                ", url='" + url + '\'' +
                ", isFeedBack=" + isFeedBack +
                ", feedbackMsg='" + feedbackMsg + '\'' +
                ", contactInfo='" + contactInfo + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", appId='" + appId + '\'' +
                ", uploadFilePath='" + uploadFilePath + '\'' +
                ", uploadStartTime='" + uploadStartTime + '\'' +
                ", uploadEndTime='" + uploadEndTime + '\'' +
                ", uploadState=" + uploadState +
                ", uploadProgroess='" + uploadProgroess + '\'' +
                ", uploadedSize=" + uploadedSize +
                ", uploadSumSize=" + uploadSumSize +
                ", uploadSessionid='" + uploadSessionid + '\'' +
                ", getStateHost='" + getStateHost + '\'' +
                ", getStateIp='" + getStateIp + '\'' +
                ", getUploadidHost='" + getUploadidHost + '\'' +
                ", getUploadidIp='" + getUploadidIp + '\'' +
                ", uploadChunkHost='" + uploadChunkHost + '\'' +
                ", uploadChunkIp='" + uploadChunkIp + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes +
                ", compressTime=" + compressTime +
                ", uploadCurrentTime='" + uploadCurrentTime + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadBS2Info that = (UploadBS2Info) o;

        // Identity is the triple of start, end and current time, and every other field, such as
        // token or uploadid, is ignored. A null uploadStartTime on this object throws
        // NullPointerException here.
        return uploadStartTime.equals(that.uploadStartTime) && uploadEndTime.equals(that.uploadEndTime) && uploadCurrentTime.equals(that.uploadCurrentTime);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals uses, with the usual 31 multiplier, so equal
        // objects always get equal hashes. A null in any of the three throws here.
        int result = uploadStartTime.hashCode();
        result = 31 * result + uploadEndTime.hashCode();
        result = 31 * result + uploadCurrentTime.hashCode();
        return result;
    }

    public UploadBS2Info(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves both time strings at their empty defaults, so equality and hashing still work.
     */
    public UploadBS2Info(int uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * Passing null for either time replaces the empty default, and hashCode then throws.
     */
    public UploadBS2Info(String uploadStartTime, String uploadEndTime) {
        this.uploadStartTime = uploadStartTime;
        this.uploadEndTime = uploadEndTime;
    }
}
