/*
 * Shows the logged-in user's sign-in calendar for one month. onCreate builds the views, shows a
 * progress dialog and sends the history query through LiveGiftCore. The reply arrives as an
 * ISignInClient core event in onSignHistoryResp. On success with data, showSignHistory fills the
 * streak text, month title and rules. It then hands buildCalendarDays' whole-week list of cells to
 * DayOfMonthGridAdapter and sizes the GridView to fit that many rows.
 */
package com.yy.mobile.ui.channel;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.channel.DayOfMonthGridAdapter.SignDayInfo;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager2;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.signin.ISignInClient;
import com.garvato.core.signin.info.SignHistoryRespInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 签到日历页面
 */
public class SignDetailsActivity extends BaseActivity {
    /**
     * 格式化年月的样式
     */
    public static final String FORMAT_YEAR_MONTH = "%s年%s月";
    /**
     * 格式化签到天数的样式
     */
    public static final String FORMAT_SIGN_DAYS = "本轮已连签<font color='#ff8900' size='26px'>%d</font><font color='#333333'/>天";
    /**
     * 每周的天数
     */
    public static final int DAYS_PER_WEEK = 7;

    /**
     * Its height is set in showSignHistory from the number of rows instead of being left to the
     * layout.
     */
    private GridView gridView;
    /**
     * 日期星期的的adapter
     */
    private DayOfMonthGridAdapter calendarAdapter;
    private TextView signCountText;
    private TextView yearMonthText;
    private TextView ruleTitleText;
    private TextView ruleDetailText;
    /**
     * showSignHistory makes this visible whenever it is not already shown.
     */
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dm);

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte(getString(R.string.avj));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SignDetailsActivity.this.finish();
            }
        });

        contentView = findViewById(R.id.wg);

        initViews();

        // The progress dialog is dismissed in onSignHistoryResp, whatever the result, or in
        // reqSignHistory when no request is sent.
        getDialogManager().showProgressDialog(getApplicationContext(), "");
        reqSignHistory();

    }

    @CoreEvent(coreClientClass = ISignInClient.class)
    public void onSignHistoryResp(boolean result, SignHistoryRespInfo respInfo, Map<String, String> extendInfo) {

        // Dismissed before the result is checked, so the dialog closes on failure too.
        getDialogManager().dismissDialog();
        Logger2.info(this, "onSignHistoryResp result:" + result + "resp:" + respInfo);

        // A failed result only closes the dialog; the page keeps whatever it showed before.
        if (result) {
            if (respInfo != null) {
                showSignHistory(respInfo);
            } else {
                showNoData();
            }
        }
    }

    private void initViews() {
        signCountText = (TextView) findViewById(R.id.wh);
        yearMonthText = (TextView) findViewById(R.id.wi);
        ruleDetailText = (TextView) findViewById(R.id.wl);
        ruleTitleText = (TextView) findViewById(R.id.wk);
        gridView = (GridView) findViewById(R.id.wj);

        calendarAdapter = new DayOfMonthGridAdapter(this);
        gridView.setAdapter(calendarAdapter);
    }

    private void showSignHistory(SignHistoryRespInfo respInfo) {
        if (!contentView.isShown()) {
            contentView.setVisibility(View.VISIBLE);
        }

        // The format wraps the streak count in font tags, so Html.fromHtml is needed to render it
        // styled instead of as raw tags.
        String signCount = String.format(FORMAT_SIGN_DAYS, respInfo.sign_long_times_in_this_turn);
        signCountText.setText(Html.fromHtml(signCount));

        // Year and month are printed as received, so a month of 0 prints as 0 here, while
        // buildCalendarDays falls back to the current month.
        String signYearMonth = String.format(FORMAT_YEAR_MONTH, respInfo.year, respInfo.month);
        yearMonthText.setText(signYearMonth);

        ruleDetailText.setText(Html.fromHtml(respInfo.rule_detail));
        ruleTitleText.setText(Html.fromHtml(respInfo.rule_title));

        // The row count below is read from the adapter after the new days are set, so it matches
        // this list.
        List<SignDayInfo> days = buildCalendarDays(respInfo);
        calendarAdapter.setItems(days);

        int count = calendarAdapter.getCount();
        // Ceiling division by week length: 35 cells give 5 rows, 36 cells give 6.
        int rows = count / DAYS_PER_WEEK;
        if (count % DAYS_PER_WEEK > 0) {
            rows += 1;
        }

        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        // Each row takes the sum of two dimension resources; for example, 5 rows of 40px plus 8px
        // give a height of 240px.
        lp.height = rows * (getResources().getDimensionPixelSize(R.dimen.he) + getResources().getDimensionPixelSize(R.dimen.fr));
        gridView.setLayoutParams(lp);
    }

    /**
     * The query is asynchronous; its reply comes back only through onSignHistoryResp.
     */
    public void reqSignHistory() {
        // Without a network the user gets a toast and no request is sent, so the calendar stays
        // empty.
        if(!isNetworkAvailable()) {
            ToastUtil.showContextRes(AppConfig.getInstance().getAppContext(), com.lib_zxing.R.string.network_error);
            getDialogManager().dismissDialog();
            return;
        }

        if (CoreManager2.getCore(LiveGiftCore.class) != null) {
            CoreManager2.getCore(LiveGiftCore.class).querySignHistory(getLoginUserId());
        } else {
            getDialogManager().dismissDialog();
        }
    }

    private long getLoginUserId() {
        return CoreManager.getAuthCore().getUserId();
    }

    private List<SignDayInfo> buildCalendarDays(SignHistoryRespInfo respInfo) {
        Calendar c = Calendar.getInstance();// 获取当前日期
        List<SignDayInfo> days = new ArrayList<SignDayInfo>();

        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);

        // A year or month of 0 or less falls back to the current one. The response month counts
        // from 1 and Calendar months from 0, so month 3 becomes index 2 (March).
        int setYear = respInfo.year > 0 ? respInfo.year : currentYear;
        int setMonth = respInfo.month > 0 ? respInfo.month - 1 : currentMonth;
        // Moving to day 1 of the target month makes DAY_OF_WEEK give the weekday the month starts
        // on.
        c.set(setYear, setMonth, 1);
        int firstDayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        // 补齐日历开始直到1号（星期日）的空白的日期
        for (int i = 0; i < firstDayOfWeek - 1; i++) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a month starting on a Wednesday
            // (4) gets 3 blank cells before it.
            days.add(calendarAdapter.createEmptyDayInfo());
        }

        // getActualMaximum gives the month's real length, for example 29 for February in a leap
        // year.
        int lastDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Entries are compared with day numbers 1 to lastDayOfMonth, so duplicates or out-of-range
        // values change nothing.
        List<Integer> signDays = respInfo.sign_days;
        for (int day = 1; day <= lastDayOfMonth; day++) {
            SignDayInfo info = new SignDayInfo();
            info.displayType = DayOfMonthGridAdapter.TYPE_DAY;
            info.isSign = false;

            // A today of 0 or less labels no day; the matching day shows a label string instead of
            // its number and can still be marked as signed.
            if (respInfo.today > 0 && day == respInfo.today) {
                //当前日用资源中的文字显示
                info.dayOfMonth = getString(R.string.k_);
            } else {
                info.dayOfMonth = String.valueOf(day);
            }

            for (int j = 0; j < signDays.size(); j++) {
                // The Integer is unboxed for this comparison, so equal values match even outside
                // the small-integer cache.
                if (day == signDays.get(j)) {
                    info.isSign = true;
                    break;
                }
            }

            days.add(info);
        }


        //补齐日历结束直到最底部行（星期六）的空白的日期
        int remCount = days.size() % DAYS_PER_WEEK;
        // Pads the last row. For example, 3 leading blanks plus 31 days make 34 cells, remainder
        // 6, so 1 blank is added to reach 35.
        if (remCount > 0) {
            int emptyDays = DAYS_PER_WEEK - remCount;
            for (int i = 0; i < emptyDays; i++) {
                days.add(calendarAdapter.createEmptyDayInfo());
            }
        }
        return days;
    }
}
