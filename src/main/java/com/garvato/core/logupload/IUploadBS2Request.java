/*
 * Contract for an upload request that carries a body, a retry count and a priority, can be
 * executed or cancelled, and is comparable to other requests.
 */
package com.garvato.core.logupload;

public interface IUploadBS2Request extends Comparable<IUploadBS2Request> {

    enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    public void setRetries(int retries);

    public int getRetries();

    public void setPriority(Priority priority);

    public Priority getPriority();

    public void execute();

    public void cancel();

    public UploadBS2.UploadBody getBody();
}
