package com.yy.mobile.file.data;

import java.io.File;

/** 写好的文件 */
public class SavedFile {

    private final File file;

    public SavedFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getPath();
    }

    /** 保存到的目录 */
    public String getSavePath() {
        return file.getParent();
    }

    public String getFileName() {
        return file.getName();
    }

    @Override
    public String toString() {
        return "SavedFile{" + file + '}';
    }
}
