package com.yy.mobile.stuckminor.base;

/** 一条慢消息：消息的目标、参数、回调，和它用掉的时间与 CPU 时间（毫秒） */
public class StuckRecord {

    private String header;
    private String args;
    private String trailer;
    private long wallTime;
    private long cpuTime;

    public void setHeader(String header) {
        this.header = header;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setWallTime(long wallTime) {
        this.wallTime = wallTime;
    }

    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    @Override
    public String toString() {
        return "StuckRecord{" + header + " " + args + " " + trailer + ", wall=" + wallTime + "ms, cpu=" + cpuTime + "ms}";
    }
}
