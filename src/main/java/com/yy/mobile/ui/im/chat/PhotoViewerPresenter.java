package com.yy.mobile.ui.im.chat;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;

import java.io.File;
import java.util.ArrayList;

/**
 * The chat picture viewer: opens the pager on the extras' pictures at the given one, titles it
 * "n/total", and saves the shown picture when the title bar's right button is tapped.
 */
public class PhotoViewerPresenter implements ImagePagerFragment.OnImageChangeListener {

    /** The pictures' addresses (ArrayList of String) and the one to open at (int). */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_POSITION = "position";

    private PhotoViewerView view;
    private String currentUrl;

    public PhotoViewerPresenter(PhotoViewerView view, Bundle extras) {
        this.view = view;
        ArrayList<String> urls = extras == null ? null : extras.getStringArrayList(EXTRA_IMAGE_URLS);
        if (urls != null && !urls.isEmpty()) {
            view.initPager(urls, extras.getInt(EXTRA_POSITION, 0));
        }
    }

    @Override
    public void onImageChange(int curIndex, int total, String url) {
        currentUrl = url;
        if (view != null) {
            view.onImageChange((curIndex + 1) + "/" + total);
        }
    }

    @Override
    public void onPrevRequest() {
    }

    @Override
    public void onNextRequest() {
    }

    /** Saves the shown picture under the pictures folder. */
    public void onRightButtonClick() {
        if (currentUrl == null) {
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "garvato");
        dir.mkdirs();
        String name = currentUrl.substring(currentUrl.lastIndexOf('/') + 1);
        File target = new File(dir, name.isEmpty() ? System.currentTimeMillis() + ".jpg" : name);
        RequestManager.getInstance().addDownloadRequest(currentUrl, target.getPath(), new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                toast("图片已保存到 " + response);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                toast("图片保存失败");
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo info) {
            }
        });
    }

    private static void toast(String text) {
        Toast.makeText(AppConfig.getInstance().getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void release() {
        view = null;
    }
}
