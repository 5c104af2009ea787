/*
 * Describes one log-upload request. It combines fields inherited from BaseUploadInfo (path, name,
 * zone, host and chunk IP) with the upload id, log type, session, time range, feedback details and
 * upload statistics. Each constructor fills a different subset: a time range with a session, a
 * local file path, a full record with server placement and metrics, or a feedback submission with
 * its times. The two path-taking constructors derive mUpload_FileName from the path. They copy it
 * into the inherited mUpload_Name only when it is not blank, so a blank result leaves the
 * inherited name as it was.
 */
package com.garvato.core.logupload;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.valid.ValidUtils;

import java.io.Serializable;

public class UploadRequestInfo extends BaseUploadInfo implements Serializable {
    /**
     * bs分分配的id
     */
    public String mUpload_Id = "";
    /**
     * 日志类型
     */
    public String mUpload_Type = "";

    /**
     * session id
     */
    public String mUpload_Sessionid = "";

    /**
     * 上传开始时间
     */
    public String mUpload_StartTime = "";

    /**
     * 上传结束时间
     */
    public String mUpload_EndTime = "";

    /**
     * 文件名称
     */
    public String mUpload_FileName = "";

    /**
     * 是否反馈
     */
    public boolean mIsFeedBack = false;

    /**
     * 用户反馈的消息
     */
    public String mFeedbackMsg = "";

    /**
     * 联系方式
     */
    public String mContactInfo = "";

    /**
     * 图片路径
     */
    public String mImagePath = "";
    /**
     * 本地app id
     */
    public String mAppId = "";

    /**
     * These statistics have no initializers. They stay 0, or null for uploadCurrentTime, unless a
     * constructor sets them; only the full constructor sets filesize and compressTime.
     */
    public long uploadCost;
    public long uploadTimes;
    public long compressTime;
    public long filesize;
    public String uploadCurrentTime;

    @Override
    public String toString() {
        // Leaves out contact info, image path, compressTime, filesize and uploadCurrentTime, so
        // two requests that differ only in those fields print the same.
        return "UploadRequestInfo{" +
                "mUpload_Id='" + mUpload_Id + '\'' +
                ", mUpload_Type='" + mUpload_Type + '\'' +
                ", mUpload_Sessionid='" + mUpload_Sessionid + '\'' +
                ", mUpload_StartTime='" + mUpload_StartTime + '\'' +
                ", mUpload_EndTime='" + mUpload_EndTime + '\'' +
                ", mUpload_FileName='" + mUpload_FileName + '\'' +
                ", mIsFeedBack=" + mIsFeedBack +
                ", mFeedbackMsg='" + mFeedbackMsg + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes +
                "} ";
    }

    /**
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param sessionid sessionid
     */
    public UploadRequestInfo(String startTime, String endTime, String sessionid) {
        // Sets no path, so mUpload_FileName stays empty and the inherited name is untouched.
        this.mUpload_StartTime = startTime;
        this.mUpload_EndTime = endTime;
        this.mUpload_Sessionid = sessionid;
    }

    /**
     * @param filePath 路径
     * @param sessionid sesionid
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public UploadRequestInfo(String filePath, String sessionid, String startTime, String endTime) {
        this.mUpload_Path = filePath;
        this.mUpload_Sessionid = sessionid;
        this.mUpload_StartTime = startTime;
        this.mUpload_EndTime = endTime;

        // The name is derived only after mUpload_Path is assigned, since getFileName reads that
        // field.
        mUpload_FileName = FileUtil.getFileName(this.mUpload_Path);
        if (!ValidUtils.isBlank(mUpload_FileName)) {
            mUpload_Name = mUpload_FileName;
        }
    }

    /**
     * Used once the upload id and server placement are known. The ip argument is stored as the
     * inherited chunk IP, and the image path is not set here.
     */
    public UploadRequestInfo(String filePath, String id, String host, String zone,
                             String ip, String sessionid, String startTime, String endTime, boolean isFeedBack,
                             String feedbackMsg, String contactInfo, String appid
            , long uploadCost, long uploadTimes, long compressTime, long filesize, String uploadCurrentTime) {
        this.mUpload_Path = filePath;
        this.mUpload_Id = id;
        this.mUpload_Sessionid = sessionid;
        this.mUpload_StartTime = startTime;
        this.mUpload_EndTime = endTime;
        this.mUpload_Zone = zone;
        this.mUpload_Host = host;
        this.mUpload_ChunkIp = ip;

        mUpload_FileName = FileUtil.getFileName(this.mUpload_Path);
        if (!ValidUtils.isBlank(mUpload_FileName)) {
            mUpload_Name = mUpload_FileName;
        }

        mIsFeedBack = isFeedBack;
        mFeedbackMsg = feedbackMsg;
        mContactInfo = contactInfo;
        mAppId = appid;

        this.uploadCost = uploadCost;
        this.uploadTimes = uploadTimes;
        this.compressTime = compressTime;
        this.filesize = filesize;
        this.uploadCurrentTime = uploadCurrentTime;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * No path or session is given, so mUpload_FileName and mUpload_Sessionid keep their empty
     * defaults. currentTime fills uploadCurrentTime, and the numeric statistics stay 0.
     */
    public UploadRequestInfo(String uploadStartTime, String uploadEndTime, boolean isFeedback, String feedbackMsg, String appId, String currentTime, String contactInfo, String imagePath) {
        this.mUpload_StartTime = uploadStartTime;
        this.mUpload_EndTime = uploadEndTime;
        this.mIsFeedBack = isFeedback;
        this.mFeedbackMsg = feedbackMsg;
        this.mContactInfo = contactInfo;
        this.mImagePath = imagePath;
        this.mAppId = appId;
        this.uploadCurrentTime = currentTime;
    }
}
