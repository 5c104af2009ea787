package com.yy.mobile.ui.meidabasicvideoview;

/**
 * Where the room's video view sits on the screen, in pixels (all 0 while there is none), and the
 * video mode it shows.
 */
public class MediaVideoViewSite {
    private final int videoMode;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public MediaVideoViewSite(int videoMode, int x, int y, int width, int height) {
        this.videoMode = videoMode;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
