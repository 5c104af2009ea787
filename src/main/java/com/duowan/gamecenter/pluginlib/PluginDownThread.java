/*
 * Downloads one file over HTTP into a local path on its own thread, resuming from whatever the
 * file already holds. run opens the file, asks the server for the size on a separate connection,
 * requests the remaining byte range and lets writeFile copy the body while it reports progress to
 * the listener. The outcome reaches the listener as onComplete or onError. pause sets isStop,
 * which writeFile checks after each chunk before returning without either callback.
 */
package com.duowan.gamecenter.pluginlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

/**
 * down plugin
 */
public class PluginDownThread extends Thread {

    private final String TAG = PluginDownThread.class.getSimpleName();
    private String mUrl; //下载路径
    private String mFilePath; //文件存放路径
    private DownloadHelper.PluginDownloadListener mListener;  //下载回调
    private long mFileSize; //文件的大小
    private Boolean isStop = false; //是否停止下载
    /**
     * Set by writeFile when it swallows a SocketException, so run can tell a network drop from a
     * pause; both make writeFile return false.
     */
    Boolean occurError = false;

    public PluginDownThread(String url, String filePath, long fileSize, DownloadHelper.PluginDownloadListener listener) {
        this.mUrl = url;
        this.mFilePath = filePath;
        this.mListener = listener;
        this.mFileSize = fileSize;
    }

    /***
     * 获取HttpURLConnection连接对象
     * @param downloadUrl
     * @return
     * @throws IOException
     */
    public HttpURLConnection getHttpConnetion(String downloadUrl) throws IOException {
        URL url = new URL(downloadUrl); //创建新的URL对象
        HttpURLConnection conn = (HttpURLConnection) url.openConnection(); //打开链接
        conn.setConnectTimeout(10000); //设置链接超时时间为10秒钟
        conn.setRequestMethod("GET"); //设置请求方式为GET
        return conn;
    }

    @Override
    public void start() {
        isStop = false;
        super.start();
    }

    /**
     * 暂停下载，停止该线程
     */
    public void pause() {
        isStop = true;
    }

    /**
     * 判断线程是否停止
     *
     * @return
     */
    public boolean isStop() {
        return isStop;
    }

    /**
     * 将该http下载信息输入到文件
     * @param file
     * @param startPos
     * @param conn
     * @return
     * @throws IOException
     */
    private boolean writeFile(RandomAccessFile file, long startPos, HttpURLConnection conn) throws IOException {
        boolean isComplete = false; //记录是否下载完成
        InputStream in = conn.getInputStream(); //得到输入流
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) { //循环读取数据
                if (isStop) { //判断线程是否停止
                    in.close(); //关闭流
                    return isComplete;
                }
                file.write(buffer, 0, len); //把流中读取到的数据写到文件
                // startPos is the absolute file offset, so progress counts resumed bytes too.
                // Example: resuming at 1000 bytes, an 8192-byte read reports 9192 downloaded and
                // 8192 for the cycle.
                startPos += len;
                mListener.onUpdate(mFileSize, startPos, len); //回调进度
            }
            in.close(); //关闭流
            return true;
        } catch (IOException e) {
            occurError = true;
            in.close(); //关闭流
            // Only socket errors are absorbed here, and run reports them as a network error; other
            // IOExceptions propagate to run's catch, which passes them to onError.
            if (!(e instanceof SocketException)) {
                throw e;
            }
        }
        return isComplete;
    }

    @Override
    public void run() {
        RandomAccessFile file = null; //定义随机文件读取对象
        try {
            occurError = false;
            HttpURLConnection conn = getHttpConnetion(mUrl);  //获得连接
            file = new RandomAccessFile(mFilePath, "rw"); //创建准备写文件
            // Opening with rw keeps existing content, so the file's length is where a previous
            // partial download stopped.
            long startPos = file.length(); //获得文件当前大小，支持续传
            HttpURLConnection sizeConn = getHttpConnetion(mUrl);
            // This server-reported length replaces the size given to the constructor.
            mFileSize = sizeConn.getContentLength(); //用单独的连接获得文件大小
            sizeConn.disconnect();
            if (mFileSize <= 0) {  //文件大小不合法，取消下载
                occurError = true;
                mListener.onError(new Exception("getContentLength faild."), null, null);
                file.close();
                return;
            } else if (startPos > 0) { //本地已有部分文件
                if (startPos >= mFileSize && mFileSize > 0) { //本地文件大小不小于目标文件大小
                    mListener.onComplete(mUrl, mFilePath); //下载完成
                    return;
                }
                conn.setRequestProperty("Range", "bytes=" + startPos + "-"); //请求部分数据，支持续传
                // getResponseCode sends the request. A 200 instead of 206 means the range was
                // ignored and the whole body follows, so the file is emptied and written from the
                // start.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { //服务器不支持续传，从头下载
                    startPos = 0;
                    file.setLength(0);
                }
            }
            int length = conn.getContentLength(); //获取数据长度
            // A length of -1 means the server gave no length, and the body is read until the
            // stream ends; a length of 0 skips writing and falls through to onComplete.
            if (length == -1 || length > 0) { //长度合法
                file.seek(startPos); //设置文件开始写的位置
                boolean isComplete = writeFile(file, startPos, conn); //写入文件
                if (!isComplete) {
                    if (occurError) {
                        mListener.onError(new Exception("网络异常"), null, null);
                    }
                    return;
                }
            }
            mListener.onComplete(mUrl, mFilePath); //下载完成

            isStop = true; //已经下载完成 , 置线程为停止状态
        } catch (Throwable e) {
            e.printStackTrace();
            isStop = true; //设置任务状态为停止状态
            if (e != null && e instanceof Exception) {
                mListener.onError((Exception) e, null, null); //回调错误方法
            }
        } finally {  //最后关闭随机访问文件
            if (file != null) {
                try {
                    file.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
