/*
 * Host-side handler for messages from the plugin. It answers each known request with the matching
 * reply code, filling the body from the host API registered in ServerFacade. Replies go through
 * the client Messenger taken from replyTo at registration, so nothing reaches the plugin until
 * REGSTER_REQ has been handled. HEART_REQ, UNREGSTER_REQ and unknown codes get no reply and leave
 * the Messenger unchanged.
 */
package com.duowan.gamecenter.pluginlib.transport;

import android.os.Message;
import android.os.Messenger;

import com.duowan.gamecenter.pluginlib.transport.api.IDeliverMsg;
import com.duowan.gamecenter.pluginlib.transport.api.onGetTokenListener;
import com.duowan.gamecenter.pluginlib.utils.LoggerUtil;

/**
 * Ipc消息分发管理
 *
 */
public class ServerMsgDispatch implements IDeliverMsg{

    /**
     * Null until a REGSTER_REQ arrives. While null, sends return ServiceNotReady and the reply is
     * lost.
     */
    Messenger messenger;

    private static ServerMsgDispatch instance;

    private ServerMsgDispatch(){}

    /**
     * Synchronized lazy creation, so concurrent first calls get one instance.
     */
    public static synchronized ServerMsgDispatch instance(){
        if(instance == null){
            instance = new ServerMsgDispatch();
        }
        return instance;
    }
    /**
     * 消息分发
     * @param msg 消息
     */
    @Override
    public void deliverMsg(Message msg) {

        // Every request, registration included, is dropped while no host API is registered.
        if(!ServerFacade.getInstance().isRegisterHostApi()){
            LoggerUtil.error("mhostApi没有初始化");
            return;
        }

        int mType = MessageHelper.getProto(msg).header;
        if(mType == MessageEnum.REGSTER_REQ.getValue()){
            // The Messenger is stored before replying so that REGSTER_RES reaches the new client;
            // a later registration replaces it.
            setClientMessenger(msg.replyTo);//初始化要执行
            sendMessage(MessageHelper.buildMessage(MessageEnum.REGSTER_RES,"success"));
        }else if(mType == MessageEnum.GETPLUGINDIR_REQ.getValue()){
            sendMessage(MessageHelper.buildMessage(MessageEnum.GETPLUGINDIR_RES,
                    ServerFacade.getInstance().mHostApi.getPluginDir()));
        }else if(mType == MessageEnum.GETTOKEN_SYN_REQ.getValue()){
            sendMessage(MessageHelper.buildMessage(MessageEnum.GETTOKEN_SYN_RES,
                    ServerFacade.getInstance().mHostApi.getToken()));
        }else if(mType == MessageEnum.GETUID_REQ.getValue()){
            sendMessage(MessageHelper.buildMessage(MessageEnum.GETUID_RES,
                    String.valueOf(ServerFacade.getInstance().mHostApi.getYYUid(ServerFacade.getInstance().mContext))));
        }else if(mType == MessageEnum.GETUSERNAME_REQ.getValue()){
            sendMessage(MessageHelper.buildMessage(MessageEnum.GETUSERNAME_RES,
                    ServerFacade.getInstance().mHostApi.getUserName()));
        }else if(mType == MessageEnum.GETTOKEN_ASYN_REQ.getValue()){
            // The reply goes out whenever the host invokes the listener, possibly after this
            // method returns. On failure the body is empty.
            ServerFacade.getInstance().getHostApi().getToken(new onGetTokenListener() {
                @Override
                public void onGetTokenFail(int i, String s) {
                    sendMessage(MessageHelper.buildMessage(MessageEnum.GETTOKEN_ASYN_RES,""));
                }

                @Override
                public void onGetTokenSuc(int i, String s) {
                    sendMessage(MessageHelper.buildMessage(MessageEnum.GETTOKEN_ASYN_RES,s));
                }
            });
        }else if(mType == MessageEnum.OPENLOGIN_REQ.getValue()){
            sendMessage(MessageHelper.buildMessage(MessageEnum.OPENLOGIN_RES,ServerFacade.getInstance().mHostApi.
                    getLoginActivity()));
        }else if(mType == MessageEnum.ISLOGIN_REQ.getValue()){
            sendMessage(MessageHelper.buildMessage(MessageEnum.ISLOGIN_RES,
                    String.valueOf(ServerFacade.getInstance().mHostApi.isLogin(ServerFacade.getInstance().mContext))));
        }
    }

    public void setClientMessenger(Messenger messenger){
        this.messenger = messenger;
    }

    /**
     * A RemoteException clears the Messenger until the next registration.
     */
    int sendMessage(Message msg){
        int ret = MessageHelper.sendMessage(messenger, msg);
        if(ret == MessageHelper.ErrCode_RemoteException) {
            //此环境，客户端不可用，messenger需要置空，等新的注册刷新
            messenger = null;
        }
        return ret;
    }

}
