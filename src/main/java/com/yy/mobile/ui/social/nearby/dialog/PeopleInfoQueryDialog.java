/*
 * Shows a full-screen, non-cancelable popup where the logged-in user fills in a nickname (or sees
 * a read-only stage name), gender, birthday and avatar. show() stores the UserInfo and listener
 * before the fragment is added, and onCreateView reads both when it builds and fills the widgets.
 * The same UserInfo object is edited in place by the birthday picker, by saveUserInfo and by
 * onUploadPortrait, then handed back through onSaveUserInfo. To change the avatar, an action-sheet
 * entry registers uploadImageListener on MainActivity and opens the album. The returned clip key
 * waits in pendingPortraitKey until save passes it to the user core. The onUploadPortrait core
 * event then writes the returned URLs back.
 */
package com.yy.mobile.ui.social.nearby.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.utils.FileUtils;
import com.yy.meplus.R;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.CacheKeys;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.home.FaceImageLoader;
import com.yy.mobile.ui.utils.AlbumNavigator;
import com.yy.mobile.ui.utils.BirthdayFormatter;
import com.yy.mobile.ui.widget.dialog.LoadingDialog;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.util.KeyboardUtils;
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
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 完善资料-查询基本信息
 */
public class PeopleInfoQueryDialog extends BasePopupComponent {
    /**
     * Log tag used by saveUserInfo and by the updateFriendInfo error handler.
     */
    public static final String TAG = "People_Info_Query_Dialog";

    private View rootView;
    /**
     * Set only in show(); receives the save result and every dismiss request, including the
     * nearby-live entry and a kick-off.
     */
    private UserInfoQueryListener listener;
    /**
     * Set only in show() and not kept in the arguments bundle, so a freshly created instance sees
     * null here until show() is called.
     */
    private UserInfo userInfo;

    private View nearbyLiveEntry;
    private TextView nameLabel;
    private EditText nickNameEdit;
    private RadioButton maleRadio, femaleRadio;
    private TextView birthdayText;
    private TextView saveButton;
    private CircleImageView avatarView;
    private LoadingDialog loadingDialog;
    /**
     * Album clip key of a newly picked avatar that has not been sent yet; it is reset to "" once
     * it has been sent or when the pick is discarded.
     */
    private String pendingPortraitKey;
    /**
     * Rebuilt by initMenuItems every time the view is created, and shown by the avatar click
     * handler.
     */
    private List<ActionSheetItem> menuItems = new ArrayList<>();

