package com.yy.mobile.file.data;

/** 文件请求的目标（{@link DataRequestParams} 的另一个名字） */
public class DirSaveLocation extends SaveLocation {

    public DirSaveLocation(String directory, String fileName) {
        super(directory, fileName);
    }
}
