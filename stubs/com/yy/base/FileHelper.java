// Stands in for FileHelper of YY's base library (com.yy.base, not served): the base of a reader that walks a
// file line by line; the subclass gets the callbacks and says with a HandleAction how to go on.
package com.yy.base;

import java.io.File;

public abstract class FileHelper {
    public enum HandleAction {
        NOTHING, CONTINUE, BREAK, RETURN
    }

    protected File mFile;

    public void setFile(File file) {
        mFile = file;
    }

    public abstract HandleAction OnTraverseFileByLineStart();

    public abstract HandleAction onHandleLine(String line);

    public abstract void onTraverseFileByLineFinish();

    public abstract HandleAction onError();
}
