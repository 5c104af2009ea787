package com.yy.mobile.ui.moment.momentList;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvato.core.CoreManager;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.MomentInfo;
import com.yy.mobile.ui.moment.msgParser.MomentParseListener;
import com.yy.mobile.ui.moment.msgParser.MomentTimeFormatter;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of the moment feed, built by {@link MomentTimeFormatter}; the living moments come first
 * (livingCount of them). A row opens the moment's detail, its comment area the detail at its tabs,
 * its like area likes the moment and its forward area opens the forward screen.
 */
public class MomentAdapter extends BaseAdapter {
    private static final String DETAIL = "com.yy.mobile.ui.moment.detail.MomentDetailActivity";

    private final Activity activity;
    private final MomentTimeFormatter formatter;
    private final List<MomentInfo> data = new ArrayList<>();
    private int livingCount;

    public MomentAdapter(Activity activity, MomentParseListener listener) {
        this.activity = activity;
        this.formatter = new MomentTimeFormatter(listener);
    }

    public void setData(List<MomentInfo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<MomentInfo> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setLivingCount(int livingCount) {
        this.livingCount = livingCount;
    }

    public int getLivingCount() {
        return livingCount;
    }

    /** New comment counts, by mid. */
    public void updateComments(Map<String, Integer> counts) {
        for (MomentInfo info : data) {
            Integer count = counts.get(info.mid);
            if (count != null) {
                info.commNum = count;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MomentInfo info = data.get(position);
        View row = formatter.buildView(info);
        MomentTimeFormatter.MomentViewHolder holder = (MomentTimeFormatter.MomentViewHolder) row.getTag();
        holder.moreButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
        holder.replyLayout.setVisibility(View.GONE);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(info, false);
            }
        });
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(info, true);
            }
        });
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!info.isMyLove && CoreManager.getAuthCore().isLogined()) {
                    CoreManager.notifyClients(IMomentClient.class, "onLikeStatusChanged", info.mid, true);
                    CoreManager.getCore(MomentCore.class).updateLike(0, info.mid);
                }
            }
        });
        holder.forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toShareMoment(activity, info);
            }
        });
        return row;
    }

    private void openDetail(MomentInfo info, boolean fromComment) {
        Intent intent = new Intent().setClassName(activity, DETAIL);
        intent.putExtra("bundle_data_moment_info", info);
        intent.putExtra("is_from_comment", fromComment);
        activity.startActivity(intent);
    }
}
