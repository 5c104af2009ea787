package com.yy.mobile.ui.onepiece.bs2;

import java.util.List;

/** The addresses of the uploaded photos, in the order they were given; failed ones are left out. */
public interface UploadCallback {
    void onUploadFinished(List<String> urlList);
}
