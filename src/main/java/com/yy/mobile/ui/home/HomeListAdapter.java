package com.yy.mobile.ui.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.HomeItemTypes;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表：一行一个模块行。主播行（1009）显示标题、人数和标签；其他模块的行把模块里的主播排成一行卡片；
 * 预约行（10021/10022）显示预约状态。点主播进其频道。
 */
public class HomeListAdapter extends BaseAdapter {

    private final Activity activity;
    private final PullToRefreshListView listView;
    private final Fragment fragment;
    private final List<HomeListItem> items = new ArrayList<>();
    private LiveNavInfo navInfo;
    private SubNavInfo subNavInfo;
    private String from;
    private String requestTag;

    public HomeListAdapter(Activity activity, PullToRefreshListView listView, Fragment fragment) {
        this.activity = activity;
        this.listView = listView;
        this.fragment = fragment;
    }

    public void setNavInfo(LiveNavInfo navInfo, SubNavInfo subNavInfo, String from) {
        this.navInfo = navInfo;
        this.subNavInfo = subNavInfo;
        this.from = from;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    /** The rows to show; firstPage tells a first page (or a refresh) from a further one. */
    public void setData(List<HomeListItem> rows, boolean firstPage) {
        if (firstPage) {
            items.clear();
        }
        if (rows != null) {
            items.addAll(rows);
        }
        notifyDataSetChanged();
    }

    public HomeListItem getItemData(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Shows the reservation states the rows' anchors hold now. */
    public void refreshReservationState() {
        notifyDataSetChanged();
    }

    /** A reservation changed: the anchors of the event take the new state. */
    public void updateReservationState(int eventId, boolean booked) {
        for (HomeListItem row : items) {
            for (AnchorItem anchor : anchorsOf(row)) {
                if (anchor.eventId == eventId) {
                    anchor.isFollow = booked;
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The page was hidden. */
    public void onHidden() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return HomeItemTypes.typeOrder.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = items.get(position).viewType;
        return viewType > 0 && viewType < getViewTypeCount() ? viewType : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeListItem row = items.get(position);
        LinearLayout layout = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        List<AnchorItem> anchors = anchorsOf(row);
        while (layout.getChildCount() > anchors.size()) {
            layout.removeViewAt(layout.getChildCount() - 1);
        }
        for (int i = 0; i < anchors.size(); i++) {
            TextView cell = i < layout.getChildCount() ? (TextView) layout.getChildAt(i) : newCell(layout);
            bindCell(cell, row, anchors.get(i), position + 1);
        }
        return layout;
    }

    private void bindCell(TextView cell, final HomeListItem row, final AnchorItem anchor, final int pos) {
        StringBuilder text = new StringBuilder(anchor.title == null ? "" : anchor.title);
        if (row.type == 10021 || row.type == 10022) {
            text.append('\n').append(HomeTimeUtil.formatStartTime(anchor.timeStart))
                    .append(anchor.isFollow ? "  已预约" : "  预约");
        } else {
            text.append('\n').append(HomeTimeUtil.formatUserCount(anchor.users));
            if (anchor.tag != null && anchor.tag.length() > 0) {
                text.append("  ").append(anchor.tag);
            }
        }
        cell.setText(text);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeStatistics.reportClick(navInfo, subNavInfo, row.type, row.id, String.valueOf(anchor.id), pos,
                        anchor.sid, anchor.uid, from, requestTag);
                NavigationUtils.toChannel(activity, anchor.sid, anchor.ssid, "homePage");
            }
        });
    }

    private LinearLayout newRow() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    private TextView newCell(LinearLayout layout) {
        TextView cell = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    @SuppressWarnings("unchecked")
    private static List<AnchorItem> anchorsOf(HomeListItem row) {
        List<AnchorItem> anchors = new ArrayList<>();
        if (row.data instanceof AnchorItem) {
            anchors.add((AnchorItem) row.data);
        } else if (row.data instanceof List) {
            for (Object item : (List<Object>) row.data) {
                if (item instanceof AnchorItem) {
                    anchors.add((AnchorItem) item);
                }
            }
        }
        return anchors;
    }
}
