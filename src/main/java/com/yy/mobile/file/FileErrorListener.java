package com.yy.mobile.file;

/** {@link ErrorListener} 的另一个名字 */
public interface FileErrorListener extends ErrorListener {
}
