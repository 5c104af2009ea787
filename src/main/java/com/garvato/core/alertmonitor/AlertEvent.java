package com.garvato.core.alertmonitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An abnormal event the app reports to its monitoring: what went wrong, a description and extra values.
 */
public abstract class AlertEvent {
    public enum AlertEventErrorType {
        PROTOCOL_NOT_ACK,
        PROTOCOL_RESULT_ABNORMAL,
        FUNC_FAILED
    }

    private final AlertEventErrorType errorType;
    private final Map<String, String> extras = new LinkedHashMap<>();
    private String description;

    protected AlertEvent(AlertEventErrorType errorType) {
        this.errorType = errorType;
    }

    public AlertEventErrorType getErrorType() {
        return errorType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + errorType + ", " + description + ", " + extras + "}";
    }
}
