/*
 * Builds the common query parameters sent with the splash ad request. Device and app details are
 * cached in a lazily created ParamValues, while carrier type, network type and the Hiido device id
 * are read again on every call. The static helpers read from the app context held by AppConfig, so
 * they assume that context has been set up. Each ParamValues getter fetches its value only while
 * its cached field is empty, so a value that first comes back empty is fetched again on the next
 * call.
 */
package com.yy.mobile.host.ui.splash.utils;

import android.os.Build;
import android.text.TextUtils;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestParams2;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ProcessInfo;
import com.yy.mobile.util.AppVersionHelper;
import com.yy.mobile.util.log.Logger2;

public class CommonParamUtil {
    /**
     * Created on the first getCommonParams call and kept for the life of the process, so cached
     * values such as the version name are read from the system only once.
     */
    private static ParamValues paramValues;



    public static RequestParams2 getCommonParams() {
        RequestParams requestParams = new RequestParams();
        // Any Throwable raised while filling stops the remaining puts, but the parameters added
        // before the failure are still returned, so a request may go out with only part of the
        // set.
        try {
            if (paramValues == null) {
                paramValues = new ParamValues();
            }

            requestParams.putString("os", paramValues.getOs());
            requestParams.putString("osVersion", paramValues.getOsVersion());
            requestParams.putString("yyVersion", paramValues.getYyVersion());
            // Carrier, network type and hdid are computed afresh on each call rather than cached,
            // so a change of SIM or network shows up in the next request.
            requestParams.putString("ispType", String.valueOf(getIspType()));
            requestParams.putString("netType", String.valueOf(getNetType()));
            requestParams.putString("model", paramValues.getModel());
            requestParams.putString("channel", paramValues.getChannel());
            requestParams.putString("imei", paramValues.getImei());
            requestParams.putString("sdkVersion", paramValues.getSdkVersion());
            requestParams.putString("mac", paramValues.getMac());
            requestParams.putString("hdid", getHdid());
            requestParams.putString("appid", "6.7.0");


        } catch (Throwable t) {
            Logger2.info("CommonParamUtil", "[tanuki] getAuthCore null");
        }
        return requestParams;
    }

    public static int getNetType() {
        // A network type id of 1 is sent as 2, and any other id is sent as 1.
        return NetworkUtils.getNetworkTypeId(AppConfig.getInstance().getAppContext()) == 1 ? 2 : 1;
    }

    /**
     * 1:CMCC/2:联通/3:Telecom/4:其他
     */
    public static int getIspType() {
        int newIsp = 4;
        String carrier = NetworkUtils.getOperatorName(AppConfig.getInstance().getAppContext());
        // Matching is exact and case-sensitive, so an operator name such as "cmcc" falls through
        // to 4.
        if (carrier.equals("CMCC")) {
            newIsp = 1;
        } else if (carrier.equals("UNICOM")) {
            newIsp = 2;
        } else if (carrier.equals("CTL")) {
            newIsp = 3;
        }
        return newIsp;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机mac地址
     *
     * @return 手机mac地址
     */
    public static String getMacAddress() {
        return NetworkUtils.getMacAddress(AppConfig.getInstance().getAppContext());
    }

    public static String getHdid() {
        // Stays the empty string when there is no app context or when the Hiido call throws, so
        // the hdid parameter is then sent empty.
        String hdid = "";
        try {
            if (AppConfig.getInstance().getAppContext() != null) {
                hdid = HiidoSDK.quc().qvx(AppConfig.getInstance().getAppContext());
            }
        } catch (Throwable e) {
            Logger2.error("HiidoSDK getHdid ", e);
        }

        return hdid;
    }


    private static class ParamValues {
        private String os;
        private String osVersion;
        private String yyVersion;
        private String model;
        private String channel;
        private String imei;
        private String sdkVersion;
        private String mac;

        public String getOs() {
            if (TextUtils.isEmpty(os)) {
                os = "android";
            }
            return os;
        }

        public String getOsVersion() {
            if (TextUtils.isEmpty(osVersion)) {
                osVersion = android.os.Build.VERSION.RELEASE;
            }
            return osVersion;
        }

        public String getYyVersion() {
            if (TextUtils.isEmpty(yyVersion)) {
                // yyVersion and sdkVersion are both filled from the same version name, so the two
                // parameters carry the same value.
                yyVersion = AppVersionHelper.getVersion(AppConfig.getInstance().getAppContext()).getVersionName();
            }
            return yyVersion;
        }

        public String getModel() {
            if (TextUtils.isEmpty(model)) {
                model = CommonParamUtil.getModel();
            }
            return model;
        }

        public String getChannel() {
            if (TextUtils.isEmpty(channel)) {
                channel = ChannelUtils.getChannel(AppConfig.getInstance().getAppContext());
            }
            return channel;
        }

        public String getImei() {
            if (TextUtils.isEmpty(imei)) {
                imei = ProcessInfo.getImei(AppConfig.getInstance().getAppContext());
            }
            return imei;
        }

        public String getSdkVersion() {
            if (TextUtils.isEmpty(sdkVersion)) {
                sdkVersion = AppVersionHelper.getVersion(AppConfig.getInstance().getAppContext()).getVersionName();
            }
            return sdkVersion;
        }

        public String getMac() {
            if (TextUtils.isEmpty(mac)) {
                mac = NetworkUtils.getMacAddress(AppConfig.getInstance().getAppContext());
            }
            return mac;
        }
    }
}
