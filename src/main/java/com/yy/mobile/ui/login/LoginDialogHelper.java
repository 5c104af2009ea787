package com.yy.mobile.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.ui.widget.dialog.DialogHelper;

/**
 * The login prompt a screen shows when an action needs a signed-in user: a line of text and a
 * button to the login screen. From a channel, the channel's ids go along to the login screen.
 */
public class LoginDialogHelper implements DialogHelper {

    private final Activity activity;
    private final long topCid;
    private final long subCid;
    private Dialog dialog;

    public LoginDialogHelper(Activity activity) {
        this(activity, 0, 0);
    }

    public LoginDialogHelper(Activity activity, long topCid, long subCid) {
        this.activity = activity;
        this.topCid = topCid;
        this.subCid = subCid;
    }

    @Override
    public View getContentView(Dialog dialog) {
        this.dialog = dialog;
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (20 * density);
        root.setPadding(padding, padding, padding, padding);
        TextView hint = new TextView(activity);
        hint.setText("登录更精彩，免费送鲜花");
        hint.setTextColor(Color.DKGRAY);
        hint.setTextSize(16);
        root.addView(hint);
        Button login = new Button(activity);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent().setClassName(activity, "com.yy.mobile.ui.login.LoginActivity");
                if (topCid > 0) {
                    intent.putExtra("topCid", topCid);
                    intent.putExtra("subCid", subCid);
                }
                activity.startActivity(intent);
            }
        });
        root.addView(login);
        return root;
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
