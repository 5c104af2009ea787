package com.yy.mobile.richtext.media;

/** 文字里一段媒体标签：内容（地址）、在文字里的位置、上传进度、序号和调用方的附加数据 */
public class MediaInfo {
    public String content;
    public int start;
    public int end;
    public int progress;
    public int index;
    public Object tag;

    @Override
    public String toString() {
        return "MediaInfo{" + content + " [" + start + "," + end + ")}";
    }
}
