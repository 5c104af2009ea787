package com.garvato.core;

/**
 * An error a core reports to its clients. The files read the code as code or errorCode, the text as
 * message or description and the cause as throwable or cause; the constructors fill both spellings.
 */
public class CoreError {
    public enum Domain {
        Auth,
        Db,
        Im,
        Channel,
        Network,
        Unknown
    }

    public Domain domain;
    public int code;
    public int errorCode;
    public String message;
    public String description;
    public Throwable throwable;
    public Throwable cause;

    public CoreError(Domain domain, int code) {
        this(domain, code, null);
    }

    public CoreError(Domain domain, int code, String message) {
        this(domain, code, message, null);
    }

    public CoreError(Domain domain, int code, String message, Throwable throwable) {
        this.domain = domain;
        this.code = code;
        this.errorCode = code;
        this.message = message;
        this.description = message;
        this.throwable = throwable;
        this.cause = throwable;
    }

    @Override
    public String toString() {
        return "CoreError{domain=" + domain + ", code=" + code + ", message=" + message + "}";
    }
}
