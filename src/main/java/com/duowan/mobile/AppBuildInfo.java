package com.duowan.mobile;

/**
 * The String, boolean and int fields are compile-time constants inlined into callers, so a changed
 * value only reaches recompiled code. DEPENDENCIES is an array and is read at run time. Several
 * values repeat each other and must change together: BUILD_NUMBER and VERSION_CODE hold 944 as a
 * string and an int, VERSION_NAME_FULL equals SDK_VERSION, and DEBUG_ENABLED matches DEBUG.
 * CRASHREPORT_VERSION and HIIDO_STATS_VERSION repeat versions found in DEPENDENCIES entries.
 */
public final class AppBuildInfo {

    /**
     * 原始版本号 88.2.0
     */
    public static final String VERSION_NAME = "88.2.0";

    /**
     * 版本号 88.2.11
     */
    public static final String SDK_VERSION = "88.2.11";

    /**
     * 调试模式
     */
    public static final boolean DEBUG_ENABLED = false;

    /**
     * Dependency artifacts.
     */
    public static final String[] DEPENDENCIES = new String[] {"com.yy.android.smartdns:smartdns:2.0.27",
            "com.yy.android.yypushsdk:yypush:214.1.18", "com.yy.mobile:andfix:88.2.0",
            "com.umeng.message:umeng-message:3.1.1", "com.yy.mobile:download_center:88.2.0", "org.reactivestreams:reactive-streams:1.0.0",
            "com.facebook.stetho:stetho-okhttp3:1.5.0", "com.trello.rxlifecycle2:rxlifecycle-components:2.0.1", "io.reactivex.rxjava2:rxandroid:2.0.1", "com.android.support:support-annotations:24.2.1",
            "com.zmxy:ZMCert_SDK:0a7a534b7c3e51975509caf87bc6f6a5", "com.yy.android.small:jnihooker:0.6.61", "com.google.code.findbugs:jsr305:2.0.1",
            "com.yy.mobile.plugin:zalsaza-info:88.2.0", "com.yy.mobile:lib-zxing:88.2.0", "com.yy.mobile.plugin:entlive-info:87.0.0",
            "com.yy.mobile.plugin:onepiece-info:87.0.0", "com.duowan.android.gamecenter:gcpluginlib:1.2", "com.trello.rxlifecycle2:rxlifecycle:2.0.1",
            "com.yy.mobile:baseapi:88.2.0", "com.yy.mobile.plugin:im-info:87.1.1", "com.google.guava:guava:18.0", "com.android.support:support-core-utils:24.2.1",
            "commons-cli:commons-cli:1.2", "com.yy.android.hiidostatsdk:hiido_statis:3.4.39", "com.squareup.okhttp3:okhttp:3.8.1", "com.yy.mobile.plugin:android-penetration-annotation:1.1.4",
            "com.squareup.okio:okio:1.13.0", "com.yy.mobile:arouter-annotation:88.2.0", "com.alipay:alipaysdk:15.2.2", "com.android.support:gridlayout-v7:24.2.1",
            "com.yy.sdk.crashreport.sharedlibrary:yycrashreport:1.57", "com.yy.mobile.plugin:common-info:88.2.0", "com.android.support:support-compat:24.2.1", "com.yy.android.small:small:0.6.61",
            "com.yy.mobile:svga_play:88.2.0", "com.android.support:recyclerview-v7:24.2.1", "com.j256.ormlite:ormlite-core:4.45", "com.yy.sdk.crashreport:crashreport:1.57",
            "com.trello.rxlifecycle2:rxlifecycle-android:2.0.1", "com.squareup:javapoet:1.8.0", "com.android.support:support-media-compat:24.2.1", "com.xiaomi.dev:MiPush_SDK:3.4.5",
            "com.yy.mobile.plugin:share-info:87.1.1", "com.yy.android.small:pluginbase:0.6.61", "com.yy.mobile.plugin:dolls-info:87.0.0", "com.google.code.gson:gson:2.8.1",
            "com.yy.mobile:lib_gif:88.2.0", "com.qq.weixin.open:libammsdk:8d6d2c1dae1d2c5d93281174f8e933a9", "com.yy.mobile:arouter-api:88.2.0", "com.yy.mobile.plugin:qupaishenqu-info:88.2.8",
            "com.google.auto.service:auto-service:1.0-rc2", "org.apache.commons:commons-lang3:3.4", "com.android.support:support-fragment:24.2.1", "com.amap.lbs:AMap_Location:V3.4.0",
            "com.yy.android.small:pluginmanager:0.6.61", "com.android.support:multidex:1.0.1", "com.google.auto:auto-common:0.3", "com.yy.mobile.plugin:reactnative-info:87.0.0",
            "com.yy.mobile:pull_to_refresh:88.2.0", "com.yy.mobile.plugin:baseDependencies:88.2.0", "com.yy.mobile.plugin:playtogether-info:87.0.0", "com.yy.mobile:framework:88.2.0",
            "com.yy.mobile.plugin:main-info:88.2.8", "com.facebook.stetho:stetho:1.5.0", "com.github.bumptech.glide:glide:3.8.0", "com.android.support:support-v4:24.2.1",
            "com.jakewharton.rxrelay2:rxrelay:2.0.0", "com.j256.ormlite:ormlite-android:4.45", "com.umeng.message:alicloud-android-sdk-httpdns:1.0.7", "io.reactivex.rxjava2:rxjava:2.0.8",
            "com.huawei:cloud_push_service:2.7.05.160901", "org.apache.commons:commons-collections4:4.1", "com.android.support:support-core-ui:24.2.1", "com.yy.mobile:arouter-compiler:88.2.0"
    };

    /**
     * 构建版本号 944
     */
    public static final String BUILD_NUMBER = "944";

    /**
     * 完整的版本号
     */
    public static final String VERSION_NAME_FULL = "88.2.11";

    /**
     * 构建类型 release
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 包的自定义标识 
     */
    public static final String FLAVOR = "";

    /**
     * 版本号 944
     */
    public static final int VERSION_CODE = 944;

    /**
     * 调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * 应用包名
     */
    public static final String APPLICATION_ID = "com.yy.meplus";

    /**
     * 构建修订号 691428
     */
    public static final String BUILD_REVISION = "691428";

    /**
     * Crash收集版本
     */
    public static final String CRASHREPORT_VERSION = "1.57";

    /**
     * 数据统计版本
     */
    public static final String HIIDO_STATS_VERSION = "3.4.39";

    /**
     * This matches the 87.0.0 carried by several DEPENDENCIES entries. Other entries use 88.2.0 or
     * 87.1.1, so it is not a version for all of them.
     */
    public static final String PLUGIN_VERSION = "87.0.0";

    /**
     * This repeats the version of one DEPENDENCIES entry; keep both equal.
     */
    public static final String YYPUSH_VERSION = "214.1.18";

    /**
     * Held as an int, unlike the String version fields, so it can be compared numerically.
     */
    public static final int MIN_SUPPORTED_LEVEL = 14;

}
