/*
 * Shows and edits one user's profile, which is the signed-in user's whenever a login exists.
 * onCreate binds the views, hooks up click handlers and fires several asynchronous requests. The
 * answers come back through the @CoreEvent callbacks, which fill in the views. Edits go out to
 * other activities and return through onActivityResult: handleEditResult copies text fields into
 * the shared userInfo and saves the whole object, while portrait crops are uploaded and finished
 * in onUploadPortrait. profileUid is set once in onCreate, and every callback checks its uid
 * against it before touching the views.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.utils.FileUtils;
import com.yy.meplus.R;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.channel.sendheart.SendHeartUtils;
import com.yy.mobile.ui.channelhear.IChannelHeartBaseClient;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.LevelDrawableUtils;
import com.yy.mobile.ui.utils.PageNavigator;
import com.yy.mobile.ui.utils.AlbumNavigator;
import com.yy.mobile.ui.utils.CreditsLevelHelper;
import com.yy.mobile.ui.utils.BirthdayFormatter;
import com.yy.mobile.ui.widget.InputTextActivity;
import com.yy.mobile.ui.widget.SelectGenderActivity;
import com.yy.mobile.ui.widget.SelectProvinceCityActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.dialog.LoadingDialog;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.provincecity.ProvinceCityManager;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artistname.ArtistNameInfo;
import com.garvato.core.artistname.IArtistNameClient;
import com.garvato.core.artistname.ArtistNameCore;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.auth.bind.IBindStateClient;
import com.garvato.core.auth.bind.BindStateRequester;
import com.garvato.core.db.ImDbCoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.AppConstants;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImDbConversationOps;
import com.garvato.core.im.model.converter.ImFriendConverter;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.mobilelive.MobileLiveReplayClient;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.EntIdentityKeys;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserInfoClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.user.ArtistNameRequester;
import com.garvato.core.utils.CoreStringUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 个人档案界面。
 */
