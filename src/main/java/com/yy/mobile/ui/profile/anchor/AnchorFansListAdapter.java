package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.core.truelove.TrueLoveHelper;
import com.yy.meplus.R;
import com.yy.mobile.ui.channel.sendheart.FansLevelHelper;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.List;
import java.util.Map;

/**
 * The rows of an anchor's fan ranking: rank ("id"), nickname ("nick"), level badge ("lv", the
 * true-love badge in the anchor's club) and intimacy ("qinmidu").
 */
public class AnchorFansListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, String>> data;
    private long anchorUid;

    public AnchorFansListAdapter(Context context, List<Map<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    public List<Map<String, String>> getData() {
        return data;
    }

    public void setAnchorUid(long anchorUid) {
        this.anchorUid = anchorUid;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ui_user_fans_row, parent, false);
        Map<String, String> fan = getItem(position);
        ((TextView) view.findViewById(R.id.ui_user_fans_rank)).setText(fan.get("id"));
        ((TextView) view.findViewById(R.id.ui_user_fans_nick)).setText(fan.get("nick"));
        ((TextView) view.findViewById(R.id.ui_user_fans_intimacy)).setText(fan.get("qinmidu"));
        int level = parse(fan.get("lv"));
        ((ImageView) view.findViewById(R.id.ui_user_fans_level)).setImageResource(
                TrueLoveHelper.INSTANCE.isTrueLoveAnchor(new Uint32(anchorUid))
                        ? FansLevelHelper.getTrueLoveLevelIcon(level) : FansLevelHelper.getFansLevelIcon(level));
        return view;
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
