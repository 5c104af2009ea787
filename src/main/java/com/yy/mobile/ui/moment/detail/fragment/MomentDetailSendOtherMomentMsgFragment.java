/*
 * Shows a ReMeasureListView that fills its parent and holds a fixed 30-row placeholder adapter. It
 * also provides a static helper that adds up the heights of all the rows in a list.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.widget.pager.PagerFragment;

public class MomentDetailSendOtherMomentMsgFragment extends PagerFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ReMeasureListView view = new ReMeasureListView(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAdapter(new PlaceholderAdapter(getContext()));
        return view;
    }

    /**
     * Each row is built fresh with a null convertView and measured with no size limit, then the
     * dividers are added. Example: 3 rows of 100 px with a 2 px divider give 304. Returns 0 when
     * there is no adapter.
     */
    public static int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // There is one divider between each pair of rows; Math.max keeps an empty adapter at zero
        // dividers.
        totalHeight += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);

        return totalHeight;
    }

    public class PlaceholderAdapter extends BaseAdapter {
        Context context;

        public PlaceholderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 30;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view is not used.
            view = View.inflate(context, R.layout.hy, null);

            ((TextView) view.findViewById(R.id.lx)).setText("哈哈" + i);
            view.findViewById(R.id.aen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toast("dd");
                }
            });

            // Setting a listener, even an empty one, makes the row clickable, so the row takes the
            // touch.
            view.setOnClickListener(  new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            return view;
        }
    }
}
