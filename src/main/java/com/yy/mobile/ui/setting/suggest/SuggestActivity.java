package com.yy.mobile.ui.setting.suggest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvato.core.setting.FeedbackCategory;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback screen: the categories first, then the form of the category picked, over the list.
 * "report_uid" names the user the feedback reports (0: feedback about the app). Back goes from the
 * form to the list; the form listens to it through {@link IKeyEvent}.
 */
public class SuggestActivity extends BaseActivity {
    public static final String EXTRA_REPORT_UID = "report_uid";
    public static long reportUid;

    private static final String TAG_CLASSIFY = "suggest_classify";
    private static final String TAG_DETAILED = "suggest_classify_detailed";

    private final List<IKeyEvent> keyEvents = new ArrayList<>();

    /** Back key handling of a part of the screen; true when it used the key. */
    public interface IKeyEvent {
        boolean onBackKey();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_user_suggest);
        reportUid = getIntent().getLongExtra(EXTRA_REPORT_UID, 0);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte("意见反馈");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            SuggestClassifyDetailedFragment detailed = SuggestClassifyDetailedFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ui_user_suggest_container, SuggestClassifyFragment.newInstance(), TAG_CLASSIFY)
                    .add(R.id.ui_user_suggest_container, detailed, TAG_DETAILED)
                    .hide(detailed)
                    .commit();
        }
    }

    public void showSuggestClassifyDetailed(FeedbackCategory category) {
        SuggestClassifyDetailedFragment detailed = (SuggestClassifyDetailedFragment) getSupportFragmentManager().findFragmentByTag(TAG_DETAILED);
        Fragment classify = getSupportFragmentManager().findFragmentByTag(TAG_CLASSIFY);
        if (detailed != null && classify != null) {
            detailed.setSuggestClassifyDetailedData(category);
            getSupportFragmentManager().beginTransaction().hide(classify).show(detailed).commitAllowingStateLoss();
        }
    }

    public void hideSuggestClassifyDetailed() {
        Fragment detailed = getSupportFragmentManager().findFragmentByTag(TAG_DETAILED);
        Fragment classify = getSupportFragmentManager().findFragmentByTag(TAG_CLASSIFY);
        if (detailed != null && classify != null) {
            getSupportFragmentManager().beginTransaction().hide(detailed).show(classify).commitAllowingStateLoss();
        }
    }

    public void setIKeyEvent(IKeyEvent event) {
        if (!keyEvents.contains(event)) {
            keyEvents.add(event);
        }
    }

    public void removeIKeyEvent(IKeyEvent event) {
        keyEvents.remove(event);
    }

    @Override
    public void onBackPressed() {
        for (IKeyEvent event : new ArrayList<>(keyEvents)) {
            if (event.onBackKey()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