public class ProfileActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    private final static String TAG = "ProfileActivity";

    private TextView nicknameView;
    private TextView signatureView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView areaView;
    private TextView yyIdView;
    private TextView bindButton;
    private TextView accountNameView;
    private TextView levelView;
    private TextView creditsView;
    private TextView upgradeHintView;

    private ImageView levelImageView;
    private DatePickerDialog birthdayPicker;
    private ProgressBar secondaryProgress;
    private TextView extraTextView2;
    private TextView hintView2;
    private TextView extraTextView1;
    private TextView extraTextView3;
    private TextView hintView1;
    private TextView roomIdView;

    /**
     * Uid whose profile is shown. It comes from the "uid" intent extra (default -1) and is
     * replaced by the auth core's user id when logged in; callbacks drop events for any other uid.
     */
    private long profileUid;

    private CreditsLevelHelper creditsLevelHelper;

    private DialogManager dialogManager;
    private LoadingDialog loadingDialog;
    private ProgressBar loadingProgress;

    /**
     * Starts as an empty UserInfo so edits made before the server answers have an object to write
     * into. onRequestDetailUserInfo replaces it with the server's object, and saveUserInfo always
     * sends this whole object.
     */
    private UserInfo userInfo;
    private static final String REAL_NAME_VERITY = "real_name_verity";

    /**
     * 修改昵称请求状态
     */
    public static final int REQUEST_NICKNAME = 2;

    private View artistNameLayout;
    /**
     * 艺名
     */
    private TextView artistNameView;
    /**
     * Actions for the avatar sheet, filled once by initPhotoMenu and reused on every avatar click.
     */
    private List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
    /**
     * Artist name data for the own profile. It is read when the artist name editor opens and
     * updated by onQueryUserArtistNameInfo and by a returned artist name edit.
     */
    private ArtistNameInfo artistNameInfo = new ArtistNameInfo();
    /**
     * 艺名请求状态
     */
    public static final int REQUEST_ARTIST_NAME = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d9);

        dialogManager = getDialogManager();
        loadingDialog = new LoadingDialog(this, getString(R.string.ald), 10000);

        userInfo = new UserInfo();

        // The init helpers must run before any request below, because the response callbacks write
        // straight into the views they look up.
        initTitleBar();
        initNicknameView();
        initGenderAndBirthdayViews();
        initAccountViews();
        initSignatureView();
        creditsLevelHelper = new CreditsLevelHelper();

        // A logged-in session always overrides the extra, so this screen only shows another uid
        // when nobody is logged in.
        profileUid = getIntent().getLongExtra("uid", -1);
        if(isLogined()){
            profileUid = CoreManager.getAuthCore().getUserId();
        }
        if (!isNetworkAvailable()) {
            checkNetToast();
        }

        findViewById(R.id.sp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.toWebView(ProfileActivity.this, AppConstants.PROFILE_HELP_URL);
            }
        });

        // Looked up before requestProfile so that onRequestProfile and onGetChannelIdByUidRsp can
        // write the room id into it.
        roomIdView = (TextView) findViewById(R.id.sq);

        CoreManager.getCore(ProfileCore.class).requestProfile(profileUid);

        // Opens the wallet page only for a logged-in session, reporting a statistic first;
        // otherwise it sends the user to login.
        findViewById(R.id.ss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    ServiceLocator.find(StatisticCore.class).reportEvent(
                            ServiceLocator.find(IAuthCore.class).getUserId(),
                            "1916", "0001");
                    PageNavigator.toWebView(ProfileActivity.this, AppConstants.PROFILE_WALLET_URL);
                } else {
                    PageNavigator.toLogin(getContext(), true, false);
                }
            }
        });
        findViewById(R.id.sv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(),"NoblePageSource","103");
                openPrivilegePage();
            }
        });

        initPhotoMenu();

        // The noble query is answered in onNobleInfoRsp. The gift query takes a vector, here
        // holding only profileUid as a Uint32.
        if (CoreManager2.getCore(LiveGiftCore.class) != null) {
            CoreManager2.getCore(LiveGiftCore.class).queryNoble(profileUid);

            Vector<Uint32> v = new Vector<>();
            v.add(Uint32.toUInt(profileUid));
            CoreManager2.getCore(LiveGiftCore.class).queryGiftsByUids(v, 0L, 0L);
        }

        // This is the same view that shows the avatar. A logged-in click offers the two photo
        // actions from menuItems; otherwise it goes to login.
        findViewById(R.id.s6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    if (userInfo != null) {
                        getDialogManager().showActionSheet(getString(R.string.ass), menuItems, getString(R.string.a9a));
                    }
                } else {
                    PageNavigator.toLogin(ProfileActivity.this, true, false);
                }
            }
        });

        artistNameLayout = findViewById(R.id.s_);
        artistNameView = (TextView) findViewById(R.id.sb);
        // The artist name row is only wired up for the signed-in user's own profile; for any other
        // uid it is hidden. A cached non-blank name is shown at once. Otherwise the cache is
        // cleared and the row's visibility is left alone until a callback sets it.
        if (CoreManager.getAuthCore().getUserId() == profileUid) {
            ArtistNameInfo info = ServiceLocator.find(ArtistNameCore.class).getArtistName(profileUid);
            if (info == null || StringUtils.isBlank(info.artistName)) {
                //没拉取过到艺名信息
                ServiceLocator.find(ArtistNameCore.class).clearArtistNameCache(null);
            } else {
                artistNameInfo = info;
                artistNameLayout.setVisibility(View.VISIBLE);
                artistNameView.setText(artistNameInfo.artistName);
            }
            artistNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any throwable while building the editor intent from artistNameInfo is logged
                    // instead of escaping the click. The result returns with REQUEST_ARTIST_NAME
                    // and is applied in handleEditResult case 2.
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("key_set_title", "艺名");
                        intent.putExtra("key_artist_uid", String.valueOf(artistNameInfo.uid));
                        intent.putExtra("key_set_text", artistNameInfo.artistName);
                        intent.putExtra("key_artist_name_date", artistNameInfo.artistNameDate.intValue());
                        intent.putExtra("key_set_only_sign", "ARTIST");
                        intent.putExtra("key_set_single_line", true);
                        intent.putExtra("key_set_max_text_num", 16);
                        intent.putExtra("key_tips_text", "温馨提示：每个月仅可修改一次;\n仅支持中文、英文和数字（最多5个汉字）");
                        intent.setClass(ProfileActivity.this, InputTextActivity.class);
                        startActivityForResult(intent, REQUEST_ARTIST_NAME);
                    } catch (Throwable e) {
                        Logger2.error(this, e);
                    }
                }
            });
        } else {
            artistNameLayout.setVisibility(View.GONE);
        }
        // The answer arrives in onRequestDetailUserInfo, which also triggers the bind state query.
        requestUserDetail();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the upload progress dialog so it does not stay shown after the activity is
        // gone.
        if (loadingDialog != null) loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Both actions open the album with different request codes, 2010 and 2011. onActivityResult
     * handles the two codes the same way and reads the cropped file path.
     */
    private void initPhotoMenu() {

        ActionSheetItem item1 = new ActionSheetItem(getString(R.string.ago), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                AlbumNavigator.openAlbum(ProfileActivity.this, 2010, 2, 4);
            }
        });

        menuItems.add(item1);

        ActionSheetItem item2 = new ActionSheetItem(getString(R.string.akc), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                AlbumNavigator.openAlbum(ProfileActivity.this, 2011, 1, 4);
            }
        });

        menuItems.add(item2);
    }

    /**
     * Builds the privilege page URL from the current app id, the channel's top and sub sid and the
     * user id. Without a login it opens login instead.
     */
    private void openPrivilegePage() {
        if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
            String url = EntIdentity.buildWebUrl(EntIdentity.WebEntry.profile, CoreManager.getChannelCore().getCurrentAppId(),
                    CoreManager.getChannelCore().getChannelInfo().topSid, CoreManager.getChannelCore().getChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
            Logger2.debug("pqm","kaitongguizu url="+url);
            PageNavigator.toWebView(ProfileActivity.this, url, "我的特权");
        } else {
            PageNavigator.toLogin(this, true, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Logger2.info(TAG, "onActivityResult : requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        // handleEditResult runs before the RESULT_OK check because the edit screens answer with
        // result codes 1 to 4 rather than RESULT_OK (-1). The early return below would otherwise
        // drop every edit.
        super.onActivityResult(requestCode, resultCode, data);
        // 修改 属性
        handleEditResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            Logger2.info(this, "return is not ok,resultCode=%d", resultCode);
            return;
        }
        switch (requestCode) {
            case 2010:
            case 2011:
                // 表示从照相机或者相册选取了修改过的图片
                if (data != null) {
                    // Without a network connection the cropped file is deleted and a toast is
                    // shown. Otherwise the upload starts behind loadingDialog, which
                    // onUploadPortrait dismisses; that callback also deletes the file.
                    final String clipPath = data.getStringExtra("portrait_clip_key");
                    if (!isNetworkAvailable()) {
                        FileUtils.deleteFile(clipPath);
                        checkNetToast();
                    } else {
                        if (clipPath != null) {
                            if (!CoreStringUtils.isEmpty(clipPath)) {
                                loadingDialog.show();
                                CoreManager.getUserCore().uploadPortrait(clipPath, userInfo);
                                Logger2.info(this, "clipPath=%s", clipPath);
                            } else {
                                Logger2.warn(this, "tvr no portrait picture info.");
                            }
                        }
                    }
                }
                break;
            // The bind page was opened with this code from onQueryBindState, so a successful bind
            // closes the profile.
            case BindYYAccountActivity.bindRequestCode:
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @CoreEvent(IArtistNameClient.class)
    public void onQueryUserArtistNameInfo(long retCode, long anchorid, String artistName, long artistNameDate
                                                , int artistStyle, Vector<String> styleList, String guild, Map<String, String> strStatsInfo) {
        Logger2.debug("pqm","onQueryUserArtistNameInfo anchorid" + anchorid + " artistName=" + artistName +  " artistStyle=" + artistStyle + " guild" + guild);
        try {
            // Only a successful answer for the shown uid is applied. A missing or blank name
            // triggers another request through ArtistNameRequester instead of showing the row.
            if (profileUid == anchorid && retCode == 0) {
                artistNameInfo.uid = anchorid;
                artistNameInfo.artistName = artistName;
                artistNameInfo.artistNameDate = Uint32.toUInt(artistNameDate);
                artistNameInfo.artistStyle = String.valueOf(artistStyle);
                artistNameInfo.guild = guild;
                artistNameInfo.styleList = styleList;
                // The flag is inverted: "0" makes the style editable and "1" makes it read-only.
                // An empty or other value keeps the previous setting.
                String value = strStatsInfo.get("bArtistStyleEditable");
                if (!CoreStringUtils.isEmpty(value)) {
                    if (value.equals("0")) {
                        artistNameInfo.bArtistStyleEditable = true;
                    } else if (value.equals("1")) {
                        artistNameInfo.bArtistStyleEditable = false;
                    }
                }

                if (!CoreStringUtils.isEmpty(artistName)) {
                    artistNameLayout.setVisibility(View.VISIBLE);
                    artistNameView.setText(artistName);
                } else {
                    ServiceLocator.find(ArtistNameRequester.class).requestArtistName(anchorid);
                }
            }
        } catch (Throwable e) {
            Logger2.error(this, e);
        }
    }

    @CoreEvent(IUserInfoClient.class)
    public void onResponeAgentPersonalStatus(int retCode, long uid, int status) {
        if (profileUid == uid) {
            Logger2.info(this, "onResponeAgentPersonalStatus result=" + retCode + ",uid=" + uid + ",state=" + status);
            // Status 1 with retCode 0 shows the artist name row with the "未设置" placeholder. Any
            // other status leaves the row as it is.
            if (status == 1 && retCode == 0) {
                artistNameLayout.setVisibility(View.VISIBLE);
                artistNameView.setText("未设置");
            }
        }
    }

    @CoreEvent(IUserClient.class)
    public void onUploadPortrait(String filePath, Map<String, String> urls, RequestError error) {
        // The dialog shown when the upload started is dismissed first, whatever the outcome.
        loadingDialog.dismiss();
        if (error != null) {
            Logger2.debug(this, "on onUploadPortrait error =" + error);
            Toast.makeText(this, R.string.ast, Toast.LENGTH_SHORT).show();
        } else {
            Logger2.debug(this, "on onUploadPortrait response icons =" + urls);
            if (userInfo != null) {
                // urls is keyed by size strings. The "100*100" entry becomes the profile icon, and
                // the friend record gets each of its sizes from the matching key.
                userInfo.iconUrl_100_100 = urls.get("100*100");
                // update friendInfo headface
                ImFriendInfo friendInfo = ImFriendConverter.toImFriendInfo(CoreManager.getCore(IImFriendCore.class).getFriendState(CoreManager.getAuthCore().getUserId()));
                if (friendInfo != null) {
                    friendInfo.headPhotoUrl = urls.get("100*100");
                    friendInfo.headPhotoUrl_basic = urls.get("60*60");
                    friendInfo.headPhotoUrl_100_100 = urls.get("100*100");
                    friendInfo.headPhotoUrl_144_144 = urls.get("144*144");
                    friendInfo.headPhotoUrl_640_640 = urls.get("640*640");
                    // The friend record update is an Rx stream. Its success value is ignored and
                    // its failure is only logged, so the portrait change stands either way.
                    ImDbConversationOps imDb = (ImDbConversationOps) ImDbCoreManager.getDbCore(IImDbCore.class);
                    imDb.updateFriendInfo(friendInfo).subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(@NonNull Throwable throwable) {
                            Logger2.error(TAG, "updateFriendInfo failed.", throwable);
                        }
                    });
                }
                // The saved last-login account gets the new icon, and the avatar view is only
                // reloaded when such an account exists.
                AccountInfo accountInfo = CoreManager.getAuthCore().getLastLoginAccount();
                if (accountInfo != null) {
                    accountInfo.iconUrl = userInfo.iconUrl_100_100;
                    CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(accountInfo));
                    //刷新头像
                    RecycleImageView imageView = (RecycleImageView) findViewById(R.id.s6);
                    FaceHelperFactory.loadFaceImage(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                            imageView, ImageOptions.getDefault(),R.drawable.nq);
                }
            }
            Toast.makeText(this, R.string.asu, Toast.LENGTH_SHORT).show();
        }
        // delete the clipPath;
        FileUtils.deleteFile(filePath);
    }

    /**
     * Dispatches on resultCode, not requestCode. Area, gender and signature all start with request
     * code 0, and only case 2 looks at the request code to tell an artist name from a nickname. A
     * null data intent changes nothing.
     */
    private void handleEditResult(int requestCode, int resultCode, final Intent data) {

        String strId = null;
        if (data != null) {
            switch (resultCode) {
                case 1: {
                    // Area, province and city ints are set together, and the whole userInfo is
                    // saved. The label is built from the returned province and city strings, e.g.
                    // "A" and "B" give "A B".
                    userInfo.area = 156; // 156 is the country code of China
                    userInfo.province = data.getIntExtra("selected_province_int", 0);
                    userInfo.city = data.getIntExtra("selected_city_int", 0);
                    saveUserInfo(userInfo);
                    String provinceStr = data.getStringExtra("selected_province_str");
                    String cityStr = data.getStringExtra("selected_city_str");
                    areaView.setText(provinceStr + " " + cityStr);
                }
                break;
                case 2: {
                    strId = data.getStringExtra("result_input_text");
                    // An artist name edit only updates the label and artistNameInfo; nothing is
                    // saved from here. A nickname is saved through userInfo.
                    if (requestCode == REQUEST_ARTIST_NAME) {
                        artistNameView.setText(strId);
                        artistNameInfo.artistName = strId;
                    } else if (requestCode == REQUEST_NICKNAME) {
                        nicknameView.setText(strId);
                        userInfo.nickName = strId;
                        saveUserInfo(userInfo);
                    }
                }
                break;
                case 3: {
                    // The picker returns 1 for female and anything else for male. This matches the
                    // 0/1 value sent when the gender screen is opened.
                    int gender = data.getIntExtra("result_select_gender", 0);
                    int genderStrId = gender == 1 ? R.string.ad7 : R.string.ahc;
                    genderView.setText(genderStrId);
                    userInfo.gender = gender == 1 ? UserInfo.Gender.Female : UserInfo.Gender.Male;
                    saveUserInfo(userInfo);
                }
                break;
                case 4: {
                    strId = data.getStringExtra("result_input_text");
                    signatureView.setText(strId);
                    userInfo.signature = strId;
                    Logger2.debug(this, "kd -- userInfo.signature " + userInfo.signature);
                    saveUserInfo(userInfo);
                }
                break;
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Today's date is split into year, 1-based month and day. A picked date after today is
        // rejected with a toast, so monthOfYear is compared as a 1-based month.
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (year > curYear || (year == curYear && monthOfYear > curMonth) || (year == curYear && monthOfYear == curMonth && dayOfMonth > curDay)) {
            Toast.makeText(ProfileActivity.this, R.string.aot, Toast.LENGTH_SHORT).show();
        } else {
            // Month and day are zero-padded to two digits before concatenation. For example 1995,
            // 3, 7 gives "03" and "07", and then the int 19950307.
            String month;
            if (monthOfYear < 10)
                month = "0" + monthOfYear;
            else
                month = "" + monthOfYear;
            String day;
            if (dayOfMonth < 10)
                day = "0" + dayOfMonth;
            else
                day = "" + dayOfMonth;

            // birthday is stored as yyyyMMdd
            userInfo.birthday = Integer.parseInt(year + month + day);
            saveUserInfo(userInfo);
            birthdayView.setText(BirthdayFormatter.formatDate(year, month, day));
        }
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {
        super.onLoginStateChange(state);
    }

    @CoreEvent(IProfileClient.class)
    public void onRequestProfile(EntUserInfo profileInfo) {

        if (profileInfo != null) {

            // For userType 1 the first positive id wins, in the order roomId, roomIdLong, topId,
            // subId; e.g. roomId 0, roomIdLong 0 and topId 5566 show 5566. With none positive, or
            // any other user type, the channel id is requested and answered in
            // onGetChannelIdByUidRsp.
            if (profileInfo.userType == 1) {
                if (roomIdView != null) {
                    if (profileInfo.roomId > 0) {
                        roomIdView.setText(String.valueOf(profileInfo.roomId));
                    } else if (profileInfo.roomIdLong > 0) {
                        roomIdView.setText(String.valueOf(profileInfo.roomIdLong));
                    } else if (profileInfo.topId > 0) {
                        roomIdView.setText(String.valueOf(profileInfo.topId));
                    } else if (profileInfo.subId > 0) {
                        roomIdView.setText(String.valueOf(profileInfo.subId));
                    } else {
                        ServiceLocator.find(MobileLiveReplayClient.class).requestChannelIdByUid(profileUid);
                    }

                }
            } else {
                ServiceLocator.find(MobileLiveReplayClient.class).requestChannelIdByUid(profileUid);
            }
        }
    }

    @CoreEvent(IProfileClient.class)
    public void onUpdateProfile(int result) {
        Logger2.info("onUpdateEntProfile", " result = " + result);
    }

    /**
     * Maps the third-party login type to the app id string sent with the bind state query. Any
     * type not listed gives "0", and the caller parses the result with Integer.parseInt.
     */
    private String getThirdPartyAppId() {
        // third-party login app ids (numeric placeholders)
        String appId = "0";
        IAuthCore.ThirdType type = CoreManager.getAuthCore().getThirdPartyLoginType();
        if (type.equals(IAuthCore.ThirdType.SINA)) {
            appId = "100001";
        } else if (type.equals(IAuthCore.ThirdType.QQ)) {
            appId = "100002";
        } else if (type.equals(IAuthCore.ThirdType.WECHAT)) {
            appId = "100003";
        } else if (type.equals(IAuthCore.ThirdType.MI)) {
            appId = "100004";
        }
        return appId;
    }

    @CoreEvent(IBindStateClient.class)
    public void onQueryBindState(int code, boolean isBinded, String bindThirdPartyNick) {
        // A failed query, an empty third-party nick or an already bound account all show the plain
        // yyId and hide the bind button. Only a successful, unbound answer with a nick shows the
        // hint text and the underlined button.
        if (code == 0) {
            if (CoreStringUtils.isEmpty(bindThirdPartyNick) || isBinded) {
                yyIdView.setText(String.valueOf(userInfo != null ? userInfo.yyId : ""));
                bindButton.setVisibility(View.GONE);
            } else {
                yyIdView.setText(getString(R.string.avb));
                bindButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                bindButton.setVisibility(View.VISIBLE);
                bindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This request code is the one onActivityResult answers with finish(), so
                        // a RESULT_OK from the bind page closes this profile.
                        PageNavigator.openBindActivity(ProfileActivity.this, BindYYAccountActivity.bindRequestCode);
                        ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(),"51401","0003");
                    }
                });
            }
        } else {
            yyIdView.setText(String.valueOf(userInfo != null ? userInfo.yyId : ""));
            bindButton.setVisibility(View.GONE);
        }
    }

    @CoreEvent(IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isServerSuccess, CoreError coreError) {
        // Events for other uids are logged and ignored. A matching one replaces this.userInfo, so
        // later edits and saves work on the server's object.
        if (profileUid == uid) {
            Logger2.info(this, "onRequestDetailUserInfo() : " + userInfo.toString());
            this.userInfo = userInfo;

            nicknameView.setText(userInfo.nickName);
            signatureView.setText(userInfo.signature);

            if (userInfo.birthday > 0) {
                birthdayView.setText(BirthdayFormatter.formatBirthday(userInfo.birthday));
                // The stored birthday is yyyyMMdd. Only an 8-digit value seeds the picker, and the
                // month is made zero-based: 19950307 gives year 1995, month 2 and day 7.
                String birthday = String.valueOf(userInfo.birthday);
                if (birthday.length() == 8) {
                    int year = Integer.parseInt(birthday.substring(0, 4));
                    int month = Integer.parseInt(birthday.substring(4, 6)) - 1;
                    int day = Integer.parseInt(birthday.substring(6));
                    birthdayPicker.setDate(year, month, day);
                }
            }

            int genderStrId = userInfo.gender == UserInfo.Gender.Male ? R.string.ahc : R.string.ad7;
            genderView.setText(genderStrId);

            // Province and city names are only looked up for area 156 when both indexes are
            // non-negative. Any other area clears the label.
            if (userInfo.area == 156) {
                if (userInfo.province >= 0 && userInfo.city >= 0) {
                    areaView.setText(ProvinceCityManager.getInstance(this).getProvinceName(userInfo.province)
                            + " " + ProvinceCityManager.getInstance(this).getCityName(userInfo.province,
                            userInfo.city));
                }
            } else {
                areaView.setText("");
            }

            CoreManager.getCore(BindStateRequester.class).requestBindState(uid, Integer.parseInt(getThirdPartyAppId()));

            accountNameView.setText(CoreManager.getAuthCore().getAccountName());
            // The level text and icon come from CreditsLevelHelper, while the hours hint comes
            // from the local calcUpgradeHours formula.
            levelView.setText(String.valueOf(CreditsLevelHelper.calcLevel(userInfo.credits)) + "级");
            creditsView.setText(String.valueOf(userInfo.credits));
            upgradeHintView.setText("(升级还需" + calcUpgradeHours(userInfo.credits) + "小时)");
            levelImageView.setImageBitmap(creditsLevelHelper.getLevelBitmap(userInfo.credits, true));

            LastLoginAccountInfo account = CoreManager.getAuthCore().getLastLoginAccount();
            // The saved last-login icon is synced only for the same uid and only when a non-null
            // URL differs from it. Index 0 means the uploaded URL is used; any other index is
            // resolved into a built-in face URL.
            if (account != null && account.userId == uid &&
                    (this.userInfo.iconUrl_100_100 != null && !this.userInfo.iconUrl_100_100.equals(account.iconUrl))) {
                if (userInfo.iconIndex ==0){
                    account.iconUrl = userInfo.iconUrl_100_100;
                }else{
                    account.iconUrl = FaceHelperFactory.resolveFaceUrl("",userInfo.iconIndex);
                }
                CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(account));
            }

            RecycleImageView imageView = (RecycleImageView) findViewById(R.id.s6);
            FaceHelperFactory.loadFaceImage(this.userInfo.iconUrl_100_100, this.userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                    imageView, ImageOptions.getDefault(),R.drawable.nq);

        } else {
            Logger2.info(this, "onRequestDetailUserInfo() : uid not matches.");
        }
    }

    /**
     * The hint is the next level's threshold minus the current credits. For 10 credits the level
     * is 6, the threshold of level 7 is 11, and the result is 1.
     */
    private int calcUpgradeHours(int yourTotalLevelExp) {
        int currentLevel = calcLevelFromCredits(yourTotalLevelExp);
        int nextLevel = currentLevel + 1;
        int nextLevelBenchmark = levelExpThreshold(nextLevel);
        return nextLevelBenchmark - yourTotalLevelExp;
    }

    /**
     * Computes (level * (level - 1) / 2 + 1) / 2 in float, then truncates it to int. For example
     * level 7 gives (21 + 1) * 0.5 = 11, and level 2 gives 1.
     */
    private int levelExpThreshold(int level) {
        return (int) ((level * ((level - 1) * 0.5f) + 1.0f) * 0.5);
    }

    /**
     * Level is floor((sqrt(16 * credits + 1) - 1) / 2 + 1). For example 10 credits give sqrt(161)
     * ≈ 12.69, then 5.84 + 1, which is level 6; 0 credits give level 1.
     */
    private int calcLevelFromCredits(int credits) {
        return (int) ((Math.sqrt(credits * 16.0 + 1.0) - 1.0) / 2.0 + 1.0);
    }

    private void requestUserDetail() {
        CoreManager.getUserCore().requestUserInfo(profileUid, true);
    }

    /**
     * Wraps one key and value in a map for ProfileCore.updateProfile; the result is reported to
     * onUpdateProfile.
     */
    private void updateProfileField(String key, String value) {
        Map<String, String> param = new HashMap<String, String>();
        param.put(key, value);
        CoreManager.getCore(ProfileCore.class).updateProfile(param);
    }

    /**
     * Sends the whole UserInfo, so each edit also resends every other field currently held in
     * userInfo.
     */
    private void saveUserInfo(UserInfo userInfo) {
        CoreManager.getUserCore().updateUserInfo(userInfo);
    }

    private void initTitleBar() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitlte(getString(R.string.a18));
    }

    /**
     * Opens the shared text editor in two-line mode with a 20-character limit. The answer is
     * applied by handleEditResult as resultCode 4; request code 0 is not checked there.
     */
    private void initSignatureView() {
        signatureView = (TextView) findViewById(R.id.se);
        findViewById(R.id.sd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key_set_title", getString(R.string.arp));
                intent.putExtra("key_set_single_line", false);
                intent.putExtra("key_set_max_text_num", 20);
                intent.putExtra("key_set_lines", 2);
                intent.putExtra("key_set_text", signatureView.getText().toString());
                intent.putExtra("key_set_only_sign", "SIGNATURE");
                intent.setClass(ProfileActivity.this, InputTextActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Same editor setup as the signature. REQUEST_NICKNAME lets handleEditResult case 2 tell a
     * nickname apart from an artist name.
     */
    private void initNicknameView() {
        nicknameView = (TextView) findViewById(R.id.s8);
        findViewById(R.id.s7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key_set_title", getString(R.string.arm));
                intent.putExtra("key_set_single_line", false);
                intent.putExtra("key_set_max_text_num", 20);
                intent.putExtra("key_set_lines", 2);
                intent.putExtra("key_set_text", nicknameView.getText().toString());
                intent.putExtra("key_set_only_sign", "NICKNAME");
                intent.setClass(ProfileActivity.this, InputTextActivity.class);
                startActivityForResult(intent, REQUEST_NICKNAME);
            }
        });
    }

    private void initGenderAndBirthdayViews() {
        genderView = (TextView) findViewById(R.id.sh);
        findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Male is sent as 0 and any other gender as 1, which is the encoding
                // handleEditResult case 3 reads back.
                intent.putExtra("key_set_current_gender",
                        userInfo.gender == UserInfo.Gender.Male ? 0 : 1);
                intent.setClass(ProfileActivity.this, SelectGenderActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        birthdayView = (TextView) findViewById(R.id.sk);
        View birthdayDateView = findViewById(R.id.sj);
        // The picker is created here and seeded later in onRequestDetailUserInfo; picked dates
        // arrive in onDateSet.
        birthdayPicker = new DatePickerDialog();
        birthdayPicker.init(this, birthdayDateView, 1970, Calendar.getInstance().get(Calendar.YEAR));

        areaView = (TextView) findViewById(R.id.sn);
        findViewById(R.id.sm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ProfileActivity.this, SelectProvinceCityActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initAccountViews() {
        yyIdView = (TextView) findViewById(R.id.t5);
        bindButton = (TextView) findViewById(R.id.t6);
        accountNameView = (TextView) findViewById(R.id.t8);
        levelView = (TextView) findViewById(R.id.ta);
        levelImageView = (ImageView) findViewById(R.id.t_);
        creditsView = (TextView) findViewById(R.id.te);
        upgradeHintView = (TextView) findViewById(R.id.td);
        upgradeHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single item with a null listener shows an informational sheet with one confirm
                // label; nothing is done on selection.
                ActionSheetItem actionItemSosKcPointsUpgradeHint = new ActionSheetItem(
                        getString(R.string.sa), null);
                List<ActionSheetItem> actionItems = new ArrayList<ActionSheetItem>();
                actionItems.add(actionItemSosKcPointsUpgradeHint);
                dialogManager.showActionSheet("积分提示", actionItems,
                        "知道了");
            }
        });
    }

    @CoreEvent(IChannelHeartBaseClient.class)
    public void onQueryUserInfoSucceed(long uid, int fansCount, int followingCount, int anchorLevel, int explevel, int nextlevelexp, int totalExp) {
        Logger2.info("wb", "shobal onQueryUserInfoSucceed zhubolevel=" + anchorLevel + ",totalExp=" + totalExp);
        // Of all the reported values only anchorLevel is used, and only for the shown uid, to
        // choose the level icon.
        final TextView anchorLevelText = (TextView) findViewById(R.id.t2);
        if (profileUid == uid) {
            anchorLevelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, SendHeartUtils.getLevelIcon(anchorLevel), 0);
        }
    }
	
	@CoreEvent(IEntIdentityClient.class)
    public void onNobleInfoRsp(int result,List<Map<Uint32,String>> nobleInfosList){
        if(result ==0){
            // Only the first map in the list is read, and only when its UID_KEY parses to
            // profileUid. A positive top level takes precedence: it shows the sw view with its
            // icon. Otherwise a positive sub level shows the sy group with the sub-level icon and
            // its label.
            if(0 < nobleInfosList.size()){
                final String uid = nobleInfosList.get(0).get(EntIdentityKeys.Keys.UID_KEY);
                if (uid != null && !uid.equals("") && Long.parseLong(uid)  == profileUid) {
                    int topLevel = StringUtils2.toInt(nobleInfosList.get(0).get(EntIdentityKeys.Keys.TOP_LEVEL_KEY));
                    int subLevel = StringUtils2.toInt(nobleInfosList.get(0).get(EntIdentityKeys.Keys.SUB_LEVEL_KEY));
                    if (topLevel > 0 || subLevel > 0) {
                        if (topLevel > 0) {
                            ((RelativeLayout) findViewById(R.id.sy)).setVisibility(View.GONE);
                            ((TextView)findViewById(R.id.sw)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.sw)).setCompoundDrawablesWithIntrinsicBounds(0,0, LevelDrawableUtils.getDrawable(topLevel), 0);
                        } else if (subLevel > 0) {
                            ((RelativeLayout) findViewById(R.id.sy)).setVisibility(View.VISIBLE);
                            ((TextView)findViewById(R.id.sw)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.sz)).setCompoundDrawablesWithIntrinsicBounds(0, 0, LevelDrawableUtils.getDrawable(subLevel), 0);
                            ((TextView) findViewById(R.id.t0)).setText("活动勋爵");
                        }
                    }
                }
            }
        }
    }

    @CoreEvent(IMobileLiveLinkClient.class)
    public void onGetChannelIdByUidRsp(int result, long channelId, long subSid){
        // Returns early unless both checkActivityValid and checkNetToast return true. Result 0
        // shows the channel id; anything else shows the bind prompt text.
        if (!checkActivityValid()||
                !checkNetToast()) {
            return;
        }
        if (roomIdView == null) {
            return;
        }
        if(result == 0){
            roomIdView.setText(String.valueOf(channelId));
        } else {
            roomIdView.setText("马上绑定专属直播间");
        }
    }
}
