package com.yy.mobile.file.data;

import android.os.Environment;

import com.yy.mobile.config.AppConfig;

import java.io.File;

/**
 * 文件请求的目标：目录和文件名。相对的目录放在外部存储下（没有外部存储时放在应用的私有目录下）。
 */
public class DataRequestParams {

    private final String directory;
    private final String fileName;

    public DataRequestParams(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /** 绝对路径的目录 */
    public String getDirectory() {
        if (directory != null && new File(directory).isAbsolute()) {
            return directory;
        }
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : AppConfig.getInstance().getContext().getFilesDir();
        return new File(root, directory == null ? "" : directory).getPath();
    }

    @Override
    public String toString() {
        return getDirectory() + File.separator + fileName;
    }
}
