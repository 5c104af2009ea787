/*
 * Plugin-side entry point for asking the host process for login state, token, uid, user name,
 * plugin directory or opening the login page. Each request becomes a Message whose what is the
 * request code; the caller's callback is stored under that code, and the message is handed to a
 * MessageClient that owns the Messenger connection. Replies come back through proResultMessage and
 * are matched to the callback stored under reply code minus one. init must run before any request,
 * and cleanEvn drops the callbacks, tears down the client and can end the plugin process.
 */
package com.duowan.gamecenter.pluginlib.transport;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Message;

import com.duowan.gamecenter.pluginlib.transport.api.IClientFacadeApi;
import com.duowan.gamecenter.pluginlib.utils.LoggerUtil;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件调用Host
 *
 */
public class ClientFacade implements IClientFacadeApi {

    /**
     * Keyed by request code, so only one callback per request type is held: a second request of
     * the same type sent before the reply replaces the first callback. Entries stay after a reply
     * and are removed only by cleanEvn.
     */
    private Map<Integer, AidlCallback> localCallbackMap = new ConcurrentHashMap<>();
    /**
     * Stored only while null, so repeated init calls keep the first context until cleanEvn resets
     * it.
     */
    WeakReference<Context> mContext = null;
    private InitCallback mInitBack;
    MessageClient mClient;

    private ClientFacade() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class holder {
        private static ClientFacade instance = new ClientFacade();
    }

    public static ClientFacade getInstance() {
        return holder.instance;
    }

    /**
     * 初始化IPC
     *
     * @param context Application Context
     * @param back Server初始化回调
     */
    public void init(Context context, InitCallback back) {
        if (mContext == null) {
            LoggerUtil.debug("context=" + context.toString());
            mContext = new WeakReference<>(context);
        }
        // The callback is replaced on every init, so only the latest caller hears about
        // REGSTER_RES.
        mInitBack = back;
        initClient();
    }

    /**
     * 切换账号时清理环境
     * 如果是Host通过杀死进程的方式则不需要调用该方法
     * Plugin需要调用该方法，清除Binder资源
     * @param context Context
     * @param isPlugin 是否为插件
     */
    public void cleanEvn(Context context, boolean isPlugin){
        // Everything is cleared before terminate so no late reply can reach an old callback; the
        // next init then builds a fresh MessageClient.
        localCallbackMap.clear();
        mContext = null;
        mInitBack = null;
        if(mClient != null){
            mClient.terminate(context);
            mClient = null;
        }
        if(isPlugin){
            String pname = ActivityThread.currentActivityThread().getProcessName();
            LoggerUtil.debug("cleanEvn===" + pname);
            // The process is killed only when its name ends with ":gamecenterprocess"; in other
            // processes cleanEvn only releases state.
            if((pname.endsWith(":gamecenterprocess"))){
                try {
                    android.os.Process.killProcess(android.os.Process.myPid()); //退出程序
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first call, or the first call after cleanEvn, creates and binds a client; later calls
     * only re-arm its rebind and heartbeat timers.
     */
    private void initClient(){
        if(mClient == null){
            mClient = new MessageClient();
            mClient.initialize(mContext.get());
        }else {
            mClient.restartAutoBind();
        }
    }

    void onConnectToServiceFailed(){
        LoggerUtil.error("connect RemoteService fail");
    }

    private void tranaction(Message msg, AidlCallback back){
        if(mClient == null){
            LoggerUtil.error("clientFacade not init");
            return;
        }

        if(back != null){
            // The callback is stored before delivery so the reply, which arrives later on the main
            // looper, finds it; a null callback still sends the request.
            localCallbackMap.put(msg.what, back);
        }

        if(mClient != null) {
            mClient.deliverMsg(msg);
        }
    }

    protected void proResultMessage(Message msg) {
        // Every reply code is its request code plus one. For example, GETUID_RES 262 looks up key
        // 261. REGSTER_RES 2 maps to key 1, which is never stored because registration bypasses
        // tranaction, so it falls to the init branch. HEART_RES 6 maps to key 5 and is ignored.
        if(localCallbackMap.containsKey(msg.what - 1)){
            try {
                localCallbackMap.get(msg.what - 1).callBack(MessageHelper.getProto(msg));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(msg.what == MessageEnum.REGSTER_RES.getValue()){
            if(mInitBack != null){
                mInitBack.callBack(true, "success");
            }
        }
    }

    /**
     * 本地是否已经登录
     */
    @Override
    public void isLogin(Context context, AidlCallback back) {
        Message msg = MessageHelper.buildMessage(MessageEnum.ISLOGIN_REQ);
        tranaction(msg, back);
    }

    @Override
    public void getAsynToken(AidlCallback back){
        Message msg = MessageHelper.buildMessage(MessageEnum.GETTOKEN_ASYN_REQ);
        tranaction(msg, back);
    }

    @Override
    public void getToken(AidlCallback back) {
        Message msg = MessageHelper.buildMessage(MessageEnum.GETTOKEN_SYN_REQ);
        tranaction(msg, back);
    }

    @Override
    public void getUid(Context context, AidlCallback back) {
        Message msg = MessageHelper.buildMessage(MessageEnum.GETUID_REQ);
        tranaction(msg, back);
    }

    @Override
    public void getLoginActivity(AidlCallback back) {
        Message msg = MessageHelper.buildMessage(MessageEnum.OPENLOGIN_REQ);
        tranaction(msg, back);
    }

    @Override
    public void getPluginDir(AidlCallback back) {
        Message msg = MessageHelper.buildMessage(MessageEnum.GETPLUGINDIR_REQ);
        tranaction(msg, back);
    }

    @Override
    public void getUserName(AidlCallback back) {
        Message msg = MessageHelper.buildMessage(MessageEnum.GETUSERNAME_REQ);
        tranaction(msg, back);
    }

    /**
     * Gets a proto whose header is the reply code and whose body is the host's answer as a string.
     */
    public interface AidlCallback{
        void callBack(MessageHelper.LocalProto proto);
    }


    public interface InitCallback{
        void callBack(boolean succ, String success);
    }


}
