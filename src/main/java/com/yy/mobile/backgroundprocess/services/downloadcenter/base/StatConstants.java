/*
 * Defines the string keys and values used for download statistics, plus one int timing constant.
 * DownloadStatDetail extends DownloadStatBase, so by Java's static member inheritance
 * DownloadStatDetail.NAME resolves to the same constant as DownloadStatBase.NAME, and likewise for
 * every base key.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

public class StatConstants{

    public static final String UID = "uid";

    /**
     * VALUE_ONE and VALUE_ONE_ALT are both "1", so either compares equal to the other.
     */
    public static final String VALUE_ONE = "1";

    public static final  String VALUE_ZERO = "0";

    /**
     * This is the only int in the class. At 250 ms it is a quarter second, so it fits four times
     * into each second.
     */
    public static final int PROGRESS_INTERVAL_MS = 250;

    public static final String VALUE_ONE_ALT = "1";

    public static final String VALUE_TWO = "2";

    public static class DownloadStatBase {
        public static final String NAME = "name";

        public static final String RES = "res";

        public static final String RETRY = "retry";

        public static final String NET = "net";

        public static final String TUST = "tust";

        public static final String DGROUP = "dgroup";

    }

    /**
     * Adds detail keys on top of the inherited base keys. None of its key strings repeats a base
     * key string.
     */
    public static class DownloadStatDetail extends DownloadStatBase {
        public static final String EXC_EX = "excex";

        public static final String NET_CODE = "netc";

        public static final String WIFI_NET = "wnet";

        public static final String EXCEPTION = "exc";

        public static final String DOWNLOAD_SIZE = "dsize";

        public static final String GUID = "guid";

        public static final String URL = "url";

        /**
         * These keys name HTTP response details, written in lower case without separators.
         */
        public static final String HTTP_CODE = "httpcode";

        public static final String CONTENT_LENGTH = "contentlength";

        public static final String ETAG = "etag";

        public static final String LOCATION = "location";

        public static final String CONTENT_LOCATION = "contentlocation";

        public static final String CONTENT_TYPE = "contenttype";

        public static final String NO_DIR = "nodir";

        public static final String FILE_SIZE = "filesize";

        public static final String FILE_HEAD = "fhead";

        public static final String FILE_TAIL = "ftail";

        public static final String RENAME_ERROR = "renameerror";

        public static final String TEMP_FILE_SIZE = "tempfilesize";

        public static final String NOT_TEMP_FILE = "notempfile";

        public static final String USE_UP_TIME = "useuptime";

        public static final String CTHREAD_UP_TIME = "cthreaduptime";

        public static final String RELATIVE_INFO = "relativeinfo";

        public static final String PNET = "pnet";

        public static final String SPACE_INFO = "spaceinfo";

    }
}
