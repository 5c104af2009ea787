/*
 * Supplies the cells of a month calendar grid. Each SignDayInfo item is either an empty
 * placeholder or a numbered day, and a signed day shows an icon and a different text color.
 * newView inflates a cell and stores its child views in a ViewHolder tag. bindView reads that tag
 * back to fill the cell for a position, so it needs a view built by newView.
 */
package com.yy.mobile.ui.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.meplus.R;

import java.io.Serializable;

public class DayOfMonthGridAdapter extends BaseArrayAdapter<DayOfMonthGridAdapter.SignDayInfo> {

    /**
     * 每月日历的天类型：空的占位的。
     */
    public static final int TYPE_EMPTY = 0;

    /**
     * 每月日历的天类型：有效的日
     */
    public static final int TYPE_DAY = 1;

    public DayOfMonthGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(ViewGroup container) {
        ViewHolder holder = new ViewHolder();
        View convertView = layoutInflater.inflate(R.layout.j9, container, false);
        holder.dayText = (TextView) convertView.findViewById(R.id.aje);
        holder.signIcon = (ImageView) convertView.findViewById(R.id.ajf);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup container) {
        SignDayInfo dayInfo = items.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Text is set only for the two known types; for any other displayType the text from the
        // view's previous binding stays.
        switch (dayInfo.displayType) {
            case TYPE_EMPTY:
                holder.dayText.setText("");
                break;
            case TYPE_DAY:
                // dayOfMonth is a String, so it is shown as given; SignDetailsActivity puts a
                // label string here for today instead of a number.
                holder.dayText.setText(dayInfo.dayOfMonth);
                break;
        }

        // Both branches set the icon and the color, because a recycled view may still carry the
        // state of another item.
        if (dayInfo.isSign) {
            holder.signIcon.setVisibility(View.VISIBLE);
            holder.dayText.setTextColor(context.getResources().getColor(R.color.pc));
        } else {
            holder.signIcon.setVisibility(View.GONE);
            holder.dayText.setTextColor(context.getResources().getColor(R.color.q4));
        }
    }

    static class ViewHolder {
        TextView dayText;
        ImageView signIcon;
    }

    /**
     * One calendar cell. dayOfMonth stays null for empty cells, which is fine because bindView
     * never reads it for TYPE_EMPTY.
     */
    static class SignDayInfo implements Serializable {
        public String dayOfMonth;
        public int displayType;
        public boolean isSign;
    }

    /**
     * Builds a blank, unsigned cell used to pad the grid before day 1 and after the last day; it
     * is not added to the adapter here.
     */
    public SignDayInfo createEmptyDayInfo() {
        SignDayInfo dayInfo = new SignDayInfo();
        dayInfo.displayType = TYPE_EMPTY;
        dayInfo.isSign = false;
        return dayInfo;
    }
}
