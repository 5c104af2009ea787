package com.garvato.core.alertmonitor;

/** A failure of one of the app's functions. */
public class FuncAlertEvent extends AlertEvent {
    public enum UgcFunction {
        UPLOAD_LOG
    }

    public final UgcFunction function;

    public FuncAlertEvent(UgcFunction function, AlertEventErrorType type) {
        super(type);
        this.function = function;
        putExtra("function", function.name());
    }
}
