package com.duowan.gamecenter.pluginlib;

public final class R {

    public static final class id {
        public static final int progressinfo = 2131493077;
        public static final int view_loading = 2131493076;
    }

    public static final class layout {
        public static final int activity_plugin_load = 2130968625;
    }

    public static final class string {
        public static final int app_name = 2131296297;
    }
}
