package com.garvato.core.gallery.module;

/**
 * Where a running photo upload stands: how many photos it sends and the (0-based) one being sent.
 */
public class UploadStatus {
    public int uploadingCount;
    public int currentUploadingIndex;
}
