/*
 * Shows the list of feedback categories for the suggestion screen and hands the one the user picks
 * to the host activity. The categories come from the shared SuggestClassifyCore. onCreate asks it
 * for fresh data, and onCreateView fills the adapter with whatever the core already holds.
 * onFeedbackClassify arrives as an ISuggestClient core event and swaps in the new result when it
 * is non-empty. ClassifyAdapter keeps its own copy of the list and draws rows through a
 * ViewHolder, and the item click listener converts list positions back to adapter indices before
 * opening the detail view.
 */
package com.yy.mobile.ui.setting.suggest;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.setting.ISuggestClient;
import com.garvato.core.setting.SuggestClassifyCore;
import com.garvato.core.setting.FeedbackCategory;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 意见反馈分类
 */
public class SuggestClassifyFragment extends BaseFragment {
    private static final String TAG = SuggestClassifyFragment.class.getSimpleName();

    /**
     * Latest category list, taken from the core or from the event. The adapter copies its contents
     * into its own list rather than sharing this one.
     */
    private ArrayList<FeedbackCategory> classifies = new ArrayList<FeedbackCategory>();
    private View rootView;
    private PullToRefreshListView listView;
    private ClassifyAdapter adapter;
    private View footerView;

    public SuggestClassifyFragment() {
    }

    public static SuggestClassifyFragment newInstance() {
        return new SuggestClassifyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, the categories the core already holds are reused. The request below runs in
        // both cases, so the list is refreshed either way.
        if (savedInstanceState != null) {
            classifies = ServiceLocator.getCore(SuggestClassifyCore.class).getClassifies();
        }
        ServiceLocator.getCore(SuggestClassifyCore.class).requestClassifies(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f3, container, false);

        // 意见反馈列表
        listView = (PullToRefreshListView) rootView.findViewById(R.id.a38);
        // Pull-to-refresh is switched off, so the widget serves only as a plain scrolling list
        // here.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setLongClickable(false);

        listView.getRefreshableView().setDivider(null);
        // The footer takes one extra list position after the last category, which is why item
        // clicks check the index against getCount.
        footerView = inflater.inflate(R.layout.mq, null);
        listView.getRefreshableView()
                .addFooterView(footerView);
        listView.getRefreshableView()
                .setFooterDividersEnabled(false);

        TextView content = (TextView) footerView.findViewById(R.id.aw3);
        String text = getResources().getString(R.string.ad4);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // Only characters 0 to 5 of the string get the colour, so the resource text needs at least
        // five characters, or setSpan throws IndexOutOfBoundsException.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(com.lib_zxing.R.color.bg_high_light)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannable);

        // The core's list is read again here because on a fresh start onCreate only sends the
        // request. If the core holds nothing yet, the adapter stays empty until onFeedbackClassify
        // fires.
        classifies = ServiceLocator.getCore(SuggestClassifyCore.class).getClassifies();
        adapter = new ClassifyAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setClassifies(classifies);
        listView.setOnItemClickListener(onItemClickListener);
        return rootView;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (checkActivityValid()) {
                if (checkActivityValid()) {
                    // List positions count the header views added to the wrapped ListView. With
                    // one header, tapping position 3 gives adapter index 2. A footer tap lands at
                    // index getCount() and fails the range check below.
                    position -= listView.getRefreshableView().getHeaderViewsCount();
                    if (position < adapter.getCount() && position >= 0 && adapter.getClassifies().size() > 0) {
                        FeedbackCategory category = adapter.getClassifyAt(position);
                        // The statistic event is reported only when the category is null or its
                        // getmClassify list is null or empty. The detail view opens for every
                        // click that passes the range check.
                        if (category == null || category.getmClassify() == null || category.getmClassify().size() == 0) {
                            ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "50206", "0001");
                        }
                        ((SuggestActivity) getActivity()).showSuggestClassifyDetailed(adapter.getClassifyAt(position));
                    }
                }
            }
        }
    };

    @CoreEvent(value = ISuggestClient.class)
    public void onFeedbackClassify(ArrayList<FeedbackCategory> classifies) {
        // An empty result leaves the current list and rows as they are instead of clearing them.
        if (classifies.size() > 0) {
            this.classifies = classifies;
            adapter.setClassifies(this.classifies);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over its own category list. getCount, getItem and getView all read that list, so
     * setClassifies is the only way to change what is shown.
     */
    public class ClassifyAdapter extends BaseAdapter {

        public Context context;
        public List<FeedbackCategory> classifies = new ArrayList<FeedbackCategory>();

        public ClassifyAdapter(Context context) {
            this.context = context;
        }

        /**
         * 刷新
         */
        public void setClassifies(List<FeedbackCategory> classifies) {
            // Null and empty input both clear the rows. Otherwise the contents are replaced rather
            // than appended, and the adapter notifies its observers itself.
            if (classifies != null && classifies.size() > 0) {
                this.classifies.clear();
                this.classifies.addAll(classifies);
            } else {
                this.classifies.clear();
            }
            notifyDataSetChanged();
        }

        public List<FeedbackCategory> getClassifies() {
            return this.classifies;
        }

        public FeedbackCategory getClassifyAt(int position) {
            return (classifies != null && classifies.size() > 0) ? classifies
                    .get(position) : null;
        }

        @Override
        public int getCount() {
            return (classifies != null && classifies.size() > 0) ? classifies
                    .size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getClassifyItem(position);
        }

        public FeedbackCategory getClassifyItem(int position) {
            return (classifies != null && classifies.size() > 0) ? classifies
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position, so ids follow positions rather than categories
            // when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.mn, null);
                holder.superClassifyView = (TextView) convertView
                        .findViewById(R.id.avk);
                holder.placeholderView = (TextView) convertView
                        .findViewById(R.id.avl);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (classifies != null && this.classifies.size() > 0 && position < classifies.size()) {

                FeedbackCategory classify = getClassifyItem(position);
                if (!TextUtils.isEmpty(classify.getSuperClassify())) {
                    // Rows are numbered from one: position 0 with the category text "Account"
                    // shows "1. Account".
                    holder.superClassifyView.setText((position + 1) + ". " + classify.getSuperClassify());
                } else {
                    // Empty text is set explicitly so a recycled row never keeps an earlier
                    // category's label.
                    holder.superClassifyView.setText("");
                }
                if (!TextUtils.isEmpty(classify.getPlaceholder())) {
                    holder.placeholderView.setText(classify.getPlaceholder());
                } else {
                    holder.placeholderView.setText("");
                }

            }

            // The separator view is hidden only on the last category row; with four categories,
            // only position 3 hides it.
            if (position == getCount() - 1) {
                convertView.findViewById(R.id.jc).setVisibility(View.GONE);
            } else {
                // recycled views may come from the last row
                convertView.findViewById(R.id.jc).setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds the two text views found once per inflated row. getView stores the holder in the row's
     * tag and reads it back when the row is reused.
     */
    public class ViewHolder {
        public TextView superClassifyView;
        public TextView placeholderView;
    }
}
