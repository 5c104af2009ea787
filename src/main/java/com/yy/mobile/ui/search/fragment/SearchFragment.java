/*
 * Drives a search screen that moves among three panels: a history panel with recent and hot
 * keyword tags, a match panel that suggests channels and related words while the user types, and a
 * result panel of tabbed pages for a submitted keyword. Typing normalizes the text into the shared
 * keyword field, rebuilds suggestions from locally held channel lists, and schedules a debounced
 * request for related words; replies from the search core come back through the annotated event
 * handlers and are checked against that same keyword. Submitting, from the button, the keyboard
 * action or a tag, saves the keyword to history, shows the result panel and requests the first
 * page of results. Tab definitions, hot tags, history keys and recommended content are all
 * requested when the view is built and fill the UI when their replies arrive, in whatever order
 * they come. Panel switches are posted to the handler so they run in the order they were
 * requested, after the current event finishes.
 */
package com.yy.mobile.ui.search.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.search.SearchActivity;
import com.yy.mobile.ui.search.adapter.SearchMatchAdapter;
import com.yy.mobile.ui.search.adapter.RecommendAdapter;
import com.yy.mobile.ui.search.adapter.SuggestAdapter;
import com.yy.mobile.ui.search.adapter.RecommendAdapterFactory;
import com.yy.mobile.ui.search.model.SearchItem;
import com.yy.mobile.ui.search.model.MatchItem;
import com.yy.mobile.ui.search.presenter.SearchPresenter;
import com.yy.mobile.ui.search.presenter.SearchPresenterImpl;
import com.yy.mobile.ui.search.view.SearchView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.SwipeMenuListView;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.ui.widget.tagview.TagView;
import com.yy.mobile.ui.widget.tagview.OnTagClickListener;
import com.yy.mobile.ui.widget.tagview.Tag;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.channel.channelout.ChannelOutClient;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.profile.MyChannelManager;
import com.garvato.core.search.ISearchClient;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchAssocResultText;
import com.garvato.core.search.model.SearchResultModelGameTag;
import com.garvato.core.search.model.SearchResultModelSeparator;
import com.garvato.core.search.model.TagRecommend;
import com.garvato.core.search.model.gson.SearchResultTabInfo;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.performancemonitor.PerformanceMonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 搜索主界面
 */
public class SearchFragment extends BaseFragment implements SearchView {
    /**
     * 历史面板
     */
    public static final int STATE_HISTORY = 0x000;
    /**
     * 匹配面板。输入关键字时的匹配列表面板
     */
    public static final int STATE_MATCH = 0x001;
    /**
     * 结果面板。点击搜索时显示的结果面板
     */
    public static final int STATE_RESULT = 0x002;

    /**
     * Read with a default of true by showHintToast and set to false right after the hint is shown,
     * so the hint appears at most once per install unless the preference is reset.
     */
    public static final String SHOW_HINT_PREF_KEY = "SEARCH_MATCH_SHOW_HINT"; // 是否显示搜索提示

    /**
     * Returned by onGetSearchType for this fragment.
     */
    public static final int SEARCH_TYPE_NONE = -65535;

    // 匹配列表项类型
    public static final int MATCH_TYPE_TEXT = 0;
    /**
     * The MATCH_TYPE values are stored in MatchItem.itemType by refreshMatchResults and
     * appendAssocResults so the suggestion adapter can tell text, channel, game and separator rows
     * apart.
     */
    public static final int MATCH_TYPE_CHANNEL = 1;
    public static final int MATCH_TYPE_GAME = 2;
    public static final int MATCH_TYPE_SEPARATOR = 3;

    /**
     * Trace name opened in onCreateView and closed in OnRecommendContentRsp, so the measured time
     * runs from view creation to the recommended-content reply.
     */
    public static final String PAGE_LOAD_TIMECOST_KEY = "search_page_load_timecost";

    /**
     * 搜索编辑框
     */
    private EasyClearEditText searchEditText;
    /**
     * 顶部条头
     */
    private SimpleTitleBar titleBar;
    /**
     * 返回按钮
     */
    private View closeButton;
    /**
     * 进入搜索结果页按钮
     */
    private View searchButton;
    /**
     * 历史面板
     */
    private View historyPanel;
    /**
     * 匹配面板。输入关键字时的匹配列表面板
     */
    private View matchPanel;
    /**
     * 结果面板。点击搜索时显示的结果面板
     */
    private View resultPanel;
    /**
     * 匹配列表
     */
    private SearchListView matchListView;
    /**
     * 匹配列表头部
     */
    View historyHeaderView, hotHeaderView;
    /**
     * Tapping it calls claerHistoryDateSet, which asks the core to clear stored keys and hides the
     * history header.
     */
    private ImageView clearHistoryButton;
    private HistoryAdapter historyAdapter;
    /**
     * Filled in reverse order by OnGetHisSearchKeys; tapping a tag fills the edit box and searches
     * with type 1.
     */
    private TagView historyTagView;
    /**
     * Holds at most ten tags built by OnHotTagSerachKeyRsp.
     */
    private TagView hotTagView;
    private SwipeMenuListView swipeListView;
    /**
     * 匹配列表的推荐内容adapter
     */
    private RecommendAdapter recommendAdapter;
    /**
     * 联想面板，为输入关键字后的列表显示面板。区别于标签面板
     */
    private LinearLayout headerLayout;
    /**
     * 联想面板的匹配列表，匹配EditText输入内容
     */
    private ListView suggestListView;
    /**
     * Receives the combined channel and related-word list from refreshMatchResults on every change
     * of the keyword or of the related-word reply.
     */
    private SuggestAdapter suggestAdapter;
    /**
     * 搜索Presenter
     */
    SearchPresenter searchPresenter;
    /**
     * 对话框
     */
    private DialogManager dialogManager;
    /**
     * 搜索开始时间
     */
    private long searchStartTime;
    /**
     * 输入关键字
     */
    private String keyword;
    /**
     * 匹配提示浮层
     */
    private Toast hintToast;
    /**
     * First hot-tag name from OnHotTagSerachKeyRsp; onGetResultTabData prefers it over the
     * tab-name list as the edit box hint, so it only takes effect if the hot-tag reply arrives
     * before the tab reply.
     */
    private String hintText;

