package com.duowan.mobile.mediaproxy;

/**
 * The result of the audio/video device self-test: what went wrong and which devices are at fault.
 */
public interface SelfDiagnoseNotify {
    void OnResult(int whatWrong, boolean cameraFault, boolean speakerFault, boolean micFault);
}
