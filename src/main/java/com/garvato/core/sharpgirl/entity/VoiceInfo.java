package com.garvato.core.sharpgirl.entity;

/**
 * A recorded voice clip: the file it was written to and its length in seconds.
 */
public class VoiceInfo {
    public String filePath;
    public int duration;

    public VoiceInfo() {
    }

    public VoiceInfo(String filePath) {
        this.filePath = filePath;
    }
}
