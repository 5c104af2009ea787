/*
 * Builds the About screen: a title bar whose back button closes the screen, a feedback button, a
 * label showing the app's version name and a button that starts the inherited update check. It
 * also holds a hidden trigger. Tapped views that carry String tags pass them to checkSecretCode,
 * which joins them into secretInput. Once the last four tapped characters match the current hour
 * and minute, it opens LogActivity.
 */
package com.yy.mobile.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.ChannelUtil;
import com.yy.mobile.util.DateFormats;
import com.yy.mobile.util.VersionUtil;
import com.garvato.core.AppConstants;

import java.util.Date;

/**
 * 关于
 */
public class AboutActivity extends UpdateActivity {
    private SimpleTitleBar titleBar;
    private View feedbackButton;
    private View checkUpdateButton;
    private TextView versionText;
    /**
     * Collects tapped tags across calls. It starts null and is reset to empty only after a match,
     * so it keeps growing through failed tries.
     */
    private String secretInput;

    public AboutActivity() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews and the findViewById calls below need this layout set first, or they find no
        // views.
        setContentView(R.layout.c0);
        initViews();

        feedbackButton = findViewById(R.id.j1);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Opens the feedback URL with the channel name appended as a "#" fragment, through
                // whatever app handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse(AppConstants.FEEDBACK_URL
                        + "#" + ChannelUtil.getChannel(getContext()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        TextView versionView = (TextView) findViewById(R.id.iw);
        VersionUtil.VersionInfo versionInfo = VersionUtil.getVersionInfo((getContext()));
        // Label text is the string resource followed directly by the version name, with no
        // separator added.
        versionView.setText(getString(R.string.a85)
                + versionInfo.getVersionName(AboutActivity.this));

        checkUpdateButton = findViewById(R.id.ix);
        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                // Runs the update check inherited from UpdateActivity.
                checkUpdate();
            }
        });

        versionText = (TextView) findViewById(R.id.iy);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);

        titleBar.setTitlte(getString(R.string.a81));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Public and takes a View, so it can be bound as a click handler. A tag that is not a String
     * throws ClassCastException. A view with no tag passes null, which checkSecretCode ignores.
     */
    public void onClickButton(View view) {
        String tag = (String) view.getTag();
        checkSecretCode(tag);
    }

    /**
     * Formats the current time as "HH:mm" and strips the colon, giving four digits in 24-hour
     * form. For example, 10:05 gives "1005".
     */
    private String getCurrentTimeCode() {
        return DateFormats.getDateFormat("HH:mm").format(new Date(System.currentTimeMillis())).replace(":", "");
    }

    /**
     * Only the last four characters of the collected input are compared, position by position,
     * with the time code. A time digit of '0' accepts any character, and any other digit must
     * match exactly. At 10:05 the code is "1005", so taps "1", "7", "3", "5" give "1735", which
     * passes, while "2735" fails at the first position. Fewer than four characters never match.
     */
    private void checkSecretCode(String key) {
        boolean isOpenLogActivity = false;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (secretInput == null) {
            secretInput = new String();
        }
        secretInput += key;
        int inputLen = secretInput.length();
        if (inputLen >= 4) {
            String curTimeCode = getCurrentTimeCode();
            String reversePwd = secretInput.substring(inputLen - 4, inputLen);
            for (int i = 0; i < reversePwd.length(); i++) {
                char c1 = reversePwd.charAt(i);
                char c2 = curTimeCode.charAt(i);
                if (c2 == '0' || c1 == c2) {
                    isOpenLogActivity = true;
                } else {
                    isOpenLogActivity = false;
                    break;
                }
            }
            // Clearing the input after a match means the next four taps start fresh instead of
            // matching again at once.
            if(isOpenLogActivity){
                openLogActivity();
                secretInput = "";
            }
        }
    }

    private void openLogActivity(){
        startActivity(new Intent(this, LogActivity.class));
    }
}
