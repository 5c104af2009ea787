package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin;

import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadService2;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.DownloadProcessorListener;

/** 插件下载的处理（{@link DownloadProcessPlugin}） */
public class PluginDownloadProcessor extends DownloadProcessPlugin {

    public PluginDownloadProcessor(DownloadService2 service, DownloadProcessorListener listener) {
        super(service, listener);
    }
}
