/*
 * Keeps a Messenger connection from the plugin to RemoteService in the app's own package. It
 * registers its own Messenger as replyTo and runs two self-reposting timers on the Handler of the
 * thread that calls initialize: a rebind check every 1000 ms and a heartbeat every 100000 ms.
 * Replies pass through IncomingHandler on the main looper to ClientFacade.proResultMessage. After
 * a number of failed attempts the timers stop themselves. terminate stops them for good and
 * unbinds, and ClientFacade then builds a new client on its next init.
 */
package com.duowan.gamecenter.pluginlib.transport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.duowan.gamecenter.pluginlib.transport.api.IDeliverMsg;
import com.duowan.gamecenter.pluginlib.utils.LoggerUtil;

import java.lang.ref.WeakReference;

/**
 * 插件端连接Gamecenter抽象类
 *
 */
public class MessageClient implements IDeliverMsg{

    /**
     * Delay in milliseconds between rebind checks.
     */
    private final long AutoCheckServiceConnected = 1000;
    private final long AutoHeartBeatInterval = 100000;//心跳间隔

    private Handler mMainHandler;
    /**
     * 代表远端服务的Messenger
     */
    private Messenger mService;
    private ServiceConnection mServiceConnection;
    private boolean mAutoHeartBeat;
    /*
    * 与远端服务绑定失败次数
    * */
    private int mBindFailedCounter;

    /**
     * 消息处理对象
     * 与远端服务进行双向的消息通信
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler(this));

    /**
     * 外部应用Activity Context,切换账号或退出游戏应当调用cleanEvn清理Enviroment
     */
    private WeakReference<Context> mContext;

    private boolean mServiceAutoRebind;
    /**
     * 是否需要终止绑定Remoteservice
     * cleanEvn方法后应当终止AutconConnect类函数的被调用，mTerminate设置为true
     */
    private boolean mTerminate = false;
    /*
    * 自动重连次数统计
    * */
    private int mAutoConnectTry = 0;

    public MessageClient(){
    }

    void initialize(Context context) {
        // Connection and context must be set before the bind below, because bindRemote uses both.
        // The first bind happens now instead of after the first 1000 ms tick.
        mServiceConnection = new PluginServiceConnection();
        mContext = new WeakReference<>(context);
        mMainHandler = new Handler(Looper.myLooper());
        restartAutoBind();
        autoRebindRemote();//初始化也保证内容一致性
    }
    void restartAutoBind() {
        mServiceAutoRebind = true;
        mAutoHeartBeat = true;
        if(mMainHandler != null){
            //激活自动绑定机制
            if(mAutoRebindRunnable != null) {
                // Removing before posting keeps at most one pending copy of each timer, even
                // though this runs on every connect. Once terminate has nulled the runnables,
                // nothing is posted.
                mMainHandler.removeCallbacks(mAutoRebindRunnable);
                mMainHandler.postDelayed(mAutoRebindRunnable, AutoCheckServiceConnected);
            }
            //激活心跳机制
            if(mHeartBeatRunnable != null) {
                mMainHandler.removeCallbacks(mHeartBeatRunnable);
                mMainHandler.postDelayed(mHeartBeatRunnable, AutoHeartBeatInterval);
            }
        }
    }

    /**
     * 退出登录切换账号
     * 连接远端的端会调用
     *
     * @param context
     */
    void terminate(Context context) {
        // The runnables are nulled as well as removed, so neither restartAutoBind nor their own
        // repost can start them again, and this instance stays stopped.
        mTerminate = true;
        mContext = null;
        if(mAutoRebindRunnable != null) {
            mMainHandler.removeCallbacks(mAutoRebindRunnable);
            mAutoRebindRunnable = null;
        }
        if(mHeartBeatRunnable != null){
            mMainHandler.removeCallbacks(mHeartBeatRunnable);
            mHeartBeatRunnable = null;
        }
        if(mServiceConnection != null) {
            // unbindRemote sends UNREGSTER_REQ while mService is still set, then unbinds.
            unbindRemote(context); //unbind和disconnect动作具有不确定性
        }
        mServiceConnection = null;
    }

    /**
     * 长时间没有回应，重新绑定连接远端服务
     */
    private Runnable mAutoRebindRunnable = new Runnable() {
        @Override
        public void run() {
            if(mServiceAutoRebind) {
                autoRebindRemote();
                // Reposts every 1000 ms while binds fail at most 3 times. After the fourth false
                // from bindService the counter is 4 and the chain ends. While connected it keeps
                // ticking but autoRebindRemote does nothing.
                if(mAutoRebindRunnable != null && mBindFailedCounter <= 3) {
                    mMainHandler.postDelayed(mAutoRebindRunnable, AutoCheckServiceConnected);
                }
            }
        }
    };

