/*
 * Backs a list of search matches, binding each SearchMatchResult to a row with its title, topAsid
 * and icon, and opening that channel on tap. The title gets a colour span on each
 * case-insensitive, non-overlapping occurrence of matchKey. replaceResults swaps the list and
 * refreshes the view, while assignResults only swaps it, so the view stays stale until
 * notifyDataSetChanged is called.
 */
package com.yy.mobile.ui.search.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchMatchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read by getView and getCount; replaceResults and assignResults replace it with the caller's
     * list itself, not a copy.
     */
    private List<SearchMatchResult> results = new ArrayList<SearchMatchResult>();
    private String matchKey;

    @Override
    public Object getItem(int position) {
        return getResultAt(position);
    }

    public SearchMatchAdapter(Context mContext) {
        context = mContext;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    /**
     * An out-of-range index gives null instead of an exception; getView indexes results directly
     * and does not go through this.
     */
    public SearchMatchResult getResultAt(int index) {
        if(index >= 0 && index < results.size())
            return results.get(index);
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        // Rows are recycled: a row is inflated and its three views looked up once, then the holder
        // rides in the view's tag for later binds.
        ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.iy, viewGroup, false);
            holder.titleView = (TextView) v.findViewById(R.id.ail);
            holder.idView = (TextView) v.findViewById(R.id.aim);
            holder.iconView = (RecycleImageView) v.findViewById(R.id.aik);
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }

        String title = results.get(i).title;
        if(matchKey != null && matchKey.length() > 0) {
            // highlight every case-insensitive occurrence of the key in the title
            SpannableString ss = new SpannableString(title);
            // Example: title "abab", key "AB": idx 0 matches and spans [0,2), idx jumps to 1 and
            // the loop's increment makes it 2, which matches [2,4); the jump keeps matches from
            // overlapping.
            for(int idx=0; idx<=title.length()-matchKey.length(); idx++) {
                String tmp;
                int end = idx + matchKey.length();
                // When end equals title.length() both branches give the same substring, so the
                // last window is still compared.
                if(end <= title.length()-1)
                    tmp = title.substring(idx, end);
                else
                    tmp = title.substring(idx);

                if(tmp.equalsIgnoreCase(matchKey)) {
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pp)), idx, end,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    idx += (matchKey.length() - 1);
                }
            }
            if(title.length() == matchKey.length() && title.equalsIgnoreCase(matchKey))
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pp)), 0, title.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.titleView.setText(ss);
        } else {
            holder.titleView.setText(title);
        }

        holder.idView.setText(String.valueOf(results.get(i).topAsid));

        ImageLoader.getInstance().displayImage(results.get(i).icon, holder.iconView, ImageOptions.defaultOptions(),
                R.drawable.po, R.drawable.po);

        // The ids are copied at bind time and each bind sets a new listener, so a recycled row
        // opens the channel of the item it now shows.
        final long topCid = results.get(i).topCid;
        final long subCid = results.get(i).subCid;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.toChannel(context, topCid, subCid, "13002");
            }
        });
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The caller's list becomes the backing list by reference, after the previous list, if it is a
     * different list, is emptied. The view is refreshed at once.
     */
    public void replaceResults(String keyword, List<SearchMatchResult> results) {
        if (this.results != results)
            this.results.clear();
        this.results = results;
        this.matchKey = keyword;
        notifyDataSetChanged();
    }

    /**
     * Swaps data and key without notifyDataSetChanged, so the list shows the new data only once
     * the caller notifies.
     */
    public void assignResults(String keyword, List<SearchMatchResult> results) {
        this.results = results;
        this.matchKey = keyword;
    }

    /**
     * Returns the backing list itself, so changes made through it show in the next getView.
     */
    public List<SearchMatchResult> getResults() {
        return results;
    }


    public class ViewHolder {
        TextView titleView;
        TextView idView;
        RecycleImageView iconView;
    }

    /**
     * Serializable row data; onlineCount and isLiving are not read by this adapter.
     */
    public static class SearchMatchResult implements Serializable {
        public long topCid;
        public long subCid;
        public long topAsid;
        public String icon;
        public String title;
        public int onlineCount;
        public boolean isLiving;
    }
}
