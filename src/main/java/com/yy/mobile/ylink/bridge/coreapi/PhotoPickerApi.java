/*
 * Abstract bridge contract for photo picking, with two overloads that add an optional list of
 * strings.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;

public abstract class PhotoPickerApi extends BaseApi {
    public PhotoPickerApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 参数maxCount 最多选择多少张照片
     */
    public abstract void takePhoto(Activity activity, int maxCount, int fromType, int showCameraType);
    /**
     * Same as the four-argument overload plus an ArrayList of strings; the list's meaning, such as
     * items already chosen, is set by the implementation.
     */
    public abstract void takePhoto(Activity activity, int maxCount, int fromType, int showCameraType, ArrayList<String> arrayList);
}