    /**
     * 心跳机制
     */
    private Runnable mHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if(mAutoHeartBeat) {
                heartBeat();
                if (mHeartBeatRunnable != null) {
                    mMainHandler.postDelayed(mHeartBeatRunnable, AutoHeartBeatInterval);
                }
            }
        }
    };

    /**
     * 周期触发调用，判断远端服务是否还工作，否则重新连接远端服务地址
     */
    private void autoRebindRemote(){
        // A bind is tried only when there is no service Messenger. The limit check runs even after
        // terminate. Example: five ticks without a connection leave the count at 5; the sixth
        // makes it 6, so failure is reported and both flags are cleared, which stops the reposts.
        if(!mTerminate && mContext != null) {
            if(mService == null) {
                mAutoConnectTry++;
                bindRemote(mContext.get()); //mContext有效，异步回调onConnected才会被触发
            }
        }
        if(mAutoConnectTry > 5) {
            //自动重连5次，如果还不能成功，拒绝继续自动重连
            ClientFacade.getInstance().onConnectToServiceFailed();
            mServiceAutoRebind = false;
            mAutoHeartBeat = false;
        }
    }

    /**
     * 插件端服务连接建立和断开回调Contetion
     */
    private class PluginServiceConnection implements ServiceConnection {/*服务连接类*/

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LoggerUtil.debug("onServiceConnected:" + className);
            // Counters are reset and the timers re-armed, so a connection that arrives after the
            // limit was hit restores rebind and heartbeat.
            mAutoConnectTry = 0;/*重连次数清零*/
            mBindFailedCounter = 0;

            restartAutoBind(); //重新激活自动绑定

            // Must be set before register, because register sends through mService.
            mService = new Messenger(service);
            register(); //注册本次Connect
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Unregister is sent while mService is still set, then the Messenger is dropped so the
            // next bind can replace it.
            unregister();
            mService = null;

            autoRebindRemote();//尝试自动连接
        }
    };

    /**
    * 绑定远端服务
    * 失败，说明远端服务没有开始
    * @return 是否成功绑定远端
    */
    private boolean bindRemote(Context context){
        Intent intent = new Intent("com.duowan.gamecenter.remoteservice.ACTION");
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.duowan.gamecenter.pluginlib.RemoteService"));
        LoggerUtil.debug("bindService:" + context.getPackageName() + "/com.duowan.gamecenter.pluginlib.RemoteService");
        try {
            // True only means binding was requested; the Messenger arrives later in
            // onServiceConnected.
            if (context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                //bindService异步回调mServiceConnection
                return true;
            } else {
                mBindFailedCounter ++;

                if(mBindFailedCounter > 3) {
                    //连接远端服务失败，绑定失败远端服务进程没有启动
                    ClientFacade.getInstance().onConnectToServiceFailed();
                    mMainHandler.removeCallbacks(mAutoRebindRunnable);
                }
            }
        }catch(SecurityException e){

        }
        return false;
    }

    /**
    * 停止远端服务
    */
    private void unbindRemote(Context context){
        unregister();
        context.unbindService(mServiceConnection);
    }

    /**
    * 投递消息
    */
    @Override
    public void deliverMsg(Message msg) {
        sendMessage(msg);
    }

    /**
     * 接收远端服务回复的消息
     */
    private static class IncomingHandler extends Handler {//弱引用
        private WeakReference<MessageClient> service;
        IncomingHandler(MessageClient client){
            super(Looper.getMainLooper());
            service = new WeakReference<>(client);
        }
        @Override
        public void handleMessage(Message msg){
            MessageClient client = service.get();
            if(client != null) {
                client.handleIncomingMessage(msg);
            }
        }
    }
    private void handleIncomingMessage(Message msg) {
        // getProto always returns a new object, so every reply is forwarded.
        if(MessageHelper.getProto(msg) != null) {
            ClientFacade.getInstance().proResultMessage(msg);
        }
    }

    /**
    * 心跳事件触发
    */
    private void heartBeat(){
        if(mService != null) {
            Message msg = MessageHelper.buildMessage(MessageEnum.HEART_REQ, "");
            sendMessage(msg);
        }
    }

    /**
    * 注册到远端
    */
    private void register() {
        Message msg = MessageHelper.buildMessage(MessageEnum.REGSTER_REQ, "");
        msg.replyTo = mMessenger;//设定匿名消息注册地址到远端服务
        sendMessage(msg);
    }

    /**
    * 取消注册远端消息接收
    */
    private void unregister() {
        if(mService != null) {
            Message msg = MessageHelper.buildMessage(MessageEnum.UNREGSTER_REQ, "");
            sendMessage(msg);
        }
    }

    int sendMessage(Message msg){
        int ret = MessageHelper.sendMessage(mService, msg);
        // With a null mService the helper returns ServiceNotReady and the message is dropped. A
        // RemoteException clears mService so the next rebind tick binds again.
        if(ret == MessageHelper.ErrCode_RemoteException) {
            //此环境，远端服务不可用，mService需要置空，等新的Connection刷新
            mService = null;
        }
        return ret;
    }

}
