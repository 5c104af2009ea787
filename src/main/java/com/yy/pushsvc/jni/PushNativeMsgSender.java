/*
 * Keeps a RemoteService reference and defines PushInitEnv, a message that writes the push
 * environment as bytes: platform, token, device id, device mode and client version.
 */
package com.yy.pushsvc.jni;

import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.services.RemoteService;

public class PushNativeMsgSender
{
    public RemoteService mContext;
    public PushNativeMsgSender(RemoteService ctxSvc)
    {
        mContext = ctxSvc;
    }
    
    static public class PushInitEnv extends Marshallable
    {
        public byte[] mToken;
        public byte[] mDevId;
        public byte[] mDevMode;
        public int    mCliVer;
        final public byte PLATFM_ANDROID = 0;
        /**
         * Starts as PLATFM_ANDROID (0), and the constructor never changes it.
         */
        public byte mOsPlatfm = PLATFM_ANDROID;
        
        public PushInitEnv(byte[] token, byte[] devid, byte[] devmode, int cliver)
        {
            this.mToken = token;
            this.mCliVer = cliver;
            this.mDevId = devid;
            this.mDevMode = devmode;
        }
        
        /**
         * The push order is the wire order: one platform byte, the three byte arrays, then the
         * client-version int. Any reader must pop the fields in exactly this sequence.
         */
        public byte[] marshall()
        {
            marshallInit();
            pushByte(mOsPlatfm);
            pushBytes(mToken);
            pushBytes(mDevId);
            pushBytes(mDevMode);
            pushInt(mCliVer);
            return super.marshall();
        }
    }

    public void InitEnv(byte[] token, byte[] devid, byte[] devmode, int cliver)
    {
        new PushInitEnv(token, devid, devmode, cliver);
    }
}
