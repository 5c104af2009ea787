package com.yy.mobile.ui.widget.photopicker;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * What the photo picker offers: how many images, whether the camera comes first, the images
 * already picked, and the colours of its title bar and done button. {@link #build()} makes the
 * extras {@link AlbumPickActivity#pick} passes on.
 */
public class AlbumPickOptions {

    private final Bundle bundle = new Bundle();

    public AlbumPickOptions setMaxCount(int count) {
        bundle.putInt("params_picture_amount", count);
        return this;
    }

    /** Colour resource of the title bar. */
    public AlbumPickOptions setThemeColor(int colorRes) {
        bundle.putInt("params_theme_color_res_id", colorRes);
        return this;
    }

    /** Drawable of the back button. */
    public AlbumPickOptions setBackIcon(int drawableRes) {
        bundle.putInt("params_back_icon_res_id", drawableRes);
        return this;
    }

    /** Colour (state list) resource of the done button's text. */
    public AlbumPickOptions setButtonTextColor(int colorRes) {
        bundle.putInt("params_complete_button_text_res_id", colorRes);
        return this;
    }

    public AlbumPickOptions setButtonBackground(int drawableRes) {
        bundle.putInt("params_complete_button_background_res_id", drawableRes);
        return this;
    }

    /** The camera cell first, and all the device's images. */
    public AlbumPickOptions setShowCamera(boolean show) {
        bundle.putBoolean("params_preview_cover", show);
        return this;
    }

    public AlbumPickOptions setSelectedPaths(ArrayList<String> paths) {
        bundle.putStringArrayList("params_selected_paths", paths);
        return this;
    }

    /** Whether GIF images are offered, and how many of them may be picked. */
    public AlbumPickOptions setShowGif(boolean show) {
        bundle.putBoolean("params_show_gif", show);
        return this;
    }

    public AlbumPickOptions setMaxGifCount(int count) {
        bundle.putInt("params_max_gif_count", count);
        return this;
    }

    /** Whether the "original image" choice is offered. */
    public AlbumPickOptions setShowOriginal(boolean show) {
        bundle.putBoolean("params_show_original", show);
        return this;
    }

    /** The picker's check-box style (its mode). */
    public AlbumPickOptions setSelectMode(int mode) {
        bundle.putInt("params_item_checkbox_style", mode);
        return this;
    }

    /** Without multi-select one image is picked. */
    public AlbumPickOptions setMultiSelect(boolean multi) {
        if (!multi) {
            bundle.putInt("params_picture_amount", 1);
        }
        return this;
    }

    public Bundle build() {
        return new Bundle(bundle);
    }
}
