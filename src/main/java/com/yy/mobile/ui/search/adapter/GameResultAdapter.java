package com.yy.mobile.ui.search.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultGameMode;
import com.garvato.core.search.model.SearchResultModelFooter;
import com.garvato.core.search.model.SearchResultModelTitle;
import com.yy.meplus.R;
import com.yy.mobile.ui.search.model.SearchDataGame;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏搜索结果：标题行、游戏直播（一行一个，或分区里两个一行：房间名、主播与人气）和"没有更多"底栏。点游戏直播进其频道。
 */
public class GameResultAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_GAMES = 2;

    private final Context context;
    private final List<BaseSearchResultModel> items = new ArrayList<>();

    public GameResultAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BaseSearchResultModel> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseSearchResultModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        BaseSearchResultModel item = items.get(position);
        if (item instanceof SearchResultModelTitle) {
            return TYPE_TITLE;
        }
        return item instanceof SearchResultModelFooter ? TYPE_FOOTER : TYPE_GAMES;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseSearchResultModel item = items.get(position);
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                return label(convertView, context.getString(R.string.search_game_title), Gravity.LEFT);
            case TYPE_FOOTER:
                return label(convertView, context.getString(R.string.search_game_end), Gravity.CENTER);
            default:
                LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
                if (item instanceof SearchDataGame) {
                    bindCell((TextView) row.getChildAt(0), ((SearchDataGame) item).left);
                    bindCell((TextView) row.getChildAt(1), ((SearchDataGame) item).right);
                } else {
                    bindCell((TextView) row.getChildAt(0), (SearchResultGameMode) item);
                    row.getChildAt(1).setVisibility(View.GONE);
                }
                return row;
        }
    }

    private TextView label(View convertView, String text, int gravity) {
        TextView label = convertView instanceof TextView ? (TextView) convertView : newCell();
        label.setGravity(gravity);
        label.setText(text);
        return label;
    }

    /** An empty right place of a pair keeps its room (INVISIBLE). */
    private void bindCell(TextView cell, final SearchResultGameMode game) {
        if (game == null) {
            cell.setVisibility(View.INVISIBLE);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        cell.setText(game.name + "\n" + game.stageName + "  " + game.users);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toChannel(context, game.sid, game.ssid, "search");
            }
        });
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(newCell(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(newCell(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    private TextView newCell() {
        TextView cell = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        cell.setPadding(padding, padding, padding, padding);
        cell.setTextColor(0xFF333333);
        return cell;
    }
}
