package com.garvato.core.download;

/**
 * A file a web page asks the app to download.
 */
public class DownloadInfo {

    public final String description;
    public final String name;
    public final String url;
    public final String iconUrl;
    public final String fileName;
    public final String mimeType;

    public DownloadInfo(String description, String name, String url, String iconUrl, String fileName, String mimeType) {
        this.description = description;
        this.name = name;
        this.url = url;
        this.iconUrl = iconUrl;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }
}
