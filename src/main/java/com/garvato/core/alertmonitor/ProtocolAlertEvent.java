package com.garvato.core.alertmonitor;

/** A protocol message (service maxType, uri minType) that went unanswered or answered abnormally. */
public class ProtocolAlertEvent extends AlertEvent {
    public final int maxType;
    public final int minType;

    public ProtocolAlertEvent(int maxType, int minType, AlertEventErrorType type) {
        super(type);
        this.maxType = maxType;
        this.minType = minType;
        putExtra("protocol", maxType + "/" + minType);
    }
}
