/*
 * Groups the download center's constants into nested holder classes: command codes, result codes
 * for task creation, key names for report maps, and Handler message codes. Command and message
 * codes come from a private static counter that each field reads and then increments while the
 * class initializes, so every value depends on where the field sits in the declaration order.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

// 下载中心Service常数
public class DownloadConstants {

    /**
     * startCommand命令代码
     */
    public static class CommandCodes {
        /**
         * The counter starts at 1000, and each field below takes the current value before
         * incrementing it. The four codes are therefore 1000, 1001, 1002 and 1003; inserting or
         * reordering a field shifts every later value.
         */
        private static int nextId = 1000;

        public static final int COMMAND_FIRST = nextId++;
        public static final int COMMAND_SECOND = nextId++;
        public static final int COMMAND_THIRD = nextId++;
        public static final int COMMAND_FOURTH = nextId++;
    }

    /**
     * 错误码
     */
    public static class ResultCodes {
        /**
         * 成功
         */
        public static final int RESULT_OK = 0;
        /**
         * 参数错误
         */
        public static final int RESULT_INVALID_TASK = -1;
        /**
         * 重复任务
         */
        public static final int RESULT_DUPLICATE_TASK = -2;
        /**
         * 未知错误
         */
        public static final int RESULT_UNKNOWN_ERROR = -3;
        /**
         * 文件名重复
         */
        public static final int RESULT_NAME_CONFLICT = -4;
        /**
         * 文件已存在
         */
        public static final int RESULT_FILE_EXISTS = -5;
        /**
         * 创建目录失败
         */
        public static final int RESULT_DIR_FAILED = -6;
    }

    /**
     * Value传递map的Key定义
     */
    public static class ReportKeys {
        public static final String KEY_CDSWITCH = "cdswitch";
        // device versioncode
        public static final String KEY_DEVVER = "devver";
        // 用户的UID
        public static final String KEY_UID = "uid";
    }

    /**
     * 用于Handler通信消息代码
     */
    public static class MessageCodes {

        /**
         * The counter starts at 1, so MSG_START_TASK is 1, MSG_STOP_TASK is 2, and so on through
         * MSG_CHECK_ALL at 7. DownloadService compares msg.what against these fields, so senders
         * and receivers only agree while they share this declaration order.
         */
        private static int nextWhat = 1;

        /**
         * 创建并开始一个任务
         */
        public static final int MSG_START_TASK = nextWhat++;

        /**
         * 停止指定任务
         */
        public static final int MSG_STOP_TASK = nextWhat++;

        /**
         * 删除指定任务
         */
        public static final int MSG_DELETE_TASK = nextWhat++;

        /**
         * 任务状态变化
         */
        public static final int MSG_STATE_CHANGED = nextWhat++;

        /**
         * 传递给服务的自定义命令
         */
        public static final int MSG_SERVICE_COMMAND = nextWhat++;

        /**
         * 广播状态
         */
        public static final int MSG_SERVICE_STATE = nextWhat++;
        /**
         * 检查所有任务
         */
        public static final int MSG_CHECK_ALL = nextWhat++;
    }
}
