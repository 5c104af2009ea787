package com.yy.mobile.file.data;

import java.io.File;

/** 写文件的结果：目录、文件名和写好的文件 */
public class FilePutResult {

    private String directory;
    private String fileName;
    private File dataFile;

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDataFile(File dataFile) {
        this.dataFile = dataFile;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public File getDataFile() {
        return dataFile;
    }

    @Override
    public String toString() {
        return "FilePutResult{" + dataFile + '}';
    }
}
