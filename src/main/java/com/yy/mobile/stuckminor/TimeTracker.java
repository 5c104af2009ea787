/*
 * Measures elapsed wall-clock milliseconds per string tag: startTimer records the current time
 * under a tag, and stopTimer removes that tag and returns the time since. The tag table is static,
 * so every TimeTracker instance shares the same timers, and reads and writes of it take the class
 * lock.
 */
package com.yy.mobile.stuckminor;

import java.util.HashMap;

public class TimeTracker {
    /**
     * Shared by all instances and keyed by tag; an entry stays until stopTimer removes it.
     */
    private static HashMap<String, TimerEntry> timers = new HashMap<String, TimerEntry>();

    /**
     * 开始计时
     *
     * @param tag 计时器的标签，不允许有重复的标签出现，重复出现的话会被丢弃
     */
    public void startTimer(String tag) {
        if (tag == null || tag.trim().length() == 0) {
            return;
        }

        TimerEntry entry;

        synchronized (TimeTracker.class) {
            entry = timers.get(tag);
            // A tag that is already running keeps its first start time, and the repeated start is
            // dropped.
            if (entry != null) {
                return;
            }
            entry = new TimerEntry();
            timers.put(tag, entry);
        }

        entry.setStartTime(System.currentTimeMillis());
    }

    /**
     * 获取对应标签计时器的已经过去的事件
     *
     * @param tag 计时器标签，参见方法startTimer参数
     * @return elapsed time in millisecond
     */
    public long stopTimer(String tag) {
        long time = 0L;
        TimerEntry entry;

        if (tag == null || tag.trim().length() == 0) {
            return time;
        }

        synchronized (TimeTracker.class) {
            entry = timers.get(tag);
            if (entry == null) {
                return time;
            }
            // Removing the tag lets it be started again; a second stop of the same tag returns 0.
            timers.remove(tag);
        }
        time = entry.getElapsed();

        return time;
    }

    private static class TimerEntry {
        private long startTime;

        /**
         * 返回从开始到现在已经过去的时间
         *
         * @return elapsed time in millisecond
         */
        public long getElapsed() {
            return System.currentTimeMillis() - startTime;
        }

        /**
         * 设置开始的时间戳
         *
         * @param startTime timestamp
         */
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }
}
