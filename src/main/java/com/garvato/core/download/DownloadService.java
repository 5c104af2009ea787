package com.garvato.core.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

/**
 * Downloads files through the system's download manager, into the app's download folder, with a
 * notification that stays when the file is complete.
 */
public class DownloadService {

    /**
     * @param networkTypes DownloadManager.Request.NETWORK_* flags, or -1 for any network
     * @return the download manager's id of the download
     */
    public long download(DownloadInfo info, int networkTypes) {
        Context context = AppConfig.getInstance().getContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.url));
        request.setTitle(info.name);
        request.setDescription(info.description);
        request.setMimeType(info.mimeType);
        if (networkTypes != -1) {
            request.setAllowedNetworkTypes(networkTypes);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, info.fileName);
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Logger2.info(this, "download " + info.url + " as " + id);
        return id;
    }
}
