package com.garvato.core.update;

/** What {@link UpdateService} answers through {@link IUpdateClient#onUpdateResult}. */
public enum UpdateResult {
    Updating, Error, Recent, NetworkError, NeedDownload, DownloadError, DownloadSuccess, Ready, InstallError, NeedInstall
}
