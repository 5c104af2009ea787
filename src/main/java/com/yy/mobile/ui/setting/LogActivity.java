/*
 * Shows the app's current log file as a list of 900-character pages and lets the user search it
 * case-insensitively, stepping through matches with previous/next buttons. readLog loads the file
 * on a pool thread and sends message 1, so the main-thread handler slices the text and gives the
 * pages to the adapter. search resets state and calls highlight, whose pool task builds spannable
 * copies of every page with match spans and passes them to the main thread; message 2 then shows
 * the count and scrolls to the first matching page. The navigation fields are shared by searchPre,
 * searchNext and the highlight helpers, and they index into the lists that calculateStartPos swaps
 * in.
 */
package com.yy.mobile.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.setting.adpater.LogAdapter;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.BaseHandler;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogActivity extends BaseActivity {
    private SimpleTitleBar titleBar;
    private LogAdapter adapter;
    private ListView listView;

    /**
     * Holds the activity only weakly, so a message that arrives after the activity has been
     * collected is ignored.
     */
    public Handler handler = new LogHandler(this);

    /**
     * Whole log file decoded to text; it is written by the readLog pool task before message 1 is
     * sent.
     */
    private String logContent;
    /**
     * Pages of at most 900 characters; a page's index is its rollid and its adapter position.
     */
    private List<String> logSlices;

    private List<String> matchPages;    //记录有匹配项的页面编号，每个页面只记录一次
    private List<SpannableStringBuilder> pageTexts; //每页的的内容
    private HashMap<String, List<String>> matchPositions;   //每个匹配到的页面对应的匹配位置 重复界面的多组位置信息
    private int totalMatches;   //总的匹配次数
    private int currentMatchNumber; //当前匹配项的序号，从1开始
    private int matchIndex; //matchPositions中每个数组中的索引
    private int pageIndex;  //matchPages中的索引 只是用来做匹配下一个匹配项所用 不用来直接跟页面相关
    private int currentPage;    //当前的rollid
    private String keyword; //搜索的关键字
    private CharacterStyle currentHighlight;    //当前被高亮的span

    private TextView resultCountText;   // 结果计数器
    private Button preButton;
    private Button nextButton;
    private View searchButton;
    private EasyClearEditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cn);
        // No match is selected before the first search.
        pageIndex = 0;
        initTitleBar();
        // The read runs in the background, and message 1 can only be handled after onCreate
        // returns on the main thread, so the adapter created below already exists when the log
        // arrives.
        readLog();
        listView = (ListView) findViewById(R.id.q7);
        adapter = new LogAdapter(LogActivity.this);
        listView.setAdapter(adapter);

        resultCountText = (TextView) findViewById(R.id.q4);

        searchButton = findViewById(R.id.q2);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                search();
            }
        });
        searchInput = (EasyClearEditText) findViewById(R.id.pz);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchInput.setBackgroundResource(R.drawable.ml);
        searchInput.addTextChangedListener(searchWatcher);

        // Runs search on the keyboard's search action; returning false leaves the editor's default
        // handling in place.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchInput.getText().toString();
                    search();
                }
                return false;
            }
        });

        preButton = (Button) findViewById(R.id.q5);
        nextButton = (Button) findViewById(R.id.q6);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                searchPre();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                searchNext();
            }
        });
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte("Log");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts the match counter at 1 because the first match is the one highlighted after a search;
     * currentPage and currentHighlight are not touched here, and scrollToFirst sets currentPage
     * later.
     */
    public void resetData() {
        matchIndex = 0;
        pageIndex = 0;
        totalMatches = 0;
        currentMatchNumber = 1;
        if (matchPages == null) {
            matchPages = new ArrayList<String>();
        } else {
            matchPages.clear();
        }
        if (pageTexts == null) {
            pageTexts = new ArrayList<SpannableStringBuilder>();
        } else {
            pageTexts.clear();
        }
        if (matchPositions == null) {
            matchPositions = new HashMap<String, List<String>>();
        } else {
            matchPositions.clear();
        }
    }

    /**
     * Runs on a pool thread and builds new lists, which are handed to the main thread when done.
     */
    public void calculateStartPos(final String matchString) {
        boolean flag = true;    //记录是不是首次匹配 首次匹配则高亮显示
        // Returns without posting anything while the log is not yet sliced, so the fields keep the
        // empty state from resetData and message 2 reports zero results.
        final List<String> slices = logSlices;
        if (slices == null) {
            return;
        }
        // Builds fresh collections so the main-thread fields are not changed while this loop runs.
        final List<String> pages = new ArrayList<String>();
        final List<SpannableStringBuilder> texts = new ArrayList<SpannableStringBuilder>();
        final HashMap<String, List<String>> positions = new HashMap<String, List<String>>();
        int matches = 0;
        CharacterStyle firstHighlight = null;
        for (int i=0; i<slices.size(); i++) {
            String page = slices.get(i);
            // Quoting makes the keyword match literally, so characters such as '.' or '(' are not
            // treated as regex syntax.
            String regEx = Pattern.quote(matchString);
            Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(page);

            String rollid = String.valueOf(i);
            // Every page gets a builder, even without matches, so an index into texts equals the
            // page's rollid.
            SpannableStringBuilder style = new SpannableStringBuilder(page);
            texts.add(style);

            while (m.find()) {
                matches++;
                // Pages are visited in order, so matchPages holds rollids in ascending order with
                // no repeats; for example, two hits on page 0 at 5 and 40 and one on page 3 at 12
                // give pages ["0","3"], positions {"0":["5","40"],"3":["12"]} and 3 matches.
                if (!pages.contains(rollid)) {
                    pages.add(rollid);
                }
                List<String> subList = positions.get(rollid);
                if (subList == null) {
                    subList = new ArrayList<String>();
                    positions.put(rollid, subList);
                }
                subList.add(String.valueOf(m.start()));

                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
                if (flag) { //首次匹配则高亮显示
                    BackgroundColorSpan bcs = new BackgroundColorSpan(Color.BLUE);
                    style.setSpan(bcs, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    firstHighlight = bcs;
                    flag = false;
                }
                style.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        final int total = matches;
        final CharacterStyle first = firstHighlight;
        // The handler's queue applies the results on the main thread; a result is dropped if the
        // keyword changed after this search began.
        handler.post(new Runnable() {
            @Override public void run() {
                if (!matchString.equals(keyword)) {
                    return;
                }
                matchPages = pages;
                pageTexts = texts;
                matchPositions = positions;
                totalMatches = total;
                currentHighlight = first;
            }
        });
    }

    /**
     * With no matches, the highlighted pages are cleared and the empty list is passed to the
     * adapter; otherwise the text reads current/total, such as 2/3.
     */
    public void updateResultCount() {
        if (totalMatches == 0) {
            resultCountText.setText("共0条结果");
            resetTextview();
        } else {
            resultCountText.setText("匹配结果：" + (currentMatchNumber) + "/" + totalMatches + "条");
        }
    }

    /**
     * Offsets are stored as decimal strings and parsed back; an index outside the page's list
     * gives -1.
     */
    public int startPostion(int rollid, int selectedIndex) {
        int startPos = -1;
        if (matchPositions != null) {
            List<String> subList = matchPositions.get(String.valueOf(rollid));
            if (selectedIndex >= 0 && selectedIndex < subList.size()) {
                startPos = Integer.parseInt(subList.get(selectedIndex));
            }
        }
        return startPos;
    }

    public List<String> postionList(int rollid) {
        List<String> subList = null;
        if (matchPositions != null) {
            subList = matchPositions.get(String.valueOf(rollid));
        }
        return subList;
    }

    /**
     * Returns null for an index outside matchPages.
     */
    public String matchPage(int matchIndex) {
        String page = null;
        if (matchPages != null && matchIndex >= 0 && matchIndex < matchPages.size()) {
            page = matchPages.get(matchIndex);
        }
        return page;
    }

    public SpannableStringBuilder spannableStringBuilder(int rollid) {
        SpannableStringBuilder style = null;
        if (pageTexts != null && rollid >= 0 && rollid < pageTexts.size()) {
            style = pageTexts.get(rollid);
        }
        return style;
    }

    /**
     * calculateStartPos posts its assignment runnable before this message is sent, and both go
     * through the same handler queue, so message 2 sees the new lists and totals.
     */
    public void highlight(final String matchString) {
        ThreadPool.getDefault().execute(new Runnable() {
            @Override public void run() {
                calculateStartPos(matchString);
                Message msg = new Message();
                msg.what = 2;   //高亮计算完成
                handler.sendMessage(msg);
            }
        }, 0L);
    }

    /**
     * Clears the shared list in place, so matchPages and matchPositions can still name pages that
     * no longer have text.
     */
    public void resetTextview() {
        pageTexts.clear();
        adapter.setSpannableData(pageTexts);
    }

    /**
     * Resets navigation before reading the keyword so the old indices never apply to the new
     * results; an empty keyword only restores the idle input style.
     */
    public void search() {
        KeyboardUtils.hideKeyboard(this);
        resetData();
        keyword = searchInput.getText().toString();
        if (keyword != null && keyword.length() > 0) {
            searchInput.setBackgroundResource(R.drawable.a2a);
            searchButton.setVisibility(View.VISIBLE);
            highlight(keyword);
        } else {
            searchInput.setBackgroundResource(R.drawable.ml);
            searchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Steps back one match and wraps from the first to the last; with the example pages, going
     * back from page 0 match 0 (1/3) moves pageIndex to 1, currentPage to 3, matchIndex to 0 and
     * the counter to 3/3.
     */
    public void searchPre() {
        if (matchPages == null || matchPages.size() == 0) {
            return;
        }
        List<String> subList = postionList(currentPage);
        if (subList == null) {
            Logger2.info("[LogActivity]", "not exit subList:");
            return;
        }
        // With a single match in the whole log there is nothing to move to.
        if (matchPages.size() == 1 && subList.size() == 1) {
            return; //只有一个匹配项
        }
        // The old blue span is removed before currentPage changes, because the removal looks up
        // the builder through currentPage.
        removeLastHighlightPos();
        if (matchIndex == 0) {
            if (pageIndex == 0) {
                pageIndex = matchPages.size() - 1;
            } else {
                pageIndex--;
            }
            currentPage = Integer.parseInt(matchPage(pageIndex));
            // Entering the previous page selects its last match.
            subList = postionList(currentPage);
            if (subList != null) {
                matchIndex = subList.size() - 1;
            }
        } else {
            matchIndex--;
        }

        if (currentMatchNumber == 1) {
            currentMatchNumber = totalMatches;
        } else {
            currentMatchNumber--;
        }

        highlightCurPos();
        updateResultCount();
        scrollToPage(currentPage);
    }

    /**
     * Steps forward and wraps at the end; with the example, from page 0 matchIndex 1 (2/3) it
     * moves to page 3 matchIndex 0 (3/3), then back to page 0 matchIndex 0 (1/1... counter 1/3).
     */
    public void searchNext() {
        if (matchPages == null || matchPages.size() == 0) {
            return;
        }
        List<String> subList = postionList(currentPage);
        if (subList == null) {
            Logger2.info("[LogActivity]", "not exit subList:");
            return;
        }
        if (matchPages.size() == 1 && subList.size() == 1) {
            return; //只有一个匹配项
        }
        removeLastHighlightPos();
        // The end of the current page's offsets moves to the next matching page, starting at its
        // first match.
        if (matchIndex == subList.size() - 1) {
            if (pageIndex == matchPages.size() -1) {
                pageIndex = 0;
            } else {
                pageIndex++;
            }
            currentPage = Integer.parseInt(matchPage(pageIndex));
            matchIndex = 0;
        } else {
            matchIndex++;
        }

        if (currentMatchNumber == totalMatches) {
            currentMatchNumber = 1;
        } else {
            currentMatchNumber++;
        }

        highlightCurPos();
        updateResultCount();
        scrollToPage(currentPage);
    }

    /**
     * currentHighlight is the first-match span set by calculateStartPos until navigation replaces
     * it.
     */
    public void removeLastHighlightPos() {
        SpannableStringBuilder builder = spannableStringBuilder(currentPage);
        if (builder != null) {
            builder.removeSpan(currentHighlight);
        }
    }

    /**
     * The span covers keyword.length() characters from the stored start offset, and the pages are
     * passed to the adapter again so the list shows the moved highlight.
     */
    public void highlightCurPos() {
        int pos = startPostion(currentPage, matchIndex);
        if (pos != -1) {
            SpannableStringBuilder builder = spannableStringBuilder(currentPage);
            if (builder != null) {
                BackgroundColorSpan bcs = new BackgroundColorSpan(Color.BLUE);
                builder.setSpan(bcs, pos, pos+keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                currentHighlight = bcs;
            }
            adapter.setSpannableData(pageTexts);
        }
    }

    /**
     * A rollid doubles as a list position because the adapter's items are the log pages in order.
     */
    public void scrollToPage(int rollid) {
        listView.setSelection(rollid);
    }

    /**
     * Matches the state left by resetData (pageIndex 0, matchIndex 0), whose match already has the
     * blue span from calculateStartPos.
     */
    public void scrollToFirst() {
        if (matchPages != null && matchPages.size() > 0) {
            currentPage = Integer.parseInt(matchPages.get(0));
            adapter.setSpannableData(pageTexts);
            scrollToPage(currentPage);
        }
    }

    /**
     * Only switches the input style and search button visibility; the search itself runs on a
     * button click or the keyboard action.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
            String searchKey = s.toString().trim();
            try {
                // String.trim removes only characters up to U+0020, so the ideographic space
                // U+3000 is stripped in loops, trimming again after each removal.
                while (searchKey.startsWith("　")) {
                    searchKey = searchKey.substring(1, searchKey.length()).trim();
                }
                while (searchKey.endsWith("　")) {
                    searchKey = searchKey.substring(0, searchKey.length() - 1).trim();
                }
            }catch (Exception e) {
                Logger2.error("[AboutActivity]", "数据越界异常: ", e);
            }
            if (searchKey != null && searchKey.length() > 0) {
                searchInput.setBackgroundResource(R.drawable.a2a);
                searchButton.setVisibility(View.VISIBLE);
            } else {
                searchInput.setBackgroundResource(R.drawable.ml);
                searchButton.setVisibility(View.GONE);
            }
        }
    };

    public void sliceLog() {
        if (logContent != null && logContent.length() > 0) {
            if (logSlices == null) {
                logSlices = new ArrayList<String>();
            } else {
                logSlices.clear();
            }
            // Rounds up; for example 2000 characters give 2 full pages plus 1, so the pages span
            // 0–900, 900–1800 and 1800–2000.
            int count = logContent.length() / 900;  //每页900个字符
            if (logContent.length() % 900 != 0) {
                count++;
            }
            for (int i=0; i<count; i++) {
                int startPos = i * 900;
                int endPos = (i + 1) * 900;
                if (i == count - 1) {
                    endPos = logContent.length();
                }
                String content = logContent.substring(startPos, endPos);
                if (content != null && content.length() > 0) {
                    logSlices.add(content);
                }
            }
        }
    }

    /**
     * The path joins Logger2's log directory and configured file name; the bytes are decoded with
     * the platform default charset, and a null read sends no message, so the list stays empty.
     */
    public void readLog() {
        ThreadPool.getDefault().execute(new Runnable() {
            @Override public void run() {
                Logger2.info("[LogActivity]", "is reading log");
                String logDir = Logger2.getLogPath();
                Logger2.LogOptions logFile = Logger2.getLogOptions();
                String path = logDir + File.separator + logFile.fileName;
                Logger2.info("[LogActivity]", path);
                byte[] batch = FileUtils.readFileBytes(path);
                if (batch != null) {
                    logContent = new String(batch);
                    Message msg = new Message();
                    msg.what = 1;   //日志读取完成
                    handler.sendMessage(msg);
                }
            }
        }, 0L);
    }

    private static class LogHandler extends BaseHandler {
        WeakReference<LogActivity> activityRef;

        LogHandler(LogActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg) {
            LogActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Message 1 means the log text is ready to be sliced and shown; message 2 means the
            // highlight results are in place.
            switch (msg.what) {
                case 1:
                    activity.sliceLog();
                    activity.adapter.setData(activity.logSlices);
                    break;
                case 2:
                    activity.updateResultCount();
                    activity.scrollToFirst();
                    break;
                default:
                    break;
            }
            // Passes the message on to BaseHandler after the activity-specific handling.
            super.handleMessage(msg);
        }
    }
}
