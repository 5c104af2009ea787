package com.garvato.core.update;

/** What the update screens ask of {@link UpdateService}. */
public enum UpdateRequest {
    Check, ManualCheck, SilentInstall, Install, Download, RemindLater, SilentDownload
}
