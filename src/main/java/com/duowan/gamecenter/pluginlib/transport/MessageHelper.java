/*
 * Builds and reads Messages that carry a MessageEnum code in what and one string in the data
 * Bundle under a fixed key. It sends them through a Messenger and reports the outcome as an int
 * code instead of throwing.
 */
package com.duowan.gamecenter.pluginlib.transport;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class MessageHelper {

    public static final int ErrCode_Success = 0;
    public static final int ErrCode_ServiceNotReady = 1;
    public static final int ErrCode_RemoteException = 2;

    private static final String MES_PRO = "PRO_DATA";

    public static Message buildMessage(MessageEnum mType){
        return buildMessage(mType, "");
    }

    public static Message buildMessage(MessageEnum mType, String strInfo){
        // Message.obtain takes a pooled message, and getData creates its Bundle if none exists.
        Message msg = Message.obtain(null, mType.getValue(), null);
        msg.getData().putString(MES_PRO, strInfo);
        return msg;
    }

    public static Message buildMessage(LocalProto sourceMsg){
        Message msg = Message.obtain(null, sourceMsg.header, null);
        msg.getData().putString(MES_PRO, sourceMsg.body);
        return msg;
    }

    /**
     * Message.getData creates a Bundle on demand, so body is null only when the key is absent.
     */
    public static LocalProto getProto(Message msg) {
        LocalProto proto = new LocalProto();
        proto.header = msg.what;
        if(msg.getData() != null){
            proto.body = msg.getData().getString(MES_PRO);
        }
        return proto;
    }

    /**
     * A null messenger returns ServiceNotReady (1) without sending. A RemoteException returns 2,
     * and callers clear their messenger on 2.
     */
    public static int sendMessage(Messenger messenger, Message msg){
        if(messenger != null) {
            try {
                //messenger还可能被远端随时停止
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                return ErrCode_RemoteException;
            }
        }else {
            return ErrCode_ServiceNotReady;
        }
        return ErrCode_Success;
    }

    public static int sendMessage(Messenger messenger, LocalProto proto) {
        Message msg = buildMessage(proto);//message.what是int
        return sendMessage(messenger, msg);
    }

    /**
     * Plain string-bodied form of a Message: header is the code from what, body the Bundle string.
     */
    public static class LocalProto{
        public int     header;     // 消息类型
        public String  body;    // 用户序列化信息

        @Override
        public String toString() {
            return "LocalProto{" +
                    "header=" + header +
                    ", body='" + body + '\'' +
                    '}';
        }
    }
}