    /**
     * Channels of the logged-in user, appended by onQueryMyChannel; refreshMatchResults lists
     * matches from here first and uses their titles to drop duplicates from historyChannelResults.
     */
    private List<SearchMatchAdapter.SearchMatchResult> myChannelResults = new ArrayList<>();
    /**
     * Recently visited channels, rebuilt from MyChannelManager by loadHistoryChannels each time
     * the view is created.
     */
    private List<SearchMatchAdapter.SearchMatchResult> historyChannelResults = new ArrayList<>();
    /**
     * Latest related-word reply for the current keyword; replaced only when the reply's keyword
     * equals the field keyword, and read by appendAssocResults.
     */
    private List<BaseSearchResultModel> assocResults = new ArrayList<>();
    /**
     * Guards onQueryMyChannel: it starts true, is set false while one reply is being copied and
     * set back to true after, so a reply arriving while another is being processed is ignored.
     */
    private AtomicBoolean isQueryingMyChannel = new AtomicBoolean(true);

    List<SearchItem> searchItems = new ArrayList<>();

    /**
     * Entry point for everything that happens while the user types; only afterTextChanged does
     * work, so the handling sees the final text of each edit.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Normalizes the text into keyword, then either returns to the history panel when nothing
        // is left or refreshes suggestions, shows the match panel and restarts the related-word
        // debounce.
        @Override
        public void afterTextChanged(Editable s) {
            // Standard trim removes ASCII spaces and control characters; the loops below then peel
            // off the quoted character at either end, re-trimming after each removal so mixed runs
            // are fully stripped.
            keyword = s.toString().trim();
            try {
                // Example: a text made of that character, an ASCII space, "abc" and that character
                // again ends as "abc" after both loops; the catch only logs, leaving keyword as it
                // stood when the exception was thrown.
                while (keyword.startsWith("　")) {
                    keyword = keyword.substring(1, keyword.length()).trim();
                }
                while (keyword.endsWith("　")) {
                    keyword = keyword.substring(0, keyword.length() - 1).trim();
                }
            } catch (Exception e) {
                Logger2.error("[search-log]", "数据越界异常: ", e);
            }
            // An empty keyword swaps the search button for the close button; the background is
            // reset in both branches to the same drawable.
            if (keyword == null || keyword.length() <= 0) {
                searchEditText.setBackgroundResource(R.drawable.search_edit_bg);
                switchState(STATE_HISTORY);
                searchButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            } else {
                searchEditText.setBackgroundResource(R.drawable.search_edit_bg);
                closeButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                // A purely numeric keyword shows the enter-channel shortcut rows above the
                // suggestions; any other keyword hides them.
                if (StringUtils2.isNumeric(keyword)) {
                    updateChannelEntries(true);
                } else {
                    updateChannelEntries(false);
                }
                Logger2.debug(this, "[search-log] 输入框文本改变");
                refreshMatchResults();
                switchState(STATE_MATCH);
                // Removing before posting makes this a 500 ms debounce: typing "1", "12", "123"
                // within half a second leaves a single related-word request for "123".
                getHandler().removeCallbacks(delayedSearchTask);
                getHandler().postDelayed(delayedSearchTask, 500);
            }
        }

    };
    /**
     * Runs on the handler 500 ms after the last edit and sends the related-word request; the reply
     * arrives in OnGetAssocSearchV5Rsp.
     */
    private Runnable delayedSearchTask = new Runnable() {
        @Override
        public void run() {
            // keyword is re-read when the task runs rather than captured when it was posted, so
            // the request always uses the latest text, and nothing is sent if the box has been
            // emptied since.
            if (keyword != null && keyword.length() > 0) {
                CoreManager.getCore(SearchCore.class).requestAssocSearch(keyword);
            }

        }
    };

    public static SearchFragment getInstance() {
        return new SearchFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds the view, wires the controls, then fires all the initial core requests and shows the
     * history panel; the replies fill the UI later through the event handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.fragment_search, container, false);
        dialogManager = getDialogManager();

