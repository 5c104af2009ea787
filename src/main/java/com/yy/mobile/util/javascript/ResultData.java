package com.yy.mobile.util.javascript;

/**
 * JS 接口的返回：code 0 成功，负数失败；msg 说明；data 附带的数据。
 */
public class ResultData {

    public int code;
    public String msg;
    public Object data;

    public ResultData() {
    }

    public ResultData(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ResultData{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
