package com.yy.mobile.ui.widget.barrage;

/**
 * The bullets (barrage texts) of a video, as they come: each with its id, the play time it belongs
 * to and its text.
 */
public class BulletData {

    public static class BulletInfo {
        public String id;
        public String time;
        public String text;
    }
}
