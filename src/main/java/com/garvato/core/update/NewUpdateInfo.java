package com.garvato.core.update;

/** The newer version the update server offers. */
public class NewUpdateInfo {

    public enum SilentDownloadState {
        NONE, DOWNLOADING, NETWORK_ERROR, DONE
    }

    public String version;
    public String url;
    public boolean force;
    public SilentDownloadState silentDownloadState = SilentDownloadState.NONE;
    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
