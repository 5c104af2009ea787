/*
 * Static helpers around Android connectivity, MAC and IP lookup, and byte and address conversions.
 * Availability and type checks all read one shared active-network snapshot held in a volatile
 * field; getCachedNetworkInfo serves that snapshot and re-queries ConnectivityManager whenever it
 * is missing or no longer available and connected-or-connecting. initNetworkMonitor registers a
 * connectivity broadcast receiver. On each broadcast it runs a task on the main thread that
 * refreshes the snapshot, the local IP and the MAC caches, and retries on a growing delay while
 * the network stays down. The remaining methods cover a shared wifi lock, a dialog that opens
 * wireless settings, the preferred-APN proxy, and the SIM operator name.
 */
package com.yy.mobile.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.taskexecutor.MainThreadExecutor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.toString();

    private static final int MIN_PORT = 0;
    private static final int MAX_PORT = 65535;
    private static final int DEFAULT_PORT = 80;
    /**
     * SIM operator code cached by getOperatorName; it is re-read from TelephonyManager for as long
     * as it is empty.
     */
    private static volatile String simOperator;

    /**
     * Created once by getWifiLock and shared by lockWifi and unlockWifi.
     */
    private static WifiManager.WifiLock wifiLock;
    /**
     * Non-null once registered, which keeps registerConnectivityReceiver from registering a second
     * receiver.
     */
    private static BroadcastReceiver connectivityReceiver;
    /**
     * Non-null while a connectivity check cycle is under way; onConnectivityChanged reruns this
     * instance instead of building a new one.
     */
    private static Runnable netCheckTask;
    /**
     * Pending delayed retry of the connectivity check, or null when none is scheduled.
     */
    private static Runnable netRetryTask;
    /**
     * Failed retries in the current cycle; every connectivity broadcast resets it to 0.
     */
    private static int retryCount = 0;
    private static volatile String localIp;
    /**
     * Raw queryMacAddress result, which may be the "YY_FAKE_MAC" sentinel.
     */
    private static volatile String macAddress; //Mac in wifi
    /**
     * Same lookup as macAddress, but with the sentinel replaced by an empty string.
     */
    private static volatile String macAddressCache; //Mac in wifi
    /**
     * Shared snapshot read by getCachedNetworkInfo and overwritten by refreshActiveNetworkInfo and
     * by the retry task.
     */
    private static volatile NetworkInfo activeNetworkInfo;
    /**
     * Optional provider; when set, getMacAddress delegates to it instead of using the local cache.
     */
    private static MacAddressProvider networkApi;
    
    public static void setNetworkApi(MacAddressProvider networkApiIn){
        networkApi = networkApiIn;
    }

    /**
     * Synchronized so that concurrent first callers end up sharing one lock. The mode is
     * high-performance on API 9 and above and full otherwise, and the context is used only on the
     * first call.
     */
    static synchronized WifiManager.WifiLock getWifiLock(Context context) {
        if (wifiLock == null) {
            if (!Logger2.isDebugDisabled()) {
                String lockMode = Build.VERSION.SDK_INT >= 9 ? "WIFI_MODE_HIPREF" : "WIFI_MODE_FULL";
                Logger2.d(TAG, "Create WifiManager for " + lockMode);
            }

            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int wifiLockMode = WifiManager.WIFI_MODE_FULL;
            if (Build.VERSION.SDK_INT >= 9) {
                wifiLockMode = WifiManager.WIFI_MODE_FULL_HIGH_PERF;
            }
            wifiLock = wifiMgr.createWifiLock(wifiLockMode, "YY");
        }
        return wifiLock;
    }

    public static void lockWifi(Context context) {
        if (!Logger2.isDebugDisabled()) {
            Logger2.d(TAG, "lock wifi");
        }
        // The lock is acquired only when it is not already held, so at most one acquisition is
        // outstanding and a single unlockWifi releases it however many lockWifi calls came before.
        if (!getWifiLock(context).isHeld()) {
            getWifiLock(context).acquire();
        }
    }

    public static void unlockWifi(Context context) {
        if (!Logger2.isDebugDisabled()) {
            Logger2.d(TAG, "unlock wifi");
        }
        if (getWifiLock(context).isHeld()) {
            getWifiLock(context).release();
        }
    }

    /**
     * 检查wifi是否打开
     */
    public static boolean isWifiActive(Context context) {
    	// Only the type of the cached active network is checked; a null context or no active
    	// network gives false.
    	boolean ret = false;
    	if(context==null) {
    		Logger2.w("dev_net", "isWifiActive is NULL");
    		return ret;
    	}

    	NetworkInfo info = getCachedNetworkInfo(context);
    	if (info == null) {
    		return ret;
    	}

		int type = info.getType();
		if (type == ConnectivityManager.TYPE_WIFI) {
			ret = true;
		}
    	return ret;
    }

    /**
     * 获取wifi名称
     */
    public static String getWifiName(Context context){
        String ret = "unknown";
        if (!isWifiActive(context)) {  
            Logger2.i(TAG,"wifi is not active");
            return ret;
        }

        // isWifiActive has just confirmed that a cached wifi snapshot exists, and its extra-info
        // string is returned as the name.
        NetworkInfo info = getCachedNetworkInfo(context);
        ret = info.getExtraInfo();

        Logger2.i(TAG,"getWifiName, name:%s",ret);
        return ret;
    }

    /**
     * 检查是否是运营商的移动网络
     * 检查策略是结合ConnectivityManager中的网络状态检测以及连接检测,但是不检测连接所经过的代理。
     */
    public static boolean isMobileNetworkAvailable(Context context) {
        // Any connected network whose type is not wifi counts as mobile here.
        return isNetworkStrictlyAvailable(context) && !isWifiActive(context);
    }
    
    /**
     * 检查网络是否连接
     * 网络可能是代理网络，也可能是直连的互联网。
     * 
     * 检查策略是结合ConnectivityManager中的网络状态检测以及连接检测,但是不检测连接所经过的代理。
     */
    public static boolean isNetworkStrictlyAvailable(Context context) {
        // Stricter than isNetworkAvailable: the network must be both available and connected, so a
        // connecting network gives false. Any throwable is logged and also gives false.
        boolean ret = false;
        try {
            if(context==null){
                Logger2.w("dev_net", "isNetworkStrictlyAvailable context is NULL");
                return ret;
            }

            NetworkInfo info = getCachedNetworkInfo(context);
            if (info != null && info.isAvailable() && info.isConnected()) {
                ret = true;
            } else {
                String infoStr = "no active network";
                if (info != null) {
                    // The description is built only for the warning log below.
                    infoStr = "network type = " + info.getType() + ", " +
                            (info.isAvailable() ? "available" : "inavailable") + ", " +
                            (info.isConnected() ? "" : "not") + " connected, " +
                            (info.isConnectedOrConnecting() ? "" : "not") + " isConnectedOrConnecting";
                }
                Logger2.w(TAG, "isNetworkStrictlyAvailable network info" + infoStr);
            }
        } catch (Throwable throwable) {
            Logger2.e("NetworkUtils", throwable);
        }
        return ret;
    }

    /**
     * ping host
     */
    public static boolean pingHost(String host) {
        try {
            // Sends one ping with a 10-second deadline and blocks the calling thread until the
            // process exits. Exit value 0 is taken as reachable; any exception gives false.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "10", host});
            process.waitFor();
            return process.exitValue() == 0;
        } catch (Throwable ignored) {
            Logger2.w("NetworkUtils", "Empty Catch on pingHost" + ignored);
        }
        return false;
    }

    /**
     * 检查网络连接是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        NetworkInfo info = getCachedNetworkInfo(context);
        // Looser than isNetworkStrictlyAvailable: connected, or available and still connecting,
        // both count.
        if (info != null && (info.isConnected() || (info.isAvailable() && info.isConnectedOrConnecting()))) {
            return true;
        }

        String infoStr = "no active network";
        if (info != null) {
            infoStr = "network type = " + info.getType() + ", " +
                    (info.isAvailable() ? "available" : "inavailable") + ", " +
                    (info.isConnected() ? "" : "not") + " connected, " +
                    (info.isConnectedOrConnecting() ? "" : "not") + " isConnectedOrConnecting";
        }
        Logger2.w(TAG, "isNetworkAvailable network info" + infoStr);
        return false;
    }

    /**
     * 弹出提示网络错误对话框
     */
    public static void showNetworkErrorDialog(final Context context, final int msgResId, final int okMsgResId,
                                              final int cancelMsgResId) {
        // show() runs before the custom layout is set, because the dialog installs its own content
        // when shown and setting the layout afterwards keeps it from being replaced.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();

        final Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_network_error_dialog);

        TextView textView = (TextView) window.findViewById(R.id.message);
        textView.setText(context.getString(msgResId));

        textView = (TextView) window.findViewById(R.id.btn_ok);
        textView.setText(context.getString(okMsgResId));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the settings screen is launched from the same
                // context.
                openNetworkSettings(context);
            }
        });

        textView = (TextView) window.findViewById(R.id.btn_cancel);
        textView.setText(context.getString(cancelMsgResId));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 使用默认提示界面
     */
    public static void showDefaultNetworkErrorDialog(final Context context) {
        // Uses the framework's default message, confirm and cancel strings.
        showNetworkErrorDialog(context, R.string.network_error, R.string.set_network, R.string.cancel);
    }

    public static void openNetworkSettings(Context context){
        Intent intent = null;
        // Above API 10 the wireless settings action is used; older versions target the settings
        // component directly with the MAIN action.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.MAIN");
        }

        try {
            // If no activity can be started, the exception is logged and ignored.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.w("NetworkUtils", "Empty Catch on openNetworkConfig" + e);
        }
    }
    /**
     * Returns an empty string, never null, when the telephony service or the subscriber id is
     * missing.
     */
    public static String getSubscriberId(Context context) {
        String strSub = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            strSub = tm.getSubscriberId();
        }
        if (strSub == null) {
            strSub = "";
        }
        return strSub;
    }
    
    /**
     * 拿到当前非wifi网络APN的代理IP及端口
     * @param context Android的上下文
     * @return 返回当前APN的代理地址和端口， 非APN网络或者创建地址失败时，返回null
     */
    public static InetSocketAddress getTunnelProxy(Context context){
    	
    	InetSocketAddress tunnelProxy = null;
    	
    	// -1 is PackageManager.PERMISSION_DENIED, so the APN table is read only when the
    	// permission is granted.
    	int permission = context.checkCallingOrSelfPermission("android.permission.WRITE_APN_SETTINGS");
	    if (permission != -1) {
	    	   ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	   NetworkInfo info= connectivityManager.getActiveNetworkInfo();
	    	   // APN proxies apply only to non-wifi networks; an absent active network also falls
	    	   // through to the lookup.
	    	   if ((info==null) ||(info.getType() != ConnectivityManager.TYPE_WIFI)){

	    		   // Only the first row of the preferred-APN query is read, for its proxy and port
	    		   // columns.
	    		   Uri uri = Uri.parse("content://telephony/carriers/preferapn");
	    		   Cursor localCursor = context.getContentResolver().
	    	                   query(uri, null, null, null, null);
	    		   if ((localCursor != null) && (localCursor.moveToNext())){
	    			   String proxy = localCursor.getString(localCursor.getColumnIndex("proxy"));
	    			   String tunnelPort = localCursor.getString(localCursor.getColumnIndex("port"));
	    				   
	    			   Logger2.i("getTunnelProxy", DeviceUtils.getDeviceInfo(context) + ", proxy = " + proxy + ", port = " + tunnelPort);
	    						   
	    			   // A proxy address is built only from a non-empty host. The cursor is closed
	    			   // here because this branch always returns.
	    			   if ((proxy != null) && (proxy.length() > 0)){
	    				   localCursor.close();
	    				   int port;
	    				   try {
	    				       // Any unparseable or out-of-range port becomes 80. For example,
	    				       // "8080" stays 8080, while "" or "70000" becomes 80.
	    				       port = Integer.parseInt(tunnelPort);
	    				       if (port < MIN_PORT || port > MAX_PORT) {
	    				           port = DEFAULT_PORT;
	    				       }
	    				   } catch (Exception ex) {
	    				       Logger2.w("getTunnelProxy", "port is invalid, e = " + ex);
	    				       port = DEFAULT_PORT;
	    				   }
	    				   try {
	    				       // A construction error is logged and turns into null.
	    				       return new InetSocketAddress(proxy, port);
	    				   } catch (Exception ex) {
	    				       Logger2.w("getTunnelProxy", "create address failed, e = " + ex);
	    				       return tunnelProxy;
	    				   }
	    			   }
	    		   }
	    		   // Closes the cursor on the paths that did not return above, such as no row or
	    		   // an empty proxy.
	    		   if (localCursor != null) {
	    			   localCursor.close();
	    		   }
	    	   }
	   }
	    return tunnelProxy;
    }

    /**
     * 实现int转byte数组.
     */
    public static byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) (value);
        b[1] = (byte) (value >>> 8);
        b[2] = (byte) (value >>> 16);
        b[3] = (byte) (value >>> 24);
        return b;
    }
    
    public static String bytesToIp(byte[] bytes) {
        // Masking with 0xFF keeps bytes above 127 from printing as negative numbers.
        return (bytes[0] & 0xFF) + "." + (bytes[1] & 0xFF) + "." + (bytes[2] & 0xFF) + "." + (bytes[3] & 0xFF);
    }
    
    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
               ((i >>> 8) & 0xFF) + "." +
               ((i >>> 16) & 0xFF) + "." +
               ((i >>> 24) & 0xFF) ;
    }
    
    public static int randomElement(List<Integer> intList) {
    	// A new Random is seeded from the clock on every call. An empty list makes nextInt(0)
    	// throw IllegalArgumentException.
    	long seed = System.currentTimeMillis();
        Random random = new Random(seed);
        return intList.get(random.nextInt(intList.size()));
    }
    
    public static int bytesToInt(byte[] bytes,int index) {
        // Inverse of intToBytes, starting at index; it needs index + 3 to be within the array. The
        // masks drop sign extension, so {0xC0, 0xA8, 0x00, 0x01} gives 0x0100A8C0.
        return (bytes[index + 0] & 0xFF) | ((bytes[index + 1] << 8) & 0xFF00)
                | ((bytes[index + 2] << 16) & 0xFF0000) | ((bytes[index + 3] << 24) & 0xFF000000);
    }

    /**
     * Hook that getMacAddress prefers over its own cached lookup once setNetworkApi has been
     * called.
     */
    public interface MacAddressProvider {
        String getMacAddress(Context context);
    }
    
    public static byte[] toByteArray(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return new byte[0];
        }
        
        // Copies the remaining bytes without consuming them: the saved position and limit are
        // restored in finally, which also undoes the advance made by get(). A null buffer gives an
        // empty array. For example, position 2 and limit 6 yield 4 bytes.
        int position = byteBuffer.position();
        int limit = byteBuffer.limit();
        
        try {
            byte[] data = new byte[byteBuffer.limit() - byteBuffer.position()];
            if (byteBuffer.hasArray()) {
                System.arraycopy(byteBuffer.array(), byteBuffer.arrayOffset() + position, data, 0, data.length);
            } else {
                byteBuffer.get(data);
            }
            return data;
        } finally {
            ((Buffer) byteBuffer).position(position);
            ((Buffer) byteBuffer).limit(limit);
        }
    }
    
	public static String getNetworkTypeName(Context context, int netType) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE);

		// Returns the type name of the first network info whose type matches, or "Unknown" when
		// none matches.
		NetworkInfo[] allNetwork = conMan.getAllNetworkInfo();
		for (NetworkInfo networkInfo : allNetwork) {
			if (networkInfo.getType() == netType) {
				return networkInfo.getTypeName();
			}
		}
		return "Unknown";
	}
	
	/**
	 * Gives null for a null context, a missing service, or any throwable.
	 */
	private static NetworkInfo queryActiveNetworkInfo(Context context) {
	    if (context != null) {
    	    try {
    	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	        if (cm != null){
    	            return cm.getActiveNetworkInfo();
    	        }
    	    } catch (Throwable e) {
    	        Logger2.w("NetworkUtils", "error on getActiveNetworkInfo " + e);
    	    }
	    }
	    return null;
	}

    /**
     * The snapshot is reused only while it is still available and connected-or-connecting.
     * Otherwise, including when it is null, ConnectivityManager is queried again on this call.
     */
    private static NetworkInfo getCachedNetworkInfo(Context context) {
        if (activeNetworkInfo == null) {
            activeNetworkInfo = queryActiveNetworkInfo(context);
        } else if (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnectedOrConnecting()) {
            // 缓存仍然有效
        } else {
            activeNetworkInfo = queryActiveNetworkInfo(context);
        }
        return activeNetworkInfo;
    }

    public static final String NET_WIFI = "wifi";
    public static final String NET_2G = "2g";
    public static final String NET_3G = "3g";
    public static final String NET_4G = "4g";
    public static final String NET_UNKNOWN = "unknown";
    
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_2G = 2;
    public static final int NET_TYPE_3G = 3;
    public static final int NET_TYPE_4G = 4;
    public static final int NET_TYPE_UNKNOWN = 5;

	public static String getNetworkType(Context context) {
	    // Any id without a case, including NET_TYPE_NONE, keeps the "unknown" default.
	    String netType = "unknown";
		int type = getNetworkTypeId(context);
		switch (type) {
			case NET_TYPE_WIFI:
				netType = NET_WIFI;
				break;
			case NET_TYPE_2G:
				netType = NET_2G;
				break;
			case NET_TYPE_3G:
				netType = NET_3G;
				break;
			case NET_TYPE_4G:
				netType = NET_4G;
				break;
			case NET_TYPE_UNKNOWN:
				netType = NET_UNKNOWN;
				break;
		}
	    
		return netType;
	}
	
    public static int getNetworkTypeId(Context context) {
        NetworkInfo info = getCachedNetworkInfo(context);
        if (info != null) {
        	int type = info.getType();
            // WiMAX is reported as wifi. Mobile subtypes are grouped into 2G, 3G or 4G, and every
            // other type or subtype, or no network at all, gives NET_TYPE_UNKNOWN. For example,
            // mobile over LTE gives 4.
            if (type == ConnectivityManager.TYPE_WIFI
            		|| type == ConnectivityManager.TYPE_WIMAX) {
                return NET_TYPE_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                if (subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA) {
                    return NET_TYPE_3G;
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    return NET_TYPE_2G;
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    return NET_TYPE_4G;
                }
            }
        }
        return NET_TYPE_UNKNOWN;
    }


    /**
     * Two lowercase hex digits per byte, with a leading zero below 16; {0x0A, 0xFF} gives "0aff",
     * and null gives "".
     */
    public static String bytesToHex(byte[] data) {
        if(data == null)
            return "";
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int digit = data[i] & 0xFF;
            // 不足两位时前补0
            if (digit < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digit));
        }
        return md5str.toString();
    }

    /**
     * Values returned by getOperatorName.
     */
    public static class OperatorNames {
        public final static String OPERATOR_CMCC = "CMCC";
        public final static String OPERATOR_UNICOM = "UNICOM";
        public final static String OPERATOR_CTL = "CTL";
        public final static String OPERATOR_UNKNOWN = "Unknown";
    }

    /**
     * Returns the SIM operator code string from TelephonyManager.
     */
    private static String getSimOperator(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telMgr.getSimOperator();
    }

    public static String getOperatorName(Context context) {
        // Once a non-empty code has been read it is kept for the life of the process.
        if (StringUtils3.isEmpty(simOperator)) {
            simOperator = getSimOperator(context);
        }

        String operatorCode = simOperator;
        if (StringUtils2.isEmpty(operatorCode)) {
            return OperatorNames.OPERATOR_UNKNOWN;
        }
        // Matching is by prefix. For example, "46001" gives UNICOM, while "46011" matches no list
        // and gives Unknown.
        if (operatorCode.startsWith("46003") || operatorCode.startsWith("46005")) {
            return OperatorNames.OPERATOR_CTL;
        } else if (operatorCode.startsWith("46001") || operatorCode.startsWith("46006")) {
            return OperatorNames.OPERATOR_UNICOM;
        } else if (operatorCode.startsWith("46000") || operatorCode.startsWith("46002") || operatorCode.startsWith("46007") || operatorCode.startsWith("46020")) {
            return OperatorNames.OPERATOR_CMCC;
        }
        return OperatorNames.OPERATOR_UNKNOWN;
    }
    
    /**
     * Until this is called, only the re-query inside getCachedNetworkInfo keeps the snapshot
     * current; the local IP and MAC caches are not refreshed.
     */
    public static void initNetworkMonitor(Context context) {
        registerConnectivityReceiver(context);
    }

    private static void registerConnectivityReceiver(final Context context) {
        // The receiver is created and registered only once.
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onConnectivityChanged(context);
                }
            };

            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    /**
     * Each broadcast resets retryCount. The first broadcast builds the check task and runs it on
     * the main thread. Later broadcasts during a cycle cancel the pending retry and rerun the same
     * task, which keeps the context captured when it was built.
     */
    private static void onConnectivityChanged(final Context context) {
        retryCount = 0;
        if (netCheckTask == null) {
            netCheckTask = new Runnable() {
                @Override
                public void run() {
                    // The snapshot is refreshed first, so the availability test below sees current
                    // state.
                    refreshActiveNetworkInfo(context);

                    localIp = queryLocalIp();
                    macAddress = queryMacAddress(context);
                    
                    // The MAC is queried a second time so the sentinel can be stored as an empty
                    // string in macAddressCache while macAddress keeps the raw value.
                    String mac = queryMacAddress(context);
                    if ("YY_FAKE_MAC".equals(mac)){
                    	macAddressCache = "";
                    }else{
                    	macAddressCache = mac;
                    }
                    
                    // A retry is scheduled only when none is already pending.
                    if (!isNetworkAvailable(context)) { //如果网络还没恢复,5秒钟后重试
                        if (netRetryTask == null) {
                            netRetryTask = new Runnable() {
                                @Override
                                public void run() {
                                    // Prefers the application context from AppConfig and falls
                                    // back to the captured context.
                                    refreshActiveNetworkInfo(AppConfig.getInstance().getContext() != null ?
                                            AppConfig.getInstance().getContext() : context);
                                    if (!isNetworkAvailable(context)) {
                                        retryCount++;
                                        if (retryCount < 4) {
                                            // The delay grows by 5 seconds per failure. The first
                                            // retry waits 5000 ms (retryCount 0); after failures
                                            // 1, 2 and 3 the waits are 10000, 15000 and 20000 ms.
                                            // The fourth failure reaches 4 and stops.
                                            MainThreadExecutor.executeDelayed(netRetryTask, 5000 + (retryCount > 0 ? retryCount * 5000 : 0));
                                        } else {
                                            //如果重试失败后,可能网络状态出错了,需要将activeNetworkInfo = null,等待下次连接变化更新
                                            activeNetworkInfo = null;
                                            // Clearing both tasks makes the next broadcast build a
                                            // fresh cycle, and the null snapshot forces a re-query
                                            // on the next read.
                                            netCheckTask = null;
                                            netRetryTask = null;
                                        }
                                    } else {
                                        // On recovery, the state is cleared so the next broadcast
                                        // starts a new cycle.
                                        netCheckTask = null;
                                        retryCount = 0;
                                        netRetryTask = null;
                                    }
                                    
                                    if (activeNetworkInfo != null) {
                                        Logger2.i("NetworkUtils", "onNetConnectChanged retry:" + (activeNetworkInfo.isConnected() || (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnectedOrConnecting())));
                            		} else {
                            		    Logger2.i("NetworkUtils", "onNetConnectChanged:");
                            		}
                                }
                            };
                            MainThreadExecutor.executeDelayed(netRetryTask, 5000 + (retryCount > 0 ? retryCount * 5000 : 0));
                        }
                    } else {
                        // The network is already up, so the cycle ends at once.
                        netCheckTask = null;
                        retryCount = 0;
                        netRetryTask = null;
                    }
                    
                    if (activeNetworkInfo != null) {
                        Logger2.i("NetworkUtils", "onNetConnectChanged:" + (activeNetworkInfo.isConnected() || (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnectedOrConnecting())));
                	} else {
                	    Logger2.i("NetworkUtils", "onNetConnectChanged:");
                	}
                }
            };
            MainThreadExecutor.execute(netCheckTask);
        } else {
            // netRetryTask is set to null so the rerun check can schedule a new retry.
            MainThreadExecutor.cancel(netRetryTask);
            netRetryTask = null;
            MainThreadExecutor.cancel(netCheckTask);
            MainThreadExecutor.execute(netCheckTask);
        }
    }

    private static void refreshActiveNetworkInfo(Context context) {
        if (context != null) {
            activeNetworkInfo = queryActiveNetworkInfo(context);
        }
    }
    
    /**
     * Performs a blocking name lookup and returns an empty string when the host cannot be
     * resolved.
     */
    public static String resolveHostAddress(String host) {
		String hostIP = "";
		InetAddress inaddr;
		try {
			inaddr = InetAddress.getByName(host);
			hostIP = inaddr.getHostAddress();
		} catch (UnknownHostException e) {
			Logger2.e("NetworkUtils", "printStackTrace", e);	
		}
		return hostIP;
	}

    /**
     * Returns the first non-loopback address, IPv4 or IPv6, in interface enumeration order, or
     * null when none exists or enumeration fails.
     */
    private static String queryLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger2.w("NetworkUtils getLocalIpAddress:", ex.toString());
        }
        return null;
    }

    /**
     * 获取mac地址，获取失败时返回YY_FAKE_MAC
     */
    private static String queryMacAddress(Context context) {
        // Tries queryMacAddressV23, then the WifiInfo MAC, and finally falls back to the
        // "YY_FAKE_MAC" sentinel, so it never returns null.
        String mac = null;
        try {
        	mac = queryMacAddressV23(context);
	        if (!TextUtils.isEmpty(mac)) {
	            return mac;
	        }
            
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                    if (mac != null) {
                    	return mac;
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.w(NetworkUtils.TAG, "getMac error! " + e);
        }
        
        return "YY_FAKE_MAC";
    }

    /**
     * Returns the "YY_FAKE_WIFI_IP" sentinel on any failure; getWifiIp maps it to an empty string.
     */
    private static String queryWifiIp(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    return intToIp(info.getIpAddress());
                }
            }
        } catch (Throwable e) {
            Logger2.w(NetworkUtils.TAG, "getWifiIp error! " + e);
        }
        return "YY_FAKE_WIFI_IP";
    }

    /**
     * The provider, when set, takes precedence; otherwise the cached lookup is used after a
     * warning.
     */
    public static String getMacAddress(Context context) {
        if (networkApi != null){
            return networkApi.getMacAddress(context);
        }
        else{
            Logger2.w(TAG, "NetWorkApi not set before get mac");
            return getCachedMacAddress(context);
        }
    }

    private static String getCachedMacAddress(Context context) {
        // The first result, including the sentinel, is kept until the connectivity task overwrites
        // it.
        return macAddress != null ? macAddress : (macAddress = queryMacAddress(context));
    }

    public static String getLocalIp() {
        // A null result is not kept, so the next call queries again.
        return localIp != null ? localIp : (localIp = queryLocalIp());
    }

    public static String getWifiIp(Context context) {
        String ip = queryWifiIp(context);
        return "YY_FAKE_WIFI_IP".equals(ip) ? "" : ip;
    }
    
    /**
     * Once set, including to an empty string, the value is returned without a new query; only the
     * connectivity task replaces it.
     */
    public static String getStableMacAddress(Context context){
        if (macAddressCache != null) {
            return macAddressCache;
        }
    	String mac = queryMacAddress(context);
        if ("YY_FAKE_MAC".equals(mac)){
        	macAddressCache = "";
        }else{
        	macAddressCache = mac;
        }
        return macAddressCache;
    }

    public static boolean isValidMac(String mac) {
        // Rejects empty values and the fixed "02:00:00:00:00:00" value, compared
        // case-insensitively.
        return !TextUtils.isEmpty(mac) && !mac.equalsIgnoreCase("02:00:00:00:00:00");
    }
    
    private static String queryMacAddressV23(Context context) {
        String macAddr = null;
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan == null ? null : wifiMan.getConnectionInfo();
            
            if (wifiInfo == null){
                macAddr = null;
            }else{
                macAddr = wifiInfo.getMacAddress();
            }
        } catch (Throwable t) {
            Logger2.w("getMacAddrV23", "exception on getMacAddr : %s", t);
        }

        // wlan0 is consulted only when the WifiInfo value fails isValidMac. If wlan0 fails too,
        // the original value is returned, which may be null or the rejected fixed value.
        if (!isValidMac(macAddr)) {
            String wlanMac = queryWlan0MacAddress();
            if (isValidMac(wlanMac)) {
                macAddr = wlanMac;
            }
        }

        return macAddr;
    }

    @SuppressLint("NewApi")
    private static String queryWlan0MacAddress() {
        String macAddr = null;
        try {
            // Each wlan0 hardware-address byte becomes two uppercase hex digits, and the trailing
            // colon is then removed; bytes {0x0A, 0x1B} give "0A:1B". A later interface with the
            // same name overwrites an earlier one.
            if (Build.VERSION.SDK_INT >= 9) {
                Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = (NetworkInterface) networkInterfaces
                            .nextElement();
                    if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macAddressBytes = networkInterface.getHardwareAddress();
                        if (macAddressBytes != null && macAddressBytes.length != 0) {
                            StringBuilder strBuilder = new StringBuilder();
                            for (byte b : macAddressBytes) {
                                strBuilder.append(String.format("%02X:", Byte.valueOf(b)));
                            }
                            if (strBuilder.length() > 0) {
                                strBuilder.deleteCharAt(strBuilder.length() - 1);
                            }
                            macAddr = strBuilder.toString();
                        }
                    }
                }

                return macAddr;
            }
        } catch (Throwable t) {
            Logger2.w("getMacAddr2", "exception on getMacAddr2 : %s", t);
        }

        return macAddr;
    }
}
