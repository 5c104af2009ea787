/*
 * Shows the friend-validation screen, which submits a friend request after an optional verify-code
 * check. FriendValidatePresenter is built from the intent extras and, as the FragmentHost, can set
 * the title text and swap the fragment in the content area. The title bar's submit button shows
 * the verify-code image in a dialog when the presenter has one, and otherwise submits at once.
 * Submitting needs a network check to pass; it then calls sendValidation, sets result code 4001
 * and finishes. On creation the activity finishes every activity held in the shared ACTIVITY_REFS
 * list, so only one such screen stays open.
 */
package com.yy.mobile.ui.im.addfriend;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class FriendValidateActivity extends BaseActivity implements
        FragmentHost {
    private static final String TAG = "FriendValidateActivity";

    SimpleTitleBar titleBar;
    TextView rightButton;

    private FriendValidatePresenter presenter;

    String titleText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dy);
        presenter = new FriendValidatePresenter(this, getIntent().getExtras());
        presenter.init();
        // The title bar reads titleText, so it is built only after presenter.init(), which can set
        // that text through setTitleText.
        initTitleBar();

        // Finish every previously tracked activity, then track this one
        Iterator<WeakReference<Activity>> iterator = ACTIVITY_REFS.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> next = iterator.next();
            if (next != null && next.get()!=null) {
                Activity activity = next.get();
                if(activity!=null)
                    activity.finish();
            }
            // Each entry is removed, even when its activity is already gone, so after the loop the
            // list holds only the reference added below.
            iterator.remove();
        }
        ACTIVITY_REFS.add(new WeakReference<Activity>(FriendValidateActivity.this));
    }

    @Override
    public void setTitleText(String text) {
        titleText = text;
    }

    @Override
    public void replaceFragment(ValidateFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rf, (Fragment) fragment)
                .commitAllowingStateLoss();
    }


    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setLeftImageBtn(R.drawable.c9,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        // Until setTitleText has been called, titleText is null here.
        titleBar.setTitlte(titleText);
        rightButton = new TextView(this);
        rightButton.setText("提交");
        rightButton.setTextColor(getResources().getColor(
                com.lib_zxing.R.color.simple_title_Right_color));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showVerifyCodeDialog(new DialogManager.VerifyCodeListener() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(Dialog dialog, EditText editText) {
                        // A confirmed code goes to the presenter first; finishWithResult then
                        // sends the validation only if the network check passes.
                        presenter.confirmVerifyCode();
                        finishWithResult();
                    }

                    @Override
                    public void onChangePic(Dialog dialog) {
                        presenter.refreshVerifyCode();
                    }
                });
            }
        });
        titleBar.setRightView(rightButton);
        // Converts 10 dp to pixels for the right padding, for example 20 px at density 2. The
        // other three sides use a raw 5 px.
        float padding_right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        rightButton.setPadding(5, 5, (int) padding_right, 5);
    }

    private void showVerifyCodeDialog(DialogManager.VerifyCodeListener verifyCodeListener) {
        final String imgData = presenter.getVerifyCodeImage();
        Logger2.info(this,"zs -- showVeryCode imgData"+imgData);
        if (!TextUtils.isEmpty(imgData)) {
            try {
                // The image string's bytes, in the platform default charset, are decoded as an
                // image. If decoding yields null, no dialog appears and the screen stays open.
                Bitmap vcImage = BitmapFactory.decodeByteArray(imgData.getBytes(), 0, imgData.getBytes().length);
                if(vcImage!=null){
                    getDialogManager().showVerifyDialog("","","",0,vcImage,verifyCodeListener);
                }
            } catch (Throwable e) {
                Logger2.error(TAG, e);
            }
        } else {
            // With no verify-code image the dialog is skipped and the request is submitted
            // directly.
            finishWithResult();
        }
    }


    private void finishWithResult() {
        // When checkNetToast returns false, nothing is sent and the activity stays open.
        if(checkNetToast()){
            presenter.sendValidation();
            setResult(4001);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
