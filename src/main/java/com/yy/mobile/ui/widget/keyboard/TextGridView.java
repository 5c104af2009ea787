/*
 * Shows a list of strings as a grid of tappable text cells with a single highlighted choice.
 * setTextList builds TextItem objects, marking the first as selected, and hands them to a lazily
 * created TextGridAdapter; a tap flips the selected flags on the adapter's live list, redraws, and
 * reports the text and position to OnTextItemClickListener. The adapter paints each cell with the
 * selected or normal background according to those flags.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本网格更多选择
 */
public class TextGridView extends GridView {
    private TextGridAdapter adapter;
    private OnTextItemClickListener itemClickListener;

    public TextGridView(Context context) {
        super(context);
    }


    public TextGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Style setters act on the adapter, which exists only after the first setTextList call, so
     * before that they do nothing. Height is in dp and applies only to cells inflated after the
     * call, since recycled cells keep their height.
     */
    public void setTextItemHeight(int itemHeight) {
        if (adapter != null) {
            adapter.setItemHeight(itemHeight);
        }
    }

    public void setTextItemNormalRes(int res) {
        if (adapter != null) {
            adapter.setItemNormalRes(res);
        }
    }

    public void setTextItemSelectRes(int res) {
        if (adapter != null) {
            adapter.setItemSelectRes(res);
        }
    }

    public void setTextList(List<String> list) {
        // The adapter and click listener are created once; later calls only swap the items, which
        // also resets the selection to the first item.
        if (adapter == null) {
            adapter = new TextGridAdapter(getContext());
            setAdapter(adapter);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItems returns the adapter's own list, so these setSelected calls change
                    // what the adapter draws; e.g. tapping position 2 of four items leaves only
                    // item 2 selected.
                    List<TextGridAdapter.TextItem> items = adapter.getItems();
                    int count = items.size();
                    if (count > position) {
                        for (int i = 0; i < count; i++) {
                            items.get(i).setSelected(i == position);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick2(items.get(position).getText(), position);
                    }
                }
            });
        }
        adapter.setItems(createItems(list));
    }

    private List<TextGridAdapter.TextItem> createItems(List<String> list) {
        List<TextGridAdapter.TextItem> items = new ArrayList<>();
        // The list must not be null; an empty list gives no items and no selection.
        int length = list.size();
        for (int i = 0; i < length; i++) {
            String value = list.get(i);
            if (i == 0) {
                items.add(new TextGridAdapter.TextItem(value, true));
            } else {
                items.add(new TextGridAdapter.TextItem(value, false));
            }

        }
        return items;
    }

    public void setTextItemClickListener(OnTextItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /*文本数据适配器*/
    public static class TextGridAdapter extends BaseAdapter {
        private List<TextItem> items = new ArrayList<>();
        //上下文
        private Context context;
        //数据项高度
        private int itemHeight = 50;
        //普通样式
        private int normalRes = R.drawable.btn_input_select_normal;
        //选择样式
        private int selectedRes = R.drawable.btn_input_select_selected;

        public TextGridAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<TextItem> items) {
            // Keeps the given list itself rather than a copy, then redraws.
            this.items = items;
            notifyDataSetChanged();
        }

        public void setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        public void setItemNormalRes(int res) {
            this.normalRes = res;
        }

        public void setItemSelectRes(int res) {
            this.selectedRes = res;
        }

        public List<TextItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getTextItem(position);
        }

        public TextItem getTextItem(int position) {
            // Null only for an empty list, in which case getCount is 0.
            return items == null || items.isEmpty() ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not follow an item across setItems calls.
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell gets its height converted from dp once; a recycled cell reuses its holder
            // and keeps that height.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_grid_select, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.txt_grid);
                viewHolder.textView.setHeight(DensityUtils.dip2px(convertView.getContext(), itemHeight));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TextItem textItem = getTextItem(position);
            // Empty text clears the row, so a recycled row does not keep the text it showed before.
            if (!TextUtils.isEmpty(textItem.getText())) {
                viewHolder.textView.setText(textItem.getText());
            } else {
                viewHolder.textView.setText("");
            }
            // The background is set on every bind so a recycled cell never keeps the previous
            // item's highlight.
            if (textItem.isSelected()) {
                viewHolder.textView.setBackgroundResource(selectedRes);
            } else {
                viewHolder.textView.setBackgroundResource(normalRes);
            }
            return convertView;
        }

        public static class ViewHolder {
            TextView textView;
        }

        /**
         * Mutable pair of label and selected flag; setTextList and the click handler keep at most
         * one flag set across the grid.
         */
        public static class TextItem {
            private String text = "";
            private boolean selected = false;

            public TextItem(String text, boolean selected) {
                this.text = text;
                this.selected = selected;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }

    /**
     * Receives the tapped text and its zero-based position.
     */
    public interface OnTextItemClickListener {
        void onItemClick2(String text, int position);
    }
}
