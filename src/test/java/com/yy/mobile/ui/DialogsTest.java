package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.dialog.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The screens' dialogs, one at a time, answer through their listeners. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void confirmAnswersOkAndActionSheetRunsTheTappedItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogManager dialogs = new DialogManager(activity);
        final List<String> answers = new ArrayList<>();

        dialogs.showConfirmDialog("删除？", "删除", "取消", new DialogManager.ConfirmListener() {
            @Override
            public void onConfirm() {
                answers.add("ok");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogs.isDialogShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[ok]", answers.toString());

        List<ActionSheetItem> items = new ArrayList<>();
        items.add(new ActionSheetItem("举报", new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                answers.add("report");
            }
        }));
        dialogs.showActionSheet(items, "取消");
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), "举报");
        ShadowLooper.idleMainLooper();
        assertEquals("[ok, report]", answers.toString());
        assertFalse(dialogs.isDialogShowing());
    }

    @Test
    public void confirmWithPictureShowsThePicture() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new DialogManager(activity).showConfirmDialog("推荐", "好哒", "残忍拒绝", false, null, "stubs/data/gallery/photo.png");
        assertTrue(hasImage(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    private static boolean hasImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasImage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
