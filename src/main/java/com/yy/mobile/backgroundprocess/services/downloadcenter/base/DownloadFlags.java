/*
 * Groups the download center's constants into nested static holders: task state codes, network and
 * priority codes, step numbers, and the string keys for headers, checksum names, extra values and
 * bundle fields. Nothing here holds state or logic. Every value is a compile-time constant that
 * callers compare against or use as a map or bundle key.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

public class DownloadFlags {

    /**
     * These are task state codes. Failure is the only negative one, and no state here uses the
     * value 2.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_RUNNING = 1;

    public static final int STATE_DONE = 3;


    public static final int STATE_FAILED = -1;

    public static class NetType{
        public static final int NET_WIFI = 1;
        public static final int NET_MOBILE = 2;
    }

    /**
     * HIGH (2) is numerically greater than LOW (1).
     */
    public static class PriorityType{

        public static final int PRIORITY_LOW = 1;

        public static final int PRIORITY_HIGH = 2;

    }

    public static class HeaderKeys{
        public static final String REFERER = "referer";
        public static final String COOKIE = "cookie";
        public static final String USER_AGENT = "useragent";

    }

    public static class ChecksumType {

        public static final String SHA1 = "sha1";

        public static final String MD5 = "md5";
    }

    /**
     * Step numbers rise from 1 to 5 in the order init, connect, download, verify, finish.
     */
    public static class StepType{

        public static final int PHASE_INIT = 1;

        public static final int PHASE_CONNECT = 2;

        public static final int PHASE_DOWNLOAD = 3;

        public static final int PHASE_VERIFY = 4;

        public static final int PHASE_FINISH = 5;
    }

    /**
     * These are keys for extra values. ERROR_INFO here is the same string, "errorinfo", as
     * BundleKeys.ERROR_INFO, so the two constants are interchangeable wherever they are used as
     * keys.
     */
    public static class ExtraKeys{

        public static final String LAST_IP_INDEX = "lastipindex";

        public static final String DATA_COLLECTED = "datacollected";

        public static final String ERROR_INFO = "errorinfo";

        public static final String LAST_PROGRESS_UPDATE_TIME = "lastProgressUpdateTime";

        public static final String STAT_REQUEST = "statrequest";

        public static final String IPS = "ips";
    }

    /**
     * These are keys for bundle fields. DGROUP is the same string, "dgroup", as
     * StatConstants.DownloadStatBase.DGROUP.
     */
    public static class BundleKeys{

        public static final String TYPE = "type";

        public static final String TG_ABOVE = "tgabove";

        public static final String CUR_SIZE = "cursize";

        public static final String ID = "id";

        public static final String CTRANS = "ctrans";

        public static final String MR_TIMES = "mrtimes";

        public static final String CR_TIMES = "crtimes";

        public static final String URL = "url";

        public static final String CTIME = "ctime";

        public static final String DGROUP = "dgroup";

        public static final String PATH = "path";

        public static final String FILENAME = "filename";

        public static final String STATE = "state";

        public static final String LABEL = "label";

        public static final String ERROR_INFO = "errorinfo";

        public static final String UNZIP = "unzip";

        public static final String SIZE = "size";

        public static final String EXTMAP = "extmap";

        public static final String ETAG_KEY = "etagkey";
    }
}
