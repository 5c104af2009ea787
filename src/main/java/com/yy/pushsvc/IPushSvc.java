package com.yy.pushsvc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The push service's binder interface (PushService hands out PushBinderSvcStub, PushMgr calls it).
 * The service runs in the app's process here, so the Stub is used as a local binder.
 */
public interface IPushSvc extends IInterface {
    int getVersion() throws RemoteException;

    void appRegister(int appkey, byte[] ticket) throws RemoteException;

    void appDeregister(int appkey) throws RemoteException;

    void msgReceived(long msgID) throws RemoteException;

    void msgOpened(long msgID) throws RemoteException;

    void appBind(int appID, String account, byte[] ticket, boolean multi, String appVer, byte[] thirdTokenForNonSys)
            throws RemoteException;

    void appUnbind(int appID, String account, byte[] ticket, boolean multi) throws RemoteException;

    void test() throws RemoteException;

    void reportPushDeviceInfoToPsr(int requestType, byte[] body) throws RemoteException;

    String getToken() throws RemoteException;

    void setTag(List<String> tags, byte[] ticket, boolean append) throws RemoteException;

    void delTag(List<String> tags, byte[] ticket) throws RemoteException;

    boolean checkValidMsgId(long msgid) throws RemoteException;

    void recordMsg(byte[] msgBody, long msgID, boolean isForeground) throws RemoteException;

    void savePushAccountToPersistence(String account) throws RemoteException;

    String getAccountFromPersistence() throws RemoteException;

    boolean removeAccountFromDB(String account) throws RemoteException;

    String getYYToken() throws RemoteException;

    String getAccount() throws RemoteException;

    abstract class Stub extends Binder implements IPushSvc {
        private static final String DESCRIPTOR = "com.yy.pushsvc.IPushSvc";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface behind the binder, or null when it is not this process's service. */
        public static IPushSvc asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPushSvc ? (IPushSvc) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
