/*
 * Builds DownloadRequest objects from a DownloadTaskInfo, returning null when the task lacks a
 * url, path or filename. create uses the URL as given. createWithHost swaps the URL's host for
 * another address and sends the original host in a Host header. Both then call applyOptions, which
 * copies resume size, ETag mode and optional Referer, Cookie and User-Agent headers onto the
 * request.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadFileUtils;
import com.yy.mobile.util.StringUtils;

import java.io.File;

public class DownloadRequestFactory {
    private static boolean isValid(DownloadTaskInfo info) {
        if (info != null) {
            java.lang.String url = (info.getString("url"));
            java.lang.String path = (info.getString("path"));
            java.lang.String name = (info.getString("filename"));
            // All three fields must be non-empty; the target file is path/filename.
            return (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(path) && !StringUtils.isEmpty(name));
        }
        return false;
    }

    public static DownloadRequest createWithHost(DownloadTaskInfo info, java.lang.String host) {
        DownloadRequest request = null;
        // Returns null if the task is invalid, host is empty or no host can be taken from the URL.
        if (isValid(info) && !StringUtils.isEmpty(host)) {
            java.lang.String url = (info.getString("url"));
            java.lang.String oldHost = DownloadFileUtils.getHost(url);
            if (StringUtils.isEmpty(oldHost)) {
                return request;
            }
            File downFile = new File((info.getString("path")), (info.getString("filename")));
            int hostStart = url.indexOf("://");
            int hostIdx = url.indexOf(oldHost, hostStart < 0 ? 0 : hostStart + 3);
            java.lang.String urlNew = hostIdx < 0 ? url : url.substring(0, hostIdx) + host + url.substring(hostIdx + oldHost.length());
            // A ctrans value of 1 selects the resumable stack; any other value rewrites the file
            // from the start.
            boolean isBreakPoint = (info.getInt("ctrans") == 1);
            request = new DownloadRequest(urlNew, downFile.getPath(), isBreakPoint);
            applyOptions(info, request);
            request.getHeaders().put("Host", oldHost);
        }
        return request;
    }

    public static DownloadRequest create(DownloadTaskInfo info) {
        DownloadRequest request = null;
        if (isValid(info)) {
            java.lang.String url = (info.getString("url"));
            File downFile = new File((info.getString("path")), (info.getString("filename")));
            boolean isBreakPoint = (info.getInt("ctrans") == 1);
            request = new DownloadRequest(url, downFile.getPath(), isBreakPoint);
            applyOptions(info, request);
        }
        return request;
    }

    private static void applyOptions(DownloadTaskInfo info, DownloadRequest request) {
        boolean isBreakPoint = (info.getInt("ctrans") == 1);
        long cursize = info.getLong("cursize");
        // The stored cursize is passed on only for resumable tasks and only when positive; the
        // request still caps it at the temp file length.
        if (isBreakPoint && cursize > 0) {
            request.setResumeSize(cursize);
        }

        java.lang.String etagKey = (info.getString("etagkey"));
        // Any etagkey other than "sha1" or "md5" leaves the default NO_CHECK mode.
        if (StringUtils.equal(etagKey, "sha1")) {
            request.setEtagMode(DownloadRequest.EtagMode.SHA1);
        } else if (StringUtils.equal(etagKey, "md5")) {
            request.setEtagMode(DownloadRequest.EtagMode.MD5);
        }

        java.lang.String refer = info.getExtra("referer");
        java.lang.String cookie = info.getExtra("cookie");
        java.lang.String agent = info.getExtra("useragent");
        if(!StringUtils.isEmpty(refer)) request.getHeaders().put("Referer", refer);
        if(!StringUtils.isEmpty(cookie)) request.getHeaders().put("Cookie", cookie);
        if(!StringUtils.isEmpty(agent)) request.getHeaders().put("User-Agent", agent);
    }
}
