/*
 * Lets the user replace their avatar and returns the updated UserInfo to the caller. onCreate
 * reads the UserInfo from the intent and shows its best available icon in a square view as wide as
 * the screen. Both buttons open AlbumNavigator with their own request code, and onActivityResult
 * uploads the clipped image through the user core while a loading dialog shows. The IUserClient
 * event onUploadPortrait closes the dialog and on success writes the new icon URLs into the IM
 * friend record, the current account in BizModelStore, the last-login account and the displayed
 * avatar. It then deletes the local file, and each back exit returns RESULT_UPDATED with userInfo.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.utils.FileUtils;
import com.yy.meplus.R;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.model.action.LoginInfoEvent;
import com.yy.mobile.model.store.bizmodel.Account;
import com.yy.mobile.model.store.BizModelStore;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.AlbumNavigator;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.LoadingDialog;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.db.ImDbCoreManager;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImDbConversationOps;
import com.garvato.core.im.model.converter.ImFriendConverter;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.Map;

public class EditHeadActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EditHeadActivity";

    private SimpleTitleBar titleBar;
    private RecycleImageView avatarView;
    private Button cameraButton;
    private Button albumButton;
    private LoadingDialog loadingDialog;
    private String pendingPath;
    private int pendingIndex;
    /**
     * Used for both width and height of the avatar view, so the avatar is a screen-wide square.
     */
    private int screenWidth;

    /**
     * Returned on every back exit, whether or not an upload happened, with userInfo in the data
     * intent.
     */
    public static final int RESULT_UPDATED = 0x05;
    private UserInfo userInfo;


    public static final String EXTRA_USER_INFO_KEY = "user_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce);
        // May be null if the caller passed no extra; then no avatar is loaded and the success
        // handler skips all record updates.
        userInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO_KEY);
        initViews();
    }

    private void initViews() {

        screenWidth = DensityUtils.getScreenWidth(this);
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte("修改头像");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // Title-bar back returns the same result as onBackPressed.
                data.putExtra(EXTRA_USER_INFO_KEY, userInfo);
                setResult(RESULT_UPDATED, data);
                finish();
            }
        });
        avatarView = (RecycleImageView) findViewById(R.id.lq);
        cameraButton = (Button) findViewById(R.id.lr);
        albumButton = (Button) findViewById(R.id.ls);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        lp.addRule(RelativeLayout.BELOW, R.id.ii);
        avatarView.setLayoutParams(lp);
        if (userInfo != null) {
            // Picks the largest non-empty icon URL: 640, then 144, then 100, and finally iconUrl
            // even if it is empty.
            if (!TextUtils.isEmpty(userInfo.iconUrl_640_640)) {
                FaceHelperFactory.loadFaceImage(userInfo.iconUrl_640_640, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(),
                        R.drawable.nq);
            } else if (!TextUtils.isEmpty(userInfo.iconUrl_144_144)) {
                FaceHelperFactory.loadFaceImage(userInfo.iconUrl_144_144, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(),
                        R.drawable.nq);
            } else if (!TextUtils.isEmpty(userInfo.iconUrl_100_100)) {
                FaceHelperFactory.loadFaceImage(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(),
                        R.drawable.nq);
            } else {
                FaceHelperFactory.loadFaceImage(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(),
                        R.drawable.nq);
            }
        }
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this, this.getString(R.string.ald), 10000L);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lr:
                // The request codes passed here (2011 and 2010) are the only ones onActivityResult
                // handles.
                AlbumNavigator.openAlbum(this
                        , 2011, 1, 4);
                break;
            case R.id.ls:
                AlbumNavigator.openAlbum(this
                        , 2010, 2, 4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info(TAG, "onActivityResult : requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are only logged.
        if (resultCode != RESULT_OK) {
            Logger2.info(this, "return is not ok,resultCode=%d", resultCode);
        } else {
            if (data != null) {
                if (requestCode == 2011 || requestCode == 2010) {
                    String clipPath = data.getStringExtra("portrait_clip_key");

                    // Offline, the clipped file is deleted right away because no upload will run;
                    // after an upload, onUploadPortrait deletes it.
                    if (!isNetworkAvailable()) {
                        FileUtils.removeFile(clipPath);
                        checkNetToast();
                    } else {
                        // A null path is silently skipped; an empty path is logged as an error;
                        // neither starts an upload.
                        if (clipPath != null) {
                            boolean picEmpty = StringUtils.isEmpty(clipPath);
                            if (!picEmpty) {
                                // Shown before the request; dismissed in onUploadPortrait or in
                                // onDestroy.
                                loadingDialog.show();
                                CoreManager.getUserCore().requestUploadPortrait(clipPath, userInfo);
                                Logger2.info(this, "clipPath=%s", clipPath);
                            } else {
                                Logger2.error(this, "no portrait picture info.");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @CoreEvent(coreClientKey = IUserClient.class)
    public void onUploadPortrait(String picturePath, Map<String, String> icons, RequestError error) {
        // Dismissed on both outcomes before anything else.
        loadingDialog.dismiss();
        if (error != null) {
            Logger2.info(this, "on onUploadPortrait error =" + error);
            Toast.makeText(this, R.string.ast, Toast.LENGTH_SHORT).show();
        } else {
            Logger2.info(this, "on onUploadPortrait response icons =" + icons);
            // With no userInfo nothing is updated, but the success toast is still shown.
            if (userInfo != null) {
                // The icons map is keyed by size, e.g. "100*100"; the 100x100 URL is also what the
                // account store and last-login record receive.
                userInfo.iconUrl_100_100 = icons.get("100*100");
            // The signed-in user's friend record gets all the new sizes; the database write runs
            // as a subscription, and a failure is only logged.
            ImFriendInfo imFriendInfo = ImFriendConverter.toImFriendInfo(CoreManager.getCore(IImFriendCore.class).getFriendState(CoreManager.getAuthCore().getUserId()));
            if (imFriendInfo != null) {
                imFriendInfo.headPhotoUrl = icons.get("100*100");
                imFriendInfo.headPhotoUrl_basic = icons.get("60*60");
                imFriendInfo.headPhotoUrl_100_100 = icons.get("100*100");
                imFriendInfo.headPhotoUrl_144_144 = icons.get("144*144");
                imFriendInfo.headPhotoUrl_640_640 = icons.get("640*640");
                ((ImDbConversationOps) ImDbCoreManager.getCore(IImDbCore.class)).updateFriendInfo(imFriendInfo)
                        .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {
                                Logger2.errorWithThrowable("EditHeadActivity", "updateFriendInfo failed.", throwable);
                            }
                        });
            }

            // A copy of the current account with the new icon is posted so the store's state is
            // replaced, not changed in place.
            Account loginInfo = BizModelStore.instance.getHostState().getCurrentAccount();
            if (loginInfo != null) {
                Account.LoginModelBuilder builder = new Account.LoginModelBuilder(loginInfo);
                builder.setIconUrl(userInfo.iconUrl_100_100);
                BizModelStore.instance.post(new LoginInfoEvent(builder.build()));
            }
            // Only when a last-login record exists is userInfo re-read from the cache by uid and
            // the avatar reloaded, using the same size order as initViews.
            LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
            if (lastLoginAccountInfo != null) {
                lastLoginAccountInfo.iconUrl = userInfo.iconUrl_100_100;
                CoreManager.getAuthCore().saveLastLoginAccount(lastLoginAccountInfo);
                userInfo = CoreManager.getUserCore().getCacheUserInfoByUid(CoreManager.getAuthCore().getUserId());

                if (!TextUtils.isEmpty(userInfo.iconUrl_640_640)) {
                    FaceHelperFactory.loadFaceImage(userInfo.iconUrl_640_640, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(),
                            R.drawable.nq);
                } else if (!TextUtils.isEmpty(userInfo.iconUrl_144_144)) {
                    FaceHelperFactory.loadFaceImage(userInfo.iconUrl_144_144, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(),
                            R.drawable.nq);
                } else if (!TextUtils.isEmpty(userInfo.iconUrl_100_100)) {
                    FaceHelperFactory.loadFaceImage(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(),
                            R.drawable.nq);
                } else {
                    FaceHelperFactory.loadFaceImage(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(),
                            R.drawable.nq);
                }
            }


            }
            Toast.makeText(this, R.string.asu, Toast.LENGTH_SHORT).show();
        }

        // The uploaded file is deleted whether the upload failed or succeeded.
        FileUtils.removeFile(picturePath);
    }

    @Override
    public void onBackPressed() {
        // Passes back the possibly refreshed userInfo with RESULT_UPDATED before the default back
        // handling finishes the screen.
        Intent data = new Intent();
        data.putExtra(EXTRA_USER_INFO_KEY, userInfo);
        setResult(RESULT_UPDATED, data);
        super.onBackPressed();
    }

}
