/*
 * Builds the settings screen from its layout: onCreate wires the fixed rows and switches, inflates
 * the general rows at runtime, and shows or hides login-only parts according to the auth core's
 * login state at that moment. Switch changes are written to PrefHelper and/or the media core as
 * soon as they happen. Several values arrive later through @CoreEvent callbacks. A profile request
 * leads to onRequestProfile, which either sets the room id and channelId directly or asks for the
 * channel by uid, and that answer comes back in onGetChannelIdByUidRsp. The VR row needs both the
 * anchor auth result and a non-zero channelId, and only the two callbacks that report these
 * recompute its visibility.
 */
package com.yy.mobile.ui.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.notify.ImCountManager;
import com.yy.mobile.ui.utils.Navigator;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.udbauth.CreditHelper;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.foundation.LocationCore;
import com.garvato.core.foundation.PersistCacheLocation;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.AppUrls;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.LiveLocationCallback;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.mobilelive.MobileLiveReplayClient;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.setting.ISettingClient;
import com.garvato.core.setting.SettingCoreImpl;
import com.garvato.core.setting.SettingCore;
import com.garvato.core.statistic.StatisticCore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SettingActivity extends BaseActivity {
    public static final String jumpToHuyaKey = "PRE_SETTING_JUMP_TO_HUYA";
    public static final String jumpToHuyaDialogKey = "PRE_SETTING_JUMP_TO_HUYA_DIALOG";
    /**
     * PrefHelper key for the invisible-login switch's boolean; it is read with a default of false
     * when the switch is shown.
     */
    public static final String invisibleLoginKey = "PRE_INVISIBLE_LOGIN_SETTING";
    /**
     * Opened as a web page from the last inflated general row.
     */
    private static final String contactUrl = "https://act.example/act/alpha/contact.html";
    // title bar
    private SimpleTitleBar titleBar;
    // friend setting
    private ViewGroup friendGroup;
    // general group
    private ViewGroup generalGroup;
    // misc group
    private ViewGroup miscGroup;
    // privacy group
    private ViewGroup privacyGroup;
    // agreement group
    private ViewGroup agreementGroup;
    private TextView roomIdText;
    private DialogManager dialogManager;
    private Switch hardwareDecodeSwitch;
    private Switch invisibleSwitch;
    /**
     * Channel id of the current user's room, where 0 means not yet known. It is set from the
     * profile reply or the channel-by-uid reply and passed as "sid" to the VR settings page.
     */
    private long channelId;
    View vrSettingView;
    View loggedInItemOne;
    View loggedInItemTwo;


    // 取位置信息
    private LocationInfo locationInfo = new LocationInfo();
    /**
     * Result of the anchor auth request sent from onCreate. The VR row shows only when this is
     * true and channelId is non-zero.
     */
    private boolean vrAuthorized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj);
        // Each init method binds one section and reads login state once, here. Only the two
        // logged-in rows and the logout button are refreshed later, by onResume and the auth
        // callbacks.
        initTitleBar();
        initFriendSettingItems();
        initMediaSettings();
        initOptionSwitch();
        initGeneralItems();
        initInvisibleLogin();
        initLogoutButton();
        initPrivacyItems();
        initAgreementItems();
        initRoomItems();
        initVrSetting();
        findViewById(R.id.vf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toAccountPage(getContext());
            }
        });
        // The real-name row sends statistic event 51407/0001 before navigating; the VR row sends
        // 51407/0002.
        findViewById(R.id.vj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getCore(StatisticCore.class).sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(), "51407", "0001");
                Navigator.toRealNameAuth(getContext());
            }
        });
        // onResume and onLoginSucceed toggle these two rows, so they must be looked up here before
        // either of those can run.
        loggedInItemOne = findViewById(R.id.ve);
        loggedInItemTwo = findViewById(R.id.vi);
        // The reply arrives in onGetAnchorSimpleAuthForVrSetting. The request is skipped when the
        // user is not logged in or the user id is not positive, which leaves vrAuthorized false.
        if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() > 0) {
            ServiceLocator.getCore(SettingCore.class).requestAnchorSimpleAuth(CoreManager.getAuthCore().getUserId());
        }
    }


    private void initVrSetting() {
        vrSettingView = findViewById(R.id.vr);
        vrSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putLong("sid", channelId);
                Navigator.toVrSetting(getContext(), args);
                ServiceLocator.getCore(StatisticCore.class).sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(), "51407", "0002");
            }
        });
        // saveLocation must run before the callback is built because it replaces the locationInfo
        // field with a new object, and the callback receives whichever object the field holds at
        // that moment. The cast throws ClassCastException if the registered SettingCore is not a
        // SettingCoreImpl.
        SettingCoreImpl settingCoreImpl = (SettingCoreImpl) CoreManager.getCore(SettingCore.class);
        saveLocation(CoreManager.getCore(LocationCore.class).getCacheLocation());
        settingCoreImpl.setLiveLocationCallback(new LiveLocationCallback(locationInfo, null, null, null));
    }

    /**
     * Converts the cached location into a new LocationInfo with a shortened display address and
     * stores it in the locationInfo field. A null location only logs a warning and keeps the old
     * field. An exception is logged, and if it is thrown before the assignment below, the old
     * field is also kept.
     */
    private void saveLocation(PersistCacheLocation location) {
        if (location == null) {
            Logger2.warn(this, "BDLocation null ");
        } else {
            try {
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.address = location.addr;
                locationInfo.country = location.country;
                locationInfo.province = location.province;
                locationInfo.city = location.city;
                locationInfo.district = location.district;
                locationInfo.street = location.street;
                locationInfo.latitude = location.latitude;
                locationInfo.longitude = location.longitude;
                locationInfo.valid = true;
                String province = locationInfo.province;
                String city = locationInfo.city;
                // With a non-empty province and a city containing one of the three named cities,
                // the district is kept: province "P", city "P", district "D" gives "P D", and city
                // "C" gives "P C D". For other cities the district is dropped, giving "P" when
                // province equals city and "P C" otherwise. A null or empty province keeps the raw
                // addr.
                if (locationInfo.province != null && locationInfo.province.length() > 0) {
                    if (locationInfo.city != null && (locationInfo.city.contains("广州") || locationInfo.city.contains("上海") || locationInfo.city.contains("北京"))) {
                        if (location.province.equals(location.city)) {
                            locationInfo.address = location.province + " " + location.district;
                        } else {
                            locationInfo.address = location.province + " " + location.city + " " + location.district;
                        }
                    } else {
                        if (location.province.equals(location.city)) {
                            locationInfo.address = location.city;
                        } else {
                            locationInfo.address = location.province + " " + location.city;
                        }
                    }
                }
                // Replaces the valid=true set above with the location core's verdict for this
                // location's type code, which is also stored as errorCode below.
                locationInfo.valid = CoreManager2.getCore(LocationCore.class).isLocationValid(location.type);
                Logger2.info(this, "locationInfo : " + locationInfo.toString());
                Logger2.info(this, "time : " + location.timeStr + " error code : " + location.type);
                this.locationInfo = locationInfo;
                this.locationInfo.errorCode = location.type;
                this.locationInfo.locType = 1;
                // Falls back to a string resource, so after a successful run the address is never
                // null or empty.
                if (this.locationInfo.address == null || this.locationInfo.address.length() == 0) {
                    this.locationInfo.address = getString(R.string.wl);
                }
            } catch (Throwable throwable) {
                Logger2.error(this, throwable);
            }
        }
    }


    @Override
    public void onResume() {
        // Runs on every resume, so coming back from the login or account pages shows or hides the
        // two logged-in rows for the current state.
        super.onResume();
        if (isLogined()) {
            loggedInItemOne.setVisibility(View.VISIBLE);
            loggedInItemTwo.setVisibility(View.VISIBLE);
        } else {
            loggedInItemOne.setVisibility(View.GONE);
            loggedInItemTwo.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte(getString(R.string.aox));
        titleBar.setLeftImageBtn(R.drawable.c9,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    public void initFriendSettingItems() {
        friendGroup = (ViewGroup) findViewById(R.id.vc);
        // Friend groups are requested before the friend settings page opens. The whole group is
        // visible only if the user was logged in when the screen was created.
        friendGroup.findViewById(R.id.vd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(IImFriendCore.class).requestFriendGroups();
                Navigator.toFriendSetting(getContext());
            }
        });
        if (CoreManager.getAuthCore().isLogined()) {
            friendGroup.setVisibility(View.VISIBLE);
        } else {
            friendGroup.setVisibility(View.GONE);
        }
    }

    private void initMediaSettings() {
        View mediaSettingLayout = findViewById(R.id.vt);
        // The hardware-decode row appears only when the live gift core reports support.
        if (!CoreManager2.getCore(LiveGiftCore.class).isHardwareDecodeSupported()) {
            mediaSettingLayout.setVisibility(View.GONE);
        } else {
            CoreManager2.getCore(LiveGiftCore.class).setHardwareDecodeFlag(false);
            mediaSettingLayout.setVisibility(View.VISIBLE);

            Switch mediaSettingSwitch = (Switch) findViewById(R.id.vu);
            mediaSettingSwitch.setChecked(CoreManager2.getCore(LiveGiftCore.class).isHardwareDecodeEnabled());

            // The listener is attached after setChecked, so the initial state does not write the
            // preference or send a statistic.
            mediaSettingSwitch.setOnCheckedChangeListener(hardwareDecodeListener);
            // Pushes the stored enabled state to the media core as soon as the screen opens, even
            // if the switch is never touched.
            CoreManager.getMediaCore().setHardwareDecode(CoreManager2.getCore(LiveGiftCore.class).isHardwareDecodeEnabled());
        }
    }

    private void initInvisibleLogin() {
        View invisibleLoginLayout = findViewById(R.id.vx);

        // The invisible-login row is shown only while logged out, and its switch starts from the
        // stored preference.
        if (CoreManager.getAuthCore().isLogined()) {
            invisibleLoginLayout.setVisibility(View.GONE);
        } else {
            invisibleLoginLayout.setVisibility(View.VISIBLE);

            Switch invisibleLoginSwitch = (Switch) findViewById(R.id.vy);
            invisibleLoginSwitch.setChecked(PrefHelper.instance().getBoolean(invisibleLoginKey, false));
            invisibleLoginSwitch.setOnCheckedChangeListener(invisibleLoginListener);
        }
    }


    /**
     * Writes the new checked state under invisibleLoginKey; both branches store isChecked.
     */
    private CompoundButton.OnCheckedChangeListener invisibleLoginListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                PrefHelper.instance().putBoolean(invisibleLoginKey, true);

            } else {
                PrefHelper.instance().putBoolean(invisibleLoginKey, false);
            }
        }
    };

    private void initOptionSwitch() {
        View view = findViewById(R.id.vv);
        // The option switch row is shown only if the media core reports it available. As with the
        // decode switch, the listener is attached after setChecked.
        if (!CoreManager.getMediaCore().isOptionSwitchAvailable()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            Switch s = (Switch) findViewById(R.id.vw);
            s.setChecked(CoreManager.getMediaCore().isOptionSwitchEnabled());
            s.setOnCheckedChangeListener(optionSwitchListener);
        }
    }

    /**
     * Each toggle applies the value to the media core, persists it under its own key, and sends
     * statistic 1402 with "0001" when on and "0002" when off.
     */
    private CompoundButton.OnCheckedChangeListener hardwareDecodeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            CoreManager.getMediaCore().setHardwareDecode(isChecked);
            PrefHelper.instance().putBoolean("PREF_SETTING_MEDIA_HARDWARE_DECODE_V4", isChecked);

            ServiceLocator.getCore(StatisticCore.class).sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(), "1402", isChecked ? "0001" : "0002");
        }
    };
    private CompoundButton.OnCheckedChangeListener optionSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            CoreManager.getMediaCore().setOptionSwitchEnabled(isChecked);
        }
    };

    /**
     * Rows are appended in call order: an environment-settings row in debuggable builds only, then
     * clear cache, version and contact. Contact is last and the only one with its divider hidden.
     */
    private void initGeneralItems() {
        generalGroup = (ViewGroup) findViewById(R.id.vz);
        if (AppConfig.getInstance().isDebuggable()) {
            bindItem(inflateItem(generalGroup), "环境设置", true, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingActivity.this, EnvSettingActivity.class);
                    startActivity(intent);
                }
            });
        }
        //清除缓存
        bindItem(inflateItem(generalGroup), getString(R.string.ab5), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cache is cleared only after confirmation, and success is reported back
                // through onCleanCacheSuccess.
                dialogs().showConfirmDialog(getString(R.string.ab6), true, new DialogManager.ConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        CoreManager.getCore(SettingCore.class).cleanCache();
                    }
                });
            }
        });
        View itemVersion = inflateItem(generalGroup);
        // R.id.jm is the view bindItem treats as the arrow. Here it holds the version text, so
        // passing hasArrow true below keeps that text visible.
        TextView newVersionIcon = (TextView) itemVersion.findViewById(R.id.jm);
        VersionUtil.VersionInfo localVersionInfo = VersionUtil.getLocalVersion(getContext());
        newVersionIcon.setText(getString(R.string.a85) + localVersionInfo.getVersionName(SettingActivity.this));
        bindItem(itemVersion, getString(R.string.a81), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toVersionInfo(SettingActivity.this);
            }
        });
        bindItem(inflateItem(generalGroup), getString(R.string.abd), true, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toWebPage(SettingActivity.this, contactUrl);
            }
        });
    }

    private void initPrivacyItems() {
        privacyGroup = (ViewGroup) findViewById(R.id.v9);
        privacyGroup.findViewById(R.id.v_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toPrivacySetting(getContext());
            }
        });
    }

    private void initAgreementItems() {
        // The agreement row is wired through the group stored in miscGroup.
        miscGroup = (ViewGroup) findViewById(R.id.w0);
        miscGroup.findViewById(R.id.w1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toAgreement(getContext());
            }
        });

    }

    private void initRoomItems() {
        // The group stored in agreementGroup holds the anchor agreement and guide links plus the
        // room id text. It is visible only if the user was logged in at creation.
        agreementGroup = (ViewGroup) findViewById(R.id.vm);
        roomIdText = (TextView) findViewById(R.id.vp);
        agreementGroup.findViewById(R.id.vn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toWebPage((BaseActivity) getContext(), AppUrls.URL_ANCHOR_AGREEMENT);
            }
        });
        agreementGroup.findViewById(R.id.vq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toWebPage((BaseActivity) getContext(), AppUrls.URL_ANCHOR_GUIDE);
            }
        });
        if (CoreManager.getAuthCore().isLogined()) {
            agreementGroup.setVisibility(View.VISIBLE);
        } else {
            agreementGroup.setVisibility(View.GONE);
        }

        // When isDisconnectButHaveLogined() holds, a profile is requested, and its reply in
        // onRequestProfile fills roomIdText and channelId.
        if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) { // 请求资料
            CoreManager.getCore(ProfileCore.class).requestProfile(CoreManager.getAuthCore().getUserId());
        }
    }

    private void initLogoutButton() {
        // Also called from onLoginSucceed and onLoginStateChange, so the text and visibility
        // follow login changes, and each call replaces the click listener. Visibility depends on
        // isLogined(), while the click handler branches on isDisconnectButHaveLogined().
        TextView logoutButton = (TextView) findViewById(R.id.w3);
        if (CoreManager.getAuthCore().isLogined()) {
            logoutButton.setText("退出登录");
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    dialogs().showConfirmDialog(getString(R.string.ahb), true, new DialogManager.ConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // The statistic and credit removal both read getUserId() before
                            // logout() runs. The IM notification cancel, the broadcast and
                            // finish() follow the logout.
                            ServiceLocator.getCore(StatisticCore.class).sendEventStatistic(CoreManager.getAuthCore().getUserId(), "51402", "0001");
                            CreditHelper.removeCredit(String.valueOf(CoreManager.getAuthCore().getUserId()));
                            CoreManager.getAuthCore().logout();
                            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                                    .cancel(ImCountManager.getInstance().notificationId.get());
                            sendBroadcast(new Intent("com.yy.meplus.CLEAR_IM_MSG"));
                            finish();
                        }
                    });
                } else {
                    // When isDisconnectButHaveLogined() is false, the tap opens the login page
                    // instead of asking to log out.
                    Navigator.toLogin(SettingActivity.this, true, false);
                }
            }
        });
    }

    private View inflateItem(ViewGroup root) {
        // The row is inflated without a parent and then added, so it takes the root's default
        // layout params, and rows appear in the order this method is called.
        View item = getLayoutInflater().inflate(R.layout.m2, null);

        root.addView(item);

        return item;
    }

    /**
     * A null listener or text leaves the item's current click handler or label unchanged. The jm
     * and jc visibility is set on every call.
     */
    private void bindItem(View item, String text, boolean hasArrow, boolean hasLine, View.OnClickListener listener) {
        if (listener != null) {
            item.setOnClickListener(listener);
        }

        if (text != null) {
            ((TextView) item.findViewById(R.id.fm)).setText(text);
        }

        if (hasArrow) {
            item.findViewById(R.id.jm).setVisibility(View.VISIBLE);
        } else {
            item.findViewById(R.id.jm).setVisibility(View.GONE);
        }

        if (hasLine) {
            item.findViewById(R.id.jc).setVisibility(View.VISIBLE);
        } else {
            item.findViewById(R.id.jc).setVisibility(View.GONE);
        }
    }

    //
    // callbacks
    //
    @CoreEvent(coreClientClass = ISettingClient.class)
    public void onCleanCacheSuccess(){
        // Reply to the cleanCache() call made from the clear-cache confirmation.
        Toast.makeText(this, R.string.ab7 ,Toast.LENGTH_LONG).show();
    }

    private DialogManager dialogs() {
        return getDialogManager();
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long ticket){
        // Applies the same visibility rule as onResume right away, so the rows update without
        // leaving the screen.
        initLogoutButton();
        if(isLogined()){
            loggedInItemOne.setVisibility(View.VISIBLE);
            loggedInItemTwo.setVisibility(View.VISIBLE);
        } else {
            loggedInItemOne.setVisibility(View.GONE);
            loggedInItemTwo.setVisibility(View.GONE);
        }
    }


    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        // Only the logout button is refreshed on a login state change.
        initLogoutButton();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onModifyPwdKickOff() {
        // The screen closes when the user is kicked off after a password change.
        finish();
    }

    @CoreEvent(coreClientClass = IMobileLiveLinkClient.class)
    public void onGetChannelIdByUidRsp(int status, long cid, long shortCid) {
        // Answers the requestChannelIdByUid calls from onRequestProfile. channelId and the VR row
        // are updated before the activity and network checks, so they change even when those
        // checks return early.
        Logger2.info("SettingActivity", "onGetChannelIdByUidRsp, cid:" + cid + ", shortCid:" + shortCid);
        channelId = cid;
        if (vrAuthorized && channelId != 0) {
            vrSettingView.setVisibility(View.VISIBLE);
        } else {
            vrSettingView.setVisibility(View.GONE);
        }

        if (!checkActivityValid()) {
            return;
        }

        if (!checkNetToast()) {
            return;
        }
        if (roomIdText == null) {
            return;
        }

        if (roomIdText == null) {
            return;
        }

        // The room id text is set only when status is 0, and the short id is preferred: cid 12345
        // with shortCid 88 shows "88", while shortCid 0 shows "12345".
        if (status == 0) {
            roomIdText.setText(String.valueOf(shortCid != 0 ? shortCid : cid));
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo entUserInfo) {
        // Ids are read only from userType 1 profiles, and any other type goes straight to
        // requestChannelIdByUid. The displayed room id prefers roomId, roomIdLong, topId, then
        // subId, while channelId prefers topId, subId, roomId, then roomIdLong. For example,
        // roomId 100 with topId 200 shows "100" but sets channelId to 200. This method does not
        // update the VR row.
        if (entUserInfo == null) {
            return;
        }
        if (entUserInfo.userType == 1) {
            if (roomIdText != null) {
                if (entUserInfo.roomId > 0) {
                    roomIdText.setText(String.valueOf(entUserInfo.roomId));
                } else {
                    if (entUserInfo.roomIdLong > 0) {
                        roomIdText.setText(String.valueOf(entUserInfo.roomIdLong));
                    } else {
                        if (entUserInfo.topId > 0) {
                            roomIdText.setText(String.valueOf(entUserInfo.topId));
                        } else if (entUserInfo.subId > 0) {
                            roomIdText.setText(String.valueOf(entUserInfo.subId));
                        } else {
                            ServiceLocator.getCore(MobileLiveReplayClient.class).requestChannelIdByUid(entUserInfo.uid);
                        }
                    }
                }
            }
            if (entUserInfo.topId > 0 || entUserInfo.subId > 0) {
                if (entUserInfo.topId > 0) {
                    channelId = entUserInfo.topId;
                } else {
                    channelId = entUserInfo.subId;
                }
            } else {
                if (entUserInfo.roomId > 0) {
                    channelId = entUserInfo.roomId;
                } else {
                    if (entUserInfo.roomIdLong > 0) {
                        channelId = entUserInfo.roomIdLong;
                    } else {
                        ServiceLocator.getCore(MobileLiveReplayClient.class).requestChannelIdByUid(entUserInfo.uid);
                    }
                }
            }
        } else {
            ServiceLocator.getCore(MobileLiveReplayClient.class).requestChannelIdByUid(entUserInfo.uid);
        }
    }


    @CoreEvent(coreClientClass = ISettingClient.class)
    public void onGetAnchorSimpleAuthForVrSetting(boolean authorized) {
        // Stores the auth result and recomputes the VR row against the current channelId. The null
        // check covers a reply delivered before vrSettingView is assigned.
        this.vrAuthorized = authorized;
        if (vrSettingView != null) {
            vrSettingView.setVisibility(vrAuthorized && channelId != 0 ? View.VISIBLE : View.GONE);
        }
    }


    //获取 SHA1
    public static String sHA1(Context context) {
        // Returns the SHA-1 digest of the app's first signing certificate as uppercase hex bytes
        // joined by colons; for example, bytes 0x0A and 0xFF give "0A:FF", and a 20-byte digest
        // gives 59 characters. Returns null if the package name or the algorithm is not found.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Integer.toHexString drops the leading zero, so one-digit bytes are padded to
                // keep every byte two characters wide.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Removes the colon appended after the last byte.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