        searchButton = view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistic is sent only when the search comes from the match panel; the
                // search itself runs in every case.
                if (matchPanel.getVisibility() == View.VISIBLE) {
                    ServiceLocator.getCore(StatisticCore.class).sendEvent
                            (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0602", "0001");
                }
                goSearch(searchEditText.getText().toString(), SearchActivity.DEFAULT_SEARCH_TYPE);
            }
        });

        // The search button listener above reads searchEditText, which is assigned only here; that
        // works because the listener runs on a later click, after onCreateView has finished.
        searchEditText = (EasyClearEditText) view.findViewById(R.id.search_edit_text);
        searchEditText.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchEditText.setBackgroundResource(R.drawable.search_edit_bg);
        searchEditText.addTextChangedListener(searchTextWatcher);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goSearch(searchEditText.getText().toString(), SearchActivity.DEFAULT_SEARCH_TYPE);
                }
                // Returning false leaves the IME action unconsumed, so the editor's default
                // handling still runs after the search starts.
                return false;
            }
        });

        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                getActivity().finish();
            }
        });

        historyPanel = view.findViewById(R.id.history_panel);
        matchPanel = view.findViewById(R.id.match_panel);
        resultPanel = view.findViewById(R.id.result_panel);

        // initMatchList must run before anything uses searchPresenter or recommendAdapter, and
        // initSuggestList before the first text change, because the text watcher touches the entry
        // rows and suggestAdapter.
        initMatchList(view);
        initSuggestList(view);
        initResultTabs(view);

        // The trace opened here is closed when recommended content arrives, so the call order
        // matters: the trace must begin before requestRecommendContent is sent.
        PerformanceMonitor.beginTrace(PAGE_LOAD_TIMECOST_KEY, null);
        CoreManager.getCore(SearchCore.class).requestResultTabs();
        CoreManager.getCore(SearchCore.class).requestHotSearchKeys();
        CoreManager.getCore(SearchCore.class).requestHotTags();

        // 历史频道数据读取
        loadHistoryChannels();
        CoreManager.getCore(SearchCore.class).requestRecommendContent(0);
        CoreManager.getCore(SearchCore.class).requestSearchConfig();

        // The panel switch is posted to the handler, so the history panel is made visible after
        // onCreateView returns.
        switchState(STATE_HISTORY);
        return view;
    }

    /**
     * History keys are requested again on each resume so keys saved while the user was on another
     * screen show up; the reply is handled by OnGetHisSearchKeys.
     */
    @Override
    public void onResume() {
        super.onResume();
        getHisSearch();
    }


    public SearchFragment setTitleBar(SimpleTitleBar titleBar) {
        this.titleBar = titleBar;
        return this;
    }

    public void reqHotSearch() {
    }


    /**
     * 获取历史搜索记录。
     */
    public void getHisSearch() {
        CoreManager.getCore(SearchCore.class).requestHistoryKeys();
    }

    /**
     * 清除历史搜索记录。
     */
    public void clearHisSearch() {
        CoreManager.getCore(SearchCore.class).clearHistoryKeys();
    }

    /**
     * Focuses the edit box and asks KeyboardUtils to show the keyboard with a 500 ms delay; it
     * does nothing before the view has been created.
     */
    private void requestSearchFocus() {
        if (searchEditText != null) {
            searchEditText.requestFocus();
            KeyboardUtils.showKeyboard(getActivity(), searchEditText, 500);
        }
    }

    /**
     * Sets up the list shown under the history panel: two header blocks for history and hot tags,
     * followed by recommended content supplied through recommendAdapter.
     */
    private void initMatchList(View parent) {
        matchListView = (SearchListView) parent.findViewById(R.id.match_list);
        matchListView.setDivider(null);
        // The presenter receives this fragment as its view and must exist before the factory
        // builds recommendAdapter from it.
        searchPresenter = new SearchPresenterImpl(this);
        recommendAdapter = new RecommendAdapterFactory().create(searchPresenter);

        historyHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.search_history_header, null, false);
        clearHistoryButton = (ImageView) historyHeaderView.findViewById(R.id.clear_history_button);
        historyTagView = (TagView) historyHeaderView.findViewById(R.id.history_tag_view);
        // A history tag fills the edit box, which also runs the text watcher, and then searches
        // with type 1; goSearch cancels the debounce the watcher just posted.
        historyTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                setEditText(tag.text);
                goSearch(tag.text, 1);
                ServiceLocator.getCore(StatisticCore.class).sendEvent
                        (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0601", "0011");
            }
        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claerHistoryDateSet();
            }
        });

        hotHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.search_hot_header, null, false);
        hotTagView = (TagView) hotHeaderView.findViewById(R.id.hot_tag_view);
        // A hot tag either opens its link or searches its text; both paths then send the position
        // statistic and a property event holding the tag text and source.
        hotTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(final Tag tag, int position) {
                // When a link is present the tag never fills the edit box; the statistic chosen
                // depends on whether the URL contains "Channel" or "Web", and a URL containing
                // neither sends no branch-specific event.
                if (!StringUtils2.isEmpty(tag.url)) {
                    if (tag.url.contains("Channel")) {
                        ServiceLocator.getCore(StatisticCore.class).sendEvent
                                (ServiceLocator.getCore(IAuthCore.class).getUserId(), "50304", "0002");
                    } else if (tag.url.contains("Web")) {
                        ServiceLocator.getCore(StatisticCore.class).sendEvent
                                (ServiceLocator.getCore(IAuthCore.class).getUserId(), "50304", "0003");
                    }
                    NavigationUtils.handleLink(getActivity(), tag.url, false);
                } else {

                    setEditText(tag.text);
                    // The first flag that is set picks the search type, checked in the order
                    // recommend 6, VIP 3, free 4, top 5, with 1 as the fallback; a tag with both
                    // isVip and isTop searches with 3.
                    if (tag.isRecommend) {
                        goSearch(tag.text, 6);
                    } else if (tag.isVip) {
                        goSearch(tag.text, 3);
                    } else if (tag.isFree) {
                        goSearch(tag.text, 4);
                    } else if (tag.isTop) {
                        goSearch(tag.text, 5);
                    } else {
                        goSearch(tag.text, 1);
                    }
                    ServiceLocator.getCore(StatisticCore.class).sendEvent
                            (ServiceLocator.getCore(IAuthCore.class).getUserId(), "50304", "0001");

                }
                // Positions are one-based and zero-padded to four digits: position 0 sends "0001"
                // and position 11 sends "0012".
                ServiceLocator.getCore(StatisticCore.class).sendEvent
                        (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0601", String.format("%04d", position + 1));

                Property property = new Property();
                property.putString("key1", tag.text);
                property.putString("key2", String.valueOf(tag.source));
                ServiceLocator.getCore(StatisticCore.class).sendEventWithProperty(ServiceLocator.getCore(IAuthCore.class).getUserId(), "50304", "0009", property);

            }
        });

        // Headers are added before setAdapter and as non-selectable; their containers start hidden
        // and are shown only when history keys or hot tags arrive.
        matchListView.addHeaderView(historyHeaderView, null, false);
        matchListView.addHeaderView(hotHeaderView, null, false);
        historyHeaderView.findViewById(com.lib_zxing.R.id.layout_container).setVisibility(View.GONE);
        hotHeaderView.findViewById(com.lib_zxing.R.id.layout_container).setVisibility(View.GONE);

        // The recommended-content rows render below both header views.
        matchListView.setAdapter(recommendAdapter);
    }


    public void setHistoryDataSet(List<String> keys) {
        historyAdapter.setHistoryItems(keys);
        historyAdapter.setMaxLines(2);
        historyHeaderView.findViewById(com.lib_zxing.R.id.layout_container).setVisibility(View.VISIBLE);
    }

    /**
     * Only the header container is hidden; its tags stay until the next non-empty history reply
     * replaces them.
     */
    public void claerHistoryDateSet() {
        clearHisSearch();
        historyHeaderView.findViewById(com.lib_zxing.R.id.layout_container).setVisibility(View.GONE);
    }


    /**
     * Part of the SearchView contract; this fragment reports SEARCH_TYPE_NONE.
     */
    @Override
    public int onGetSearchType() {
        return SEARCH_TYPE_NONE;
    }

    /**
     * Shortcut rows placed above the suggestion list; each stores the current keyword as its
     * TextView tag so its click handler can read it.
     */
    View channelEntryView, liveEntryView, userChannelEntryView;
    private TextView channelEntryText, liveEntryText, userChannelEntryText;

    /**
     * Builds the suggestion list with up to three shortcut headers, then attaches suggestAdapter
     * and hides the match panel until the first typed keyword switches to STATE_MATCH.
     */
    private void initSuggestList(View parent) {
        headerLayout = (LinearLayout) parent.findViewById(R.id.match_panel);
        suggestListView = (ListView) parent.findViewById(R.id.suggest_list);
        suggestListView.setDivider(null);
        suggestAdapter = new SuggestAdapter(this);

        // 进入频道按钮
        channelEntryView = LayoutInflater.from(getContext()).inflate(R.layout.search_entry_item, null, false);
        channelEntryText = (TextView) channelEntryView.findViewById(R.id.entry_text);
        channelEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword was put in the tag by updateChannelEntries; it is saved to history
                // and reported before the join attempt.
                String inputStr = (String) channelEntryText.getTag();
                CoreManager.getCore(SearchCore.class).saveHistoryKey(inputStr);

                Property property = new Property();
                property.putString("key1", inputStr);
                property.putString("key2", "");
                property.putString("key3", "");
                ServiceLocator.getCore(StatisticCore.class).sendEventWithProperty
                        (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0602", "0002", property);

                // The join is skipped when LiveGiftCore is not available; history and statistics
                // are recorded either way.
                if (CoreManager2.getCore(LiveGiftCore.class) != null) {
                    CoreManager2.getCore(LiveGiftCore.class).getChannelJoiner().joinChannel(getActivity(),
                            inputStr, null, "search", null);
                }

            }
        });
        // Headers are added before setAdapter, which older ListView versions require, and start
        // hidden.
        suggestListView.addHeaderView(channelEntryView);
        channelEntryView.findViewById(R.id.entry_container).setVisibility(View.GONE);

        // The mobile-live shortcut row exists only when this preference is true at view creation;
        // otherwise liveEntryView stays null.
        if (PrefHelper.instance().getBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL", false)) {
            // 进入手机直播入口
            liveEntryView = LayoutInflater.from(getContext()).inflate(R.layout.search_entry_item, null, false);
            liveEntryText = (TextView) liveEntryView.findViewById(R.id.entry_text);
            liveEntryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputStr = (String) liveEntryText.getTag();
                    NavigationUtils.toChannel(getContext(), StringUtils2.parseLong(inputStr), 0, "search");
                }
            });
            suggestListView.addHeaderView(liveEntryView);
            liveEntryView.findViewById(R.id.entry_container).setVisibility(View.GONE);
        }


        // The user-channel shortcut row is created, but updateChannelEntries does not show it, so
        // its container stays hidden.
        userChannelEntryView = LayoutInflater.from(getContext()).inflate(R.layout.search_entry_item, null, false);
        userChannelEntryText = (TextView) userChannelEntryView.findViewById(R.id.entry_text);
        userChannelEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputStr = (String) userChannelEntryText.getTag();
                // The same numeric input is used here with an "M" prefix, both for the history key
                // and for the join call.
                CoreManager.getCore(SearchCore.class).saveHistoryKey("M" + inputStr);

                Property property = new Property();
                property.putString("key1", "M" + inputStr);
                property.putString("key2", "");
                property.putString("key3", "");
                ServiceLocator.getCore(StatisticCore.class).sendEventWithProperty
                        (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0602", "0004", property);

                if (CoreManager2.getCore(LiveGiftCore.class) != null) {
                    CoreManager2.getCore(LiveGiftCore.class).getChannelJoiner().joinChannel(getActivity(), "M" + inputStr, null, "search", null);
                }
            }
        });
        suggestListView.addHeaderView(userChannelEntryView);
        userChannelEntryView.findViewById(R.id.entry_container).setVisibility(View.GONE);

        // headerLayout refers to the match panel, so hiding it here hides the whole suggestion
        // area until a keyword is typed.
        suggestListView.setAdapter(suggestAdapter);
        headerLayout.setVisibility(View.GONE);
    }

    /**
     * 入口UI更新
     */
    private void updateChannelEntries(boolean show) {
        // When shown, the row text embeds the keyword with the keyword highlighted; the keyword is
        // stored in the row's tag for the click handler.
        if (show) {
            channelEntryView.findViewById(R.id.entry_container).setVisibility(View.VISIBLE);
            String channelEntry = String.format("进入频道：“%s”", keyword);
            channelEntryText.setText(StringUtils2.highlight(channelEntry, keyword, Color.parseColor("#fac200")));
            // The tag, not the visible text, is the value the click handler saves and joins.
            channelEntryText.setTag(keyword);

            if (PrefHelper.instance().getBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL", false)) {
                liveEntryView.findViewById(R.id.entry_container).setVisibility(View.VISIBLE);
                String liveEntry = String.format("进入手机直播：“%s”", keyword);
                liveEntryText.setText(StringUtils2.highlight(liveEntry, keyword, Color.parseColor("#fac200")));
                liveEntryText.setTag(keyword);
            }
            showHintToast();
        } else {
            channelEntryView.findViewById(R.id.entry_container).setVisibility(View.GONE);
            if (liveEntryView != null) {
                liveEntryView.findViewById(R.id.entry_container).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a one-time floating hint above the shortcut rows; both the preference flag and the
     * non-null hintToast field block repeats, the field within this fragment and the preference
     * across launches.
     */
    private void showHintToast() {
        // Both conditions must hold: the preference must still be true and no toast may have been
        // created by this fragment.
        if (Boolean.valueOf(PrefHelper.instance().getBoolean(SHOW_HINT_PREF_KEY, true)) && hintToast == null) {
            hintToast = new Toast(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.search_hint_toast, null, false);
            if (view != null) {
                hintToast.setView(view);
                // The offset is one fifth of the screen width, so a 1080 px wide screen places the
                // toast 216 px from the left, and 73.5 dp down from the top.
                int x = DensityUtils.getScreenWidth(getContext()) / 5;
                int y = DensityUtils.dipToPx(getContext(), 73.5f);
                hintToast.setGravity(Gravity.TOP, x, y);
                hintToast.setDuration(Toast.LENGTH_LONG);
                hintToast.show();
                // Cleared only when a layout was inflated, so a failed inflation leaves the hint
                // eligible for a later attempt.
                PrefHelper.instance().putBoolean(SHOW_HINT_PREF_KEY, false);
            }
        }
    }

    SelectedViewPager resultViewPager;
    TabPagerAdapter tabAdapter;
    PagerSlidingTabStrip tabStrip;

    /**
     * Connects the result pager to its tab adapter and tab strip, and reports a statistic each
     * time a tab is selected.
     */
    void initResultTabs(View parent) {
        resultViewPager = (SelectedViewPager) parent.findViewById(R.id.result_view_pager);
        tabAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
        resultViewPager.setAdapter(tabAdapter);
        // Keeps up to six pages on each side of the current one alive, so switching among a
        // handful of tabs does not rebuild their fragments.
        resultViewPager.setOffscreenPageLimit(6);

        tabStrip = (PagerSlidingTabStrip) parent.findViewById(R.id.result_tab_strip);
        tabStrip.setViewPager(resultViewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Looks up the selected tab's id in SearchTabs.getTabs() and sends the statistic for
            // that id; ids with no case send nothing.
            @Override
            public void onPageSelected(int position) {
                List<SearchResultTabInfo> tabs = SearchTabs.getTabs();
                // The bounds check and the catch both protect against the pager position running
                // past the tab list, for example when the tab list shrinks after a new tab reply.
                if (tabs == null || tabs.size() <= position) {
                    return;
                }
                try {
                    int id = tabs.get(position).id;
                    // The id, not the position, selects the statistic, so reordering the tabs does
                    // not change which event each tab sends.
                    switch (id) {
                        case SearchTabs.TAB_LIVE:
                            ServiceLocator.getCore(StatisticCore.class).sendEvent
                                    (ServiceLocator.getCore(IAuthCore.class).getUserId(), "50301", "0001");
                            break;
                        case SearchTabs.TAB_ANCHOR:
                            ServiceLocator.getCore(StatisticCore.class).sendEvent
                                    (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0606", "0001");
                            break;
                        case SearchTabs.TAB_DUANPAI:
                            ServiceLocator.getCore(StatisticCore.class).sendEvent
                                    (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0607", "0001");
                            break;
                        case 4:
                            ServiceLocator.getCore(StatisticCore.class).sendEvent
                                    (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0608", "0001");
                            break;
                        case SearchTabs.TAB_SHENQU:
                            ServiceLocator.getCore(StatisticCore.class).sendEvent
                                    (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0609", "0001");
                            break;
                        case SearchTabs.TAB_TOPIC:
                            ServiceLocator.getCore(StatisticCore.class).sendEvent
                                    (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0610", "0001");
                            break;
                        case 8:
                            ServiceLocator.getCore(StatisticCore.class).sendEvent
                                    (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0611", "0001");
                            break;
                        default:
                            break;
                    }
                } catch (IndexOutOfBoundsException e) {
                    Logger2.warn(this, "SelectedViewPager viewpager error happens, e = " + e);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * 进入搜索结果
     *
     * @param keyword 搜索关键字
     * @param type    搜索类型，用于选择结果页签
     */
    public void goSearch(String keyword, int type) {
        // The keyboard is hidden before any check, so it goes away even when the search is
        // rejected for lack of network or an empty keyword.
        KeyboardUtils.hideKeyboard(getActivity());
        Logger2.info(this, "goSearch:" + keyword);
        // Work continues only when checkNetToast returns true.
        if (checkNetToast()) {
            if (keyword == null || keyword.isEmpty()) {
                return;
            }

            // Applies the same normalization as the text watcher, so tag clicks and typed input
            // produce the same history key.
            String tempKeyword = keyword.trim();
            try {
                while (tempKeyword.startsWith("　")) {
                    tempKeyword = tempKeyword.substring(1, tempKeyword.length()).trim();
                }
                while (tempKeyword.endsWith("　")) {
                    tempKeyword = tempKeyword.substring(0, tempKeyword.length() - 1).trim();
                }
            } catch (Exception e) {
                Logger2.error("[search-log]", "数据越界异常: ", e);
            }
            if (tempKeyword.length() <= 0) {
                return;
            }
            // The normalized keyword replaces the field so later related-word replies for older
            // text are discarded by OnGetAssocSearchV5Rsp.
            this.keyword = tempKeyword;

            Logger2.info(this, "network is good, goSearch:" + tempKeyword);
            // 停止之前等待请求联想词的task
            getHandler().removeCallbacks(delayedSearchTask);
            // 存入历史记录
            CoreManager.getCore(SearchCore.class).saveHistoryKey(tempKeyword);

            // Panel switches are posted in call order; when a tag click runs setEditText first,
            // the watcher's STATE_MATCH switch is queued before this STATE_RESULT switch, so the
            // result panel wins.
            switchState(STATE_RESULT);
            final int t = type;
            // The tab jump waits 500 ms; the core maps the search type to a tab index, and
            // onGoToTab ignores a negative result.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onGoToTab(CoreManager.getCore(SearchCore.class).getTabIndex(t));
                }
            }, 500);

            // The key and the started flag are set on the core before the page-0 request, which is
            // the order the core sees them in.
            CoreManager.getCore(SearchCore.class).setSearchKey(this.keyword);
            CoreManager.getCore(SearchCore.class).setSearchStarted(true);

            // Requests the first page; the result tab fragments receive the data through the core
            // rather than through this fragment.
            CoreManager.getCore(SearchCore.class).requestSearchResult(0);

            // Records when the search started.
            searchStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Every switch is posted with zero delay, so it runs after the current event and in the order
     * requested; an unknown state does nothing.
     */
    private void switchState(final int state) {
        switch (state) {
            case STATE_HISTORY:
                // Returning to history refreshes the stored keys and cancels any visible hint
                // toast; it only makes the history panel visible and leaves the other panels'
                // visibility unchanged.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHisSearch();
                        historyPanel.setVisibility(View.VISIBLE);
                        if (hintToast != null) {
                            hintToast.cancel();
                        }
                    }
                }, 0);
                break;
            case STATE_MATCH:
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyPanel.setVisibility(View.GONE);
                        matchPanel.setVisibility(View.VISIBLE);
                    }
                }, 0);
                break;
            case STATE_RESULT:
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyPanel.setVisibility(View.GONE);
                        matchPanel.setVisibility(View.GONE);
                        resultPanel.setVisibility(View.VISIBLE);
                        if (hintToast != null) {
                            hintToast.cancel();
                        }
                    }
                }, 0);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true when back was consumed by returning to the history panel, and false when
     * history is already showing so the caller can handle back itself.
     */
    public Boolean onBackPress() {
        boolean flag = false;
        if (historyPanel.getVisibility() != View.VISIBLE) {
            switchState(STATE_HISTORY);
            flag = true;
            Logger2.debug("[search-log]", "return true");
        } else {
            Logger2.debug("[search-log]", "return false");
        }
        return flag;
    }

    /**
     * Channel id compared against joined channels in onJoinChannelSuccess and reset to 0 once
     * recorded.
     */
    private long pendingChannelId;

    /**
     * txt must not be null; setting the text fires the text watcher, which updates keyword, the
     * panels and the debounce before the cursor is moved to the end.
     */
    public void setEditText(String txt) {
        searchEditText.setText(txt);
        searchEditText.setSelection(txt.length());
    }

    /**
     * When the joined channel matches pendingChannelId by either top id, that id is saved as a
     * history key and the pending id is cleared so a later join does not save it again.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        if (info == null) {
            return;
        }
        if (pendingChannelId == info.topASid || pendingChannelId == info.topSid) {
            CoreManager.getCore(SearchCore.class).saveHistoryKey("" + pendingChannelId);
            pendingChannelId = 0;

        }
    }

    /**
     * Copies the user's channels into myChannelResults for suggestion matching; replies with a
     * nonzero request id, an empty list, another user's id, or arriving while a previous reply is
     * being copied are ignored.
     */
    @CoreEvent(coreClientClass = IChannelOutClient.class)
    public void onQueryMyChannel(int reqId, long uid, List<MyChannelInfo> myChannelList, boolean releaseChannel) {
        Logger2.debug("[search-log]", "onQueryMyChannel 我的频道数据");
        // A null or empty list is dropped before the user check, so it cannot clear anything
        // already stored.
        if (reqId != 0 || myChannelList == null || myChannelList.size() <= 0) {
            return;
        }

        // The uid check discards replies meant for a different logged-in user.
        if (CoreManager.getAuthCore().getUserId() != uid || !isQueryingMyChannel.get()) {
            return;
        }

        // The flag is cleared while copying so a reply arriving during the copy is dropped by the
        // check above.
        isQueryingMyChannel.set(false);

        Logger2.info(this, "onQueryMyChannel:" + myChannelList.size());
        try {
            for (int i = 0; i < myChannelList.size(); i++) {
                SearchMatchAdapter.SearchMatchResult result = new SearchMatchAdapter.SearchMatchResult();
                result.icon = myChannelList.get(i).getChannelLogo();
                result.title = myChannelList.get(i).getChannelName();
                result.topCid = myChannelList.get(i).getTopSid();
                result.subCid = myChannelList.get(i).getSubSid();
                result.topAsid = myChannelList.get(i).getTopAsid();
                result.isLiving = myChannelList.get(i).isLiving();
                result.onlineCount = myChannelList.get(i).getOnlineCount();
                Logger2.info(this, "onQueryMyChannel topCid = " + result.topCid + " subCid = " + result.subCid);
                myChannelResults.add(result);
            }
        } catch (Throwable e) {
            Logger2.logThrowable(this, e);
        }

        // The flag is restored after the catch, so a failure part-way through leaves it true and
        // keeps any rows copied before the failure.
        isQueryingMyChannel.set(true);
    }

    /**
     * Related-word reply; it is used only when its keyword equals the current field, so a slow
     * reply for "12" arriving after the user typed "123" is ignored.
     */
    @CoreEvent(coreClientClass = ISearchClient.class)
    public void OnGetAssocSearchV5Rsp(String keywords, List<BaseSearchResultModel> assocResult) {
        Logger2.info("[search-log]", "OnGetAssocSearchRsp key=" + keywords + "size=" + assocResult.size());
        // The stored list is replaced, not merged, before suggestions are rebuilt.
        if (keywords.equals(keyword)) {
            assocResults = assocResult;
            refreshMatchResults();
        }
    }

    /**
     * Fills the hot-tag header with up to ten tags and records the first tag's name as hint text;
     * a null or empty reply leaves the existing tags untouched.
     */
    @CoreEvent(coreClientClass = ISearchClient.class)
    public void OnHotTagSerachKeyRsp(List<TagRecommend> tagRecommends) {
        Logger2.info("[search-log]", "OnHotTagSerachKeyRsp");
        if (tagRecommends != null && tagRecommends.size() > 0) {
            int size = 10;
            // Only stored here; onGetResultTabData is what applies it as the edit box hint.
            hintText = tagRecommends.get(0).name;
            hotTagView.removeAllTags();

            // Caps the loop at the reply size when fewer than ten tags arrive, e.g. 4 tags give
            // size 4 and 15 tags give 10.
            if (tagRecommends.size() < 10) {
                size = tagRecommends.size();
            }
            for (int i = 0; i < size; i++) {
                TagRecommend item = tagRecommends.get(i);
                Tag tag = new Tag(item.name);
                tag.url = item.url;
                tag.source = item.source;
                Logger2.debug(this, "[search] OnHotTagSerachKeyRsp item.type=" + item.type);
                // The type string "1" to "7" sets exactly one display flag; any other value leaves
                // every flag false, and the click handler then searches with type 1.
                if (item.type.equals("1")) {
                    tag.isHot = true;
                } else if (item.type.equals("2")) {
                    tag.isNew = true;
                } else if (item.type.equals("3")) {
                    tag.isRecommend = true;
                } else if (item.type.equals("4")) {
                    tag.isVip = true;
                } else if (item.type.equals("5")) {
                    tag.isLive = true;
                } else if (item.type.equals("6")) {
                    tag.isFree = true;
                } else if (item.type.equals("7")) {
                    tag.isTop = true;
                }
                hotTagView.addTag(tag);
            }
            hotHeaderView.findViewById(com.lib_zxing.R.id.layout_container).setVisibility(View.VISIBLE);
        }
    }

    @CoreEvent(coreClientClass = ISearchClient.class)
    public void OnGetHotSearchKeys(List<String> keys) {
        Logger2.info(this, "OnGetHotSearchKeys");
    }

    /**
     * Rebuilds history tags newest-first from the stored keys; a null or empty reply returns early
     * and leaves the old tags as they were.
     */
    @CoreEvent(coreClientClass = ISearchClient.class)
    public void OnGetHisSearchKeys(List<String> keys) {
        Logger2.info(this, "OnGetHisSearchKeys");
        // Because of this early return, clearing history does not remove the tags;
        // claerHistoryDateSet hides their container instead.
        if (keys == null || keys.isEmpty()) {
            Logger2.info(this, "OnGetHisSearchKeys empty", keys);
            return;
        }
        int size = keys.size();
        // Reverses the key order: ["a", "b", "c"] becomes tags "c", "b", "a".
        ArrayList<String> keysReordered = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            keysReordered.add(keys.get(size - 1 - i));
        }

        historyTagView.removeAllTags();
        for (String item : keysReordered) {
            // Empty keys are skipped so no blank tags are added.
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            Tag tag = new Tag(item);
            historyTagView.addTag(tag);
        }
        historyHeaderView.findViewById(com.lib_zxing.R.id.layout_container).setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds historyChannelResults from MyChannelManager synchronously, then asks for the user's
     * own channels, whose reply is handled by onQueryMyChannel.
     */
    private void loadHistoryChannels() {
        Logger2.debug("[search-log]", "getSearchMatchData 历史频道数据");
        historyChannelResults.clear();
        List<MyChannelInfo> channelInfoList = MyChannelManager.instance().getHistoryChannels();
        if (channelInfoList != null) {
            for (int i = 0; i < channelInfoList.size(); i++) {
                SearchMatchAdapter.SearchMatchResult result = new SearchMatchAdapter.SearchMatchResult();
                result.icon = channelInfoList.get(i).getChannelLogo();
                result.title = channelInfoList.get(i).getChannelName();
                result.topCid = channelInfoList.get(i).getTopSid();
                result.subCid = channelInfoList.get(i).getSubSid();
                result.topAsid = channelInfoList.get(i).getTopAsid();
                result.onlineCount = channelInfoList.get(i).getOnlineCount();
                result.isLiving = channelInfoList.get(i).isLiving();
                historyChannelResults.add(result);
            }
        }

        // The query is sent only when the network is available and a user is logged in; otherwise
        // myChannelResults stays as it was.
        if (isNetworkAvailable() && CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(ChannelOutClient.class).queryMyChannel(CoreManager.getAuthCore().getUserId());
        }
    }

    /**
     * 《关键字匹配列表》 更新联想部分数据
     */
    private void refreshMatchResults() {
        // Builds the suggestion list for the current keyword. A channel matches when its title
        // contains the keyword ignoring case or its topAsid contains it, e.g. keyword "12" matches
        // topAsid 51230. With up to two channel matches they come first and the related words
        // follow; with three or more the related words come first.
        List<MatchItem> list = new ArrayList<>();
        List<MatchItem> channelResults = new ArrayList<>();

        // The null checks skip channels without a title and do nothing before any keyword has been
        // set.
        for (SearchMatchAdapter.SearchMatchResult result : myChannelResults) {
            if (result.title != null && keyword != null
                    && (result.title.toLowerCase().contains(keyword.toLowerCase())
                    || String.valueOf(result.topAsid).contains(keyword))) {
                MatchItem item = new MatchItem();
                item.title = result.title;
                item.topCid = result.topCid;
                item.subCid = result.subCid;
                item.topAsid = result.topAsid;
                item.icon = result.icon;
                item.onlineCount = result.onlineCount;
                item.isLiving = result.isLiving;
                item.itemType = MATCH_TYPE_CHANNEL;
                channelResults.add(item);
            }
        }
        for (SearchMatchAdapter.SearchMatchResult result : historyChannelResults) {
            if (result.title != null && keyword != null
                    && (result.title.toLowerCase().contains(keyword.toLowerCase())
                    || String.valueOf(result.topAsid).contains(keyword))) {
                // A history channel is skipped when any of the user's own channels has the same
                // title; the loop runs over every own channel, and a single match is enough to
                // exclude it.
                Boolean added = true;
                for (SearchMatchAdapter.SearchMatchResult resultMy : myChannelResults) {
                    added = result.title.equals(resultMy.title) ? false : added;
                }
                if (added) {
                    MatchItem item = new MatchItem();
                    item.title = result.title;
                    item.topCid = result.topCid;
                    item.subCid = result.subCid;
                    item.icon = result.icon;
                    item.topAsid = result.topAsid;
                    item.onlineCount = result.onlineCount;
                    item.isLiving = result.isLiving;
                    item.itemType = MATCH_TYPE_CHANNEL;
                    channelResults.add(item);
                }
            }
        }
        // 频道结果不超过两条时优先展示
        if (channelResults.size() > 2) {
            appendAssocResults(list);
            list.addAll(channelResults);
        } else {
            list.addAll(channelResults);
            appendAssocResults(list);
        }
        // The keyword travels with the list into the adapter.
        suggestAdapter.setData(keyword, list);
    }

    /**
     * Appends related entries for the current keyword: a separator when the list already has rows,
     * game tags from the first two reply entries, then another separator and every text entry.
     */
    private void appendAssocResults(List<MatchItem> matchResult) {
        // 相关游戏
        if (!StringUtils.isEmpty(assocResults)) {

            // Separates the related block from channel rows added earlier; no separator is added
            // when the list is still empty.
            if (matchResult.size() > 0) {
                MatchItem titleItem = new MatchItem();
                titleItem.itemType = MATCH_TYPE_SEPARATOR;
                matchResult.add(titleItem);
            }

            // Only reply indexes 0 and 1 are checked for game tags: a reply of [text, game, game]
            // yields one game row, from index 1.
            int gameSize = assocResults.size() > 2 ? 2 : assocResults.size();
            for (int i = 0; i < gameSize; i++) {
                BaseSearchResultModel model = assocResults.get(i);
                if (model instanceof SearchResultModelGameTag) {
                    MatchItem item = new MatchItem();
                    SearchResultModelGameTag gameTag = (SearchResultModelGameTag) model;
                    item.title = gameTag.word;
                    item.gameType = gameTag.type;
                    item.filterWord = gameTag.filteWord;
                    item.itemType = MATCH_TYPE_GAME;
                    item.url = gameTag.url;
                    matchResult.add(item);
                }
            }
        }

        // This separator is added whenever the reply is non-empty, even when it contains no text
        // entries.
        if (assocResults.size() > 0) {
            MatchItem gameTitleItem = new MatchItem();
            gameTitleItem.itemType = MATCH_TYPE_SEPARATOR;
            matchResult.add(gameTitleItem);
        }
        // 相关推荐
        for (BaseSearchResultModel model : assocResults) {
            // Text entries are found anywhere in the reply, not only in the first two positions.
            if (model instanceof SearchAssocResultText) {
                MatchItem item = new MatchItem();
                item.title = ((SearchAssocResultText) model).key;
                item.itemType = MATCH_TYPE_TEXT;
                matchResult.add(item);
            }
        }
    }


    /**
     * Switches the result pager to pos; negative values and values above the page count return
     * without effect, and ViewPager itself clamps an index equal to the count to the last page.
     */
    @CoreEvent(coreClientClass = ISearchClient.class)
    public void onGoToTab(int pos) {
        Logger2.debug("[search]", "onGoToTab");
        if (pos < 0 || pos > tabAdapter.getCount()) {
            return;
        }
        resultViewPager.setCurrentItem(pos);
    }

    /**
     * Applies the server's tab list to the pager and sets the edit box hint; the list passed in is
     * filtered in place, so the caller's list loses the removed tabs.
     */
    @CoreEvent(coreClientClass = ISearchClient.class)
    public void onGetResultTabData(List<SearchResultTabInfo> tabs) {
        // 过滤掉不支持或没有名称的分类
        Iterator<SearchResultTabInfo> iter = tabs.iterator();
        // Keeps a tab only when SearchTabs supports its id and its name is not empty; every other
        // tab is removed through the iterator.
        while (iter.hasNext()) {
            SearchResultTabInfo tabInfo = iter.next();
            if (SearchTabs.isSupported(tabInfo.id) && !StringUtils.isEmptyString(tabInfo.name)) {
                continue;
            }

            iter.remove();
        }

        // Returns without touching the pager when nothing is left after filtering.
        if (StringUtils.isEmpty(tabs) || tabs.get(0).name == null) {
            return;
        }

        tabAdapter.setTabs(tabs);
        // Joins the names of tabs whose id is not 1, each followed by a space: tabs 1 "A", 2 "B",
        // 3 "C" give "B C ".
        StringBuilder builder = new StringBuilder("");
        for (SearchResultTabInfo model : tabs) {
            if (model.id != 1) {
                builder.append(model.name + " ");
            }
        }
        // A hot-tag hint wins over the tab-name list; with neither available the previous hint
        // stays.
        if (!TextUtils.isEmpty(hintText)) {
            searchEditText.setHint(hintText);
        } else if (builder.length() > 0) {
            searchEditText.setHint(builder);
        }
    }

    /**
     * Shows recommended content under the history headers with a separator row first, and closes
     * the page-load trace even when the reply is empty.
     */
    @CoreEvent(coreClientClass = ISearchClient.class)
    public void OnRecommendContentRsp(List<BaseSearchResultModel> contentRecommends) {
        Logger2.info("[pro]", "OnRecommendContentRsp contentRecommends = " + contentRecommends);
        if (!StringUtils.isEmpty(contentRecommends)) {

            List<BaseSearchResultModel> newContentRecommends = new ArrayList<>();
            // The separator is inserted at index 0 so it sits between the hot-tag header and the
            // first recommendation.
            newContentRecommends.add(0, new SearchResultModelSeparator());
            newContentRecommends.addAll(contentRecommends);
            recommendAdapter.setItems(newContentRecommends);
        }

        // 性能统计
        PerformanceMonitor.endTrace(PAGE_LOAD_TIMECOST_KEY);
    }

    /**
     * Supplies one fragment per tab description; getItemPosition returning POSITION_NONE makes
     * every setTabs call rebuild the pages from the new list.
     */
    public class TabPagerAdapter extends FixedFragmentStatePagerAdapter {
        List<SearchResultTabInfo> tabInfos = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Starts with whatever SearchTabs.getTabs() returns, so the pager can show tabs before
            // the server's tab reply arrives.
            tabInfos = SearchTabs.getTabs();
        }

        /**
         * A null list keeps the current tabs but still notifies the pager and repopulates the tab
         * strip.
         */
        public void setTabs(List<SearchResultTabInfo> tabs) {
            if (tabs != null) {
                tabInfos.clear();
                tabInfos.addAll(tabs);
            }
            this.notifyDataSetChanged();
            tabStrip.populateTabs();
        }

        /**
         * The body is empty and the base class is not called, so the base class's removal of a
         * page fragment does not run when the pager discards a page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabInfos.get(position).name;
        }

        /**
         * Each call asks SearchTabs for a new fragment built from the tab description at that
         * position.
         */
        public PagerFragment createTabFragment(int position) {
            return SearchTabs.createFragment(tabInfos.get(position));
        }

        @Override
        public Fragment getItem(int position) {
            return createTabFragment(position);
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        /**
         * 使用notifyDataSetChanged 需要设置POSITION_NONE，否则无效果
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Backs a list of history keywords that shows at most maxLines rows and sizes the list view to
     * fit them.
     */
    public class HistoryAdapter extends BaseAdapter {
        ListView historyListView;
        public List<String> historyItems = new ArrayList<>();
        /**
         * Row cap used by both getCount and updateListHeight.
         */
        int maxLines = 2;

        public HistoryAdapter(ListView list) {
            historyListView = list;
        }

        /**
         * Takes the given list as its own: the previously held list is cleared before the
         * reference is replaced, so a caller must not keep using a list it passed in earlier.
         */
        public void setHistoryItems(List<String> items) {
            historyItems.clear();
            historyItems = items;
            notifyDataSetChanged();
            updateListHeight();
        }

        /**
         * Sets the list height to visible rows times 49 dp: five keys with maxLines 2 give two
         * rows, or 98 dp; no keys give a height of zero.
         */
        public void updateListHeight() {
            int lines = historyItems.size() > maxLines ? maxLines : historyItems.size();
            ViewGroup.LayoutParams layoutParams = historyListView.getLayoutParams();
            layoutParams.height = lines * DensityUtils.dipToPx(getContext(), 49);
            historyListView.setLayoutParams(layoutParams);
            notifyDataSetChanged();
        }

        public void setMaxLines(int line) {
            Logger2.debug("[search-log]", "setMaxLine line=" + line);
            maxLines = line;
            updateListHeight();
        }

        /**
         * Returns the smaller of the item count and maxLines, so rows past the cap are never
         * requested.
         */
        @Override
        public int getCount() {
            return historyItems.size() > maxLines ? maxLines : historyItems.size();
        }

        @Override
        public Object getItem(int i) {
            return getHistoryItem(i);
        }

        public String getHistoryItem(int i) {
            return historyItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycles row views through a ViewHolder stored in the view's tag; the click listener is
         * set again on every bind so a recycled row acts on its current keyword.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final String historyKeyword = getHistoryItem(i);
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_history_item, viewGroup, false);
                holder.keywordText = (TextView) view.findViewById(R.id.history_keyword);
                holder.actionText = (TextView) view.findViewById(R.id.history_action);
                holder.enterButton = view.findViewById(R.id.history_enter_button);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.keywordText.setText(historyKeyword);
            // Only a numeric keyword gets the enter button; other rows hide it, which also clears
            // what a recycled numeric row had shown.
            if (StringUtils2.isNumeric(historyKeyword)) {
                holder.enterButton.setVisibility(View.VISIBLE);
                holder.actionText.setText("进入频道");
                // Saves the keyword again, reports the click, then joins the channel if
                // LiveGiftCore is available.
                holder.enterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoreManager.getCore(SearchCore.class).saveHistoryKey(historyKeyword);

                        Property property = new Property();
                        property.putString("key1", historyKeyword);
                        property.putString("key2", "");
                        property.putString("key3", "");
                        ServiceLocator.getCore(StatisticCore.class).sendEventWithProperty
                                (ServiceLocator.getCore(IAuthCore.class).getUserId(), "0601", "0014", property);

                        if (CoreManager2.getCore(LiveGiftCore.class) != null) {
                            CoreManager2.getCore(LiveGiftCore.class).getChannelJoiner()
                                    .joinChannel(getActivity(), historyKeyword, null, "search", null);
                        }

                    }
                });
            } else {
                holder.enterButton.setVisibility(View.GONE);
            }
            return view;
        }

        class ViewHolder {
            TextView keywordText;
            TextView actionText;
            View enterButton;
        }
    }
}