    /**
     * The arguments bundle stays empty; the user data and listener reach the dialog only through
     * show().
     */
    public static PeopleInfoQueryDialog newInstance() {
        PeopleInfoQueryDialog dialog = new PeopleInfoQueryDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Does nothing if a fragment with this tag is already attached, so repeated calls do not stack
     * dialogs. No back-stack entry is requested, so commitAllowingStateLoss returns a negative id
     * and the pending transaction is executed at once, attaching the dialog synchronously.
     * Exceptions from the transaction are logged and swallowed.
     */
    public void show(UserInfo userInfo, UserInfoQueryListener listener, FragmentManager fm, String tag) {
        if (fm.findFragmentByTag(tag) == null) {
            try {
                this.userInfo = userInfo;
                this.listener = listener;
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(this, tag);
                int commitid = ft.commitAllowingStateLoss();
                if (commitid < 0) {
                    fm.executePendingTransactions();
                }
            } catch (IllegalStateException e) {
                Logger2.error(this, "checkFragmentManager IllegalStateException " + e);
            } catch (Exception e) {
                Logger2.error(this, "checkFragmentManager Exception " + e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen no-title theme makes the dialog cover the whole screen rather than
        // float.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view; the dialog window supplies the layout parameters.
        rootView = inflater.inflate(R.layout.l7, null);

        nearbyLiveEntry = rootView.findViewById(R.id.apv);
        nearbyLiveEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the statistic event, closes through the listener, and only then asks
                // social clients to open the nearby live page.
                CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getLoginCore().getUserId(), "52302", "0008");
                listener.onDismiss();
                CoreManager.callClient(ISocialCoreClient.class, "onShowNearByLivePage");
            }
        });

        // Shown while a portrait update is in flight; it is dismissed by onUploadPortrait or
        // onDestroy.
        loadingDialog = new LoadingDialog(getActivity(), getString(R.string.ald), 10000L);

        // Tapping the root area hides the soft keyboard and the nickname cursor.
        rootView.findViewById(R.id.apt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                nickNameEdit.setCursorVisible(false);
            }
        });

        avatarView = (CircleImageView) rootView.findViewById(R.id.apw);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameEdit.setCursorVisible(false);
                // The action sheet opens only while the activity is alive and the login core's
                // isDisconnectButHaveLogined check passes; the cast requires the host to be a
                // BaseActivity.
                if (isActivityAlive() && CoreManager.getLoginCore().isDisconnectButHaveLogined()) {
                    ((BaseActivity) getActivity()).getDialogManager()
                            .showActionSheet(getString(R.string.ass), menuItems, getString(R.string.a9a));
                }
            }
        });

        nameLabel = (TextView) rootView.findViewById(R.id.apy);
        nickNameEdit = (EditText) rootView.findViewById(R.id.aq0);
        nickNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor appears only when the nickname field itself is tapped; every other
                // control hides it again.
                nickNameEdit.setCursorVisible(true);
            }
        });
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        maleRadio = (RadioButton) rootView.findViewById(R.id.aq7);
        maleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameEdit.setCursorVisible(false);
            }
        });
        femaleRadio = (RadioButton) rootView.findViewById(R.id.aq8);
        femaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameEdit.setCursorVisible(false);
            }
        });
        birthdayText = (TextView) rootView.findViewById(R.id.aq4);
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameEdit.setCursorVisible(false);
                // The picker is shown on the child fragment manager, so it belongs to this dialog,
                // and it opens on the current birthday value.
                if (userInfo != null) {
                    BirthdaySelectDialog dialog = BirthdaySelectDialog.newInstance(userInfo.birthday);
                    dialog.show(getChildFragmentManager(), "Birthday_Select_Dialog");
                    dialog.setListener(new BirthdaySelectDialog.BirthdaySelectListener() {
                        @Override
                        public void onBirthdaySelected(Bundle data) {
                            if (userInfo != null) {
                                if (data != null) {
                                    // Only a positive "birthday_type" value is applied; a missing
                                    // key gives 0 and leaves birthday and label unchanged. The
                                    // label uses the same "constellation  age岁" format as
                                    // updateBirthdayText.
                                    int time = data.getInt("birthday_type", 0);
                                    if (time > 0) {
                                        userInfo.birthday = time;
                                        String constellation = BirthdayFormatter.getConstellation(time);
                                        String age = BirthdayFormatter.getAge(userInfo.birthday) + "岁";
                                        birthdayText.setText(constellation + "  " + age);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        saveButton = (TextView) rootView.findViewById(R.id.aq_);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSaveUserInfo fires only when saveUserInfo returns true. That includes its
                // early return when the activity is gone or userInfo is null, where the listener
                // receives null.
                if (saveUserInfo() && listener != null) {
                    CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getLoginCore().getUserId(), "52302", "0007");
                    listener.onSaveUserInfo(userInfo);
                }
            }
        });

        // The menu is built first, then the birthday label, then the other fields; all three read
        // the userInfo that show() stored.
        initMenuItems();
        updateBirthdayText();
        fillUserInfo();

        return rootView;
    }

    @Override
    @Nullable
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back press and outside taps cannot close it, so it closes only through the listener
        // callbacks.
        setCancelable(false);
        try {
            // Only this call is wrapped, so a null window here is logged instead of thrown.
            dialog.getWindow().setWindowAnimations(com.lib_zxing.R.style.DialogAnimation);
        } catch (NullPointerException e) {
            Logger2.error(this, "setWindowAnimations error" + e);
        }
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Rect rect = new Rect();
        View mDecorView = dialog.getWindow().getDecorView();
        mDecorView.getWindowVisibleDisplayFrame(rect);
        // The MATCH_PARENT height set above is replaced by the height of the decor view's visible
        // display frame; bottom gravity anchors the window.
        lp.height = rect.height();
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * Runs only for a logged-in user with a non-null userInfo; a non-positive birthday is logged
     * and the label keeps its layout text.
     */
    private void updateBirthdayText() {
        if (isLogined() && userInfo != null) {
            if (userInfo.birthday > 0) {
                String constellation = BirthdayFormatter.getConstellation(userInfo.birthday);
                String age = BirthdayFormatter.getAge(userInfo.birthday) + "岁";
                birthdayText.setText(constellation + "  " + age);
            } else {
                Logger2.error(this, "birthday = " + userInfo.birthday);
            }
        }
    }

    /**
     * A non-empty reserve1 wins: the label becomes the stage-name caption and editing is disabled.
     * Otherwise a non-empty nickname is shown and stays editable. If both are empty, the layout
     * defaults remain.
     */
    private void fillUserInfo() {
        if (userInfo == null)
            return;

        if (!StringUtils.isEmpty(userInfo.reserve1)) {
            nameLabel.setText("艺名");
            nickNameEdit.setEnabled(false);
            nickNameEdit.setText(userInfo.reserve1);
            nickNameEdit.setTextColor(getResources().getColor(com.lib_zxing.R.color.font_color_8));
        } else if (!StringUtils.isEmpty(userInfo.nickName)) {
            nameLabel.setText("昵称");
            nickNameEdit.setEnabled(true);
            nickNameEdit.setText(userInfo.nickName);
            nickNameEdit.setCursorVisible(false);
            nickNameEdit.setTextColor(getResources().getColor(com.lib_zxing.R.color.font_color_5));
        }

        // A gender other than Male or Female leaves both radios unchecked, so saving is refused
        // until the user picks one.
        if (userInfo.gender == UserInfo.Gender.Male) {
            maleRadio.setChecked(true);
        } else if (userInfo.gender == UserInfo.Gender.Female) {
            femaleRadio.setChecked(true);
        }

        // The 144x144 URL is used only when iconIndex is 0 and that URL is non-empty; otherwise
        // iconUrl is passed with the index to the face loader.
        if (userInfo.iconIndex == 0 && !StringUtils.isEmpty(userInfo.iconUrl_144_144))
            FaceImageLoader.loadFace(userInfo.iconUrl_144_144, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                    avatarView, ImageOptions.getFriendOptions(), R.drawable.nr);
        else
            FaceImageLoader.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                    avatarView, ImageOptions.getFriendOptions(), R.drawable.nr);
    }

    /**
     * Builds two entries that both register uploadImageListener on MainActivity before opening the
     * album, with request codes 2010 and 2011. The listener accepts only these two codes. The
     * casts require a MainActivity host.
     */
    private void initMenuItems() {
        if (menuItems == null)
            return;
        menuItems.clear();
        ActionSheetItem item = new ActionSheetItem(getString(R.string.ago),
                new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        ((MainActivity) getActivity()).setUploadImageListener(uploadImageListener);
                        AlbumNavigator.openAlbum(getActivity(), 2010, 2, 4);
                    }
                });
        menuItems.add(item);
        item = new ActionSheetItem(getString(R.string.akc),
                new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        ((MainActivity) getActivity()).setUploadImageListener(uploadImageListener);
                        AlbumNavigator.openAlbum(getActivity(), 2011, 1, 4);
                    }
                });
        menuItems.add(item);
    }

    // 保存用户信息
    private boolean saveUserInfo() {
        // Checks nickname, gender, birthday and avatar in that order; each failure shows a toast
        // and returns false. Fields assigned before the failure, such as nickName, stay changed on
        // userInfo.
        Logger2.info(TAG, "saveUserInfo()");
        if (!isActivityAlive() || userInfo == null)
            return true;

        String nickName = nickNameEdit.getText().toString();
        if (StringUtils.isEmpty(nickName)) {
            Toast.makeText(getActivity(), R.string.arn, Toast.LENGTH_SHORT).show();
            return false;
        }
        userInfo.nickName = nickName;

        if (!maleRadio.isChecked() && !femaleRadio.isChecked()) {
            Toast.makeText(getActivity(), R.string.arr, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (maleRadio.isChecked())
                userInfo.gender = UserInfo.Gender.Male;
            else if (femaleRadio.isChecked())
                userInfo.gender = UserInfo.Gender.Female;
        }

        // The label normally reads like "X  25岁". parseInt then throws, the exception is only
        // logged, and userInfo.birthday keeps the value set by the picker or passed to show().
        String birthday = birthdayText.getText().toString();
        if (StringUtils.isEmpty(birthday)) {
            Toast.makeText(getActivity(), R.string.ark, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            try {
                userInfo.birthday = Integer.parseInt(birthday);
            } catch (NumberFormatException e) {
                Logger2.error(this, "NumberFormatException = " + e);
            }
        }

        // A null drawable means no avatar was loaded or picked.
        if (avatarView.getDrawable() == null) {
            Toast.makeText(getActivity(), R.string.arl, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The portrait is sent only when a new one is pending. The key is cleared right after the
        // call, so a second save does not resend it. The loading dialog stays up until
        // onUploadPortrait dismisses it.
        if (!StringUtils.isEmpty(pendingPortraitKey)) {      // 用户修改过头像
            loadingDialog.show();
            CoreManager.getUserCore().updateUserInfo(pendingPortraitKey, userInfo);
            pendingPortraitKey = "";
        }

        return true;
    }

    /**
     * Core event from IUserClient. On success, the size-keyed URLs are copied into userInfo and
     * into the friend record for the logged-in user id. The friend update runs asynchronously, and
     * its failures are only logged.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onUploadPortrait(String key, Map<String, String> urls, RequestError error) {
        if (loadingDialog != null)
            loadingDialog.dismiss();

        if (error != null) {
            Toast.makeText(getActivity(), R.string.ast, Toast.LENGTH_SHORT).show();
        } else {
            if (userInfo != null) {
                userInfo.iconUrl_100_100 = urls.get("100*100");
                userInfo.iconUrl_144_144 = urls.get("144*144");
                ImFriendInfo imFriendInfo = ImFriendConverter.toImFriendInfo(CoreManager.getCore(IImFriendCore.class)
                        .getFriendState(CoreManager.getLoginCore().getUserId()));
                if (imFriendInfo != null) {
                    imFriendInfo.headPhotoUrl = urls.get("100*100");
                    imFriendInfo.headPhotoUrl_basic = urls.get("60*60");
                    imFriendInfo.headPhotoUrl_100_100 = urls.get("100*100");
                    imFriendInfo.headPhotoUrl_144_144 = urls.get("144*144");
                    imFriendInfo.headPhotoUrl_640_640 = urls.get("640*640");
                    ((ImDbConversationOps) ImDbCoreManager.getCore(IImDbCore.class)).updateFriendInfo(imFriendInfo)
                            .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) {
                                    Logger2.error(TAG, "updateFriendInfo failed.", throwable);
                                }
                            });
                }

                // The avatar is reloaded from the new 100x100 URL only when a last-login record
                // exists; that record is saved back unchanged.
                LastLoginAccountInfo info = CoreManager.getLoginCore().getLastLoginAccount();
                if (info != null) {
                    CoreManager.getLoginCore().saveLastLoginAccount(info);
                    FaceImageLoader.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                            avatarView, ImageOptions.getDefaultOptions(), R.drawable.nq);
                }
            }
        }
        // The local clip file for the key is deleted whether the upload failed or succeeded.
        FileUtils.deleteFile(key);
    }

    /**
     * Clears focus before hiding so the field does not keep the keyboard input target.
     */
    private void hideKeyboard() {
        if (nickNameEdit != null) {
            nickNameEdit.clearFocus();
            KeyboardUtils.hideSoftInput(getActivity(), nickNameEdit);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog so it cannot outlive the fragment.
        super.onDestroy();
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onKickOff(byte[] string, int type) {
        // A kick-off is forwarded as a dismiss request.
        if (listener != null)
            listener.onDismiss();
    }

    /**
     * Callbacks to the owner: the edited userInfo after a save that passed validation, or a
     * request to close.
     */
    public interface UserInfoQueryListener {
        void onSaveUserInfo(UserInfo userInfo);

        void onDismiss();
    }

    /**
     * A non-OK result unregisters the listener and returns. After handling 2010 or 2011 it
     * unregisters as well. Results with any other code leave it registered.
     */
    public ActivityResultListener uploadImageListener = new ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                ((MainActivity) getActivity()).setUploadImageListener(null);
                Logger2.info(this, "return is not ok,resultCode=%d", resultCode);
                return;
            }
            if (requestCode == 2010 || requestCode == 2011) {
                if (data != null) {
                    // The clip key is kept for saveUserInfo. If the network check or the
                    // activity-alive check fails, the clip file is deleted and the key cleared, so
                    // save will not send it. A null cached bitmap leaves the old avatar shown.
                    pendingPortraitKey = data.getStringExtra("portrait_clip_key");
                    if (checkNetToast() && isActivityAlive()) {
                        Bitmap bitmap = CacheKeys.getBitmap(pendingPortraitKey, ImageOptions.getDefaultOptions());
                        if (bitmap != null)
                            avatarView.setImageBitmap(bitmap);
                    } else {
                        FileUtils.deleteFile(pendingPortraitKey);
                        pendingPortraitKey = "";
                    }
                } else {
                    Logger2.error(this, "data = " + data);
                }
                ((MainActivity) getActivity()).setUploadImageListener(null);
            }
        }
    };

    /**
     * Implemented by uploadImageListener and registered on MainActivity through
     * setUploadImageListener.
     */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
