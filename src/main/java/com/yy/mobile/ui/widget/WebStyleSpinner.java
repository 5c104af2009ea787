/*
 * A title bar that opens and closes a drop-down list below it. init inflates the layout into this
 * view and wires the toggle. A toggle click flips expanded, shows or hides the list, hides the
 * soft keyboard when opening, and then calls the caller's title listener. List clicks record
 * whether the last row was chosen before passing the click on; setSelection records the same for a
 * selection made in code. Title and subtitle updates are posted to titleView's queue rather than
 * applied at once.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.StringUtils;
import com.yy.meplus.R;

/**
 * 类似下拉标题展现效果的控件
 */
public class WebStyleSpinner extends LinearLayout {
    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowView;
    private View toggleView;
    private ListView listView;

    /**
     * Mirrors the list's visibility; the toggle and callers both change it through setExpanded.
     */
    private boolean expanded = false;


    private View.OnClickListener onSelectedItemClickListener = null;
    private AdapterView.OnItemClickListener onListItemClickListener = null;
    /**
     * True when the last row was chosen, by click or by setSelection. Opening or closing the list
     * does not reset it.
     */
    private boolean lastItemSelected = false;


    public WebStyleSpinner(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public WebStyleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 判断当前Title是否处于展开状态
     *
     * @return
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 设置默认Title的点击事件
     *
     * @param listener
     */
    public void setOnSelectedItemClickListener(OnClickListener listener) {
        this.onSelectedItemClickListener = listener;
    }

    /**
     * 设置ListView的Adapter
     *
     * @param adapter
     */
    public void setListAdater(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * 设置ListView的点击事件
     *
     * @param listener
     */
    public void setListItemOnClickListener(AdapterView.OnItemClickListener listener) {
        this.onListItemClickListener = listener;
    }

    /**
     * 设置默认Title,为空时不做处理
     *
     * @param title
     */
    public void setTitle(final String title) {
        // A null or empty title is ignored and the previous text stays.
        if (StringUtils.isNullOrEmpty(title)) {
            return;
        }
        // The text is applied on a later pass of the view's message queue, so reading titleView
        // right after this call can still show the old value.
        titleView.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    public void setTitleWithColor(final String title, final int color) {
        if (StringUtils.isNullOrEmpty(title)) {
            return;
        }
        titleView.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                titleView.setText(title);
                // The int is used as a color value, not a resource id.
                titleView.setTextColor(color);
            }
        });
    }

    public void setSubtitle(final String subtitle) {
        // This is posted through titleView but updates subtitleView. There is no empty check, so
        // an empty string clears the subtitle.
        titleView.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                subtitleView.setText(subtitle);
            }
        });

    }

    /**
     * 获取下拉列表最后一项是否被选中
     *
     * @return
     */
    public boolean getIsLastItemSelected() {
        return lastItemSelected;
    }

    /**
     * 初始化
     */
    private void init() {
        // Inflating with this as the root adds the layout's children to this LinearLayout and
        // returns this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.n5, this);

        toggleView = rootView.findViewById(R.id.ax1);
        titleView = (TextView) rootView.findViewById(R.id.ax2);
        subtitleView = (TextView) rootView.findViewById(R.id.ax3);
        arrowView = (ImageView) rootView.findViewById(R.id.da);
        listView = (ListView) rootView.findViewById(R.id.ax4);

        // toggleListener is declared further down, but field initializers run before the
        // constructor body, so it is already set when init is called.
        toggleView.setOnClickListener(toggleListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 5 rows, position 4 sets the flag true and any other position sets it false.
                lastItemSelected = position == parent.getCount() - 1;

                if (onListItemClickListener != null) {
                    onListItemClickListener.onItemClick(parent, view, position, id);

                }
            }
        });
    }

    private View.OnClickListener toggleListener = new OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            expanded = !expanded;
            setExpanded(expanded);

            if (expanded) {
                // Only opening hides the keyboard, using the window token of the clicked toggle
                // view.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            if (onSelectedItemClickListener != null) {
                onSelectedItemClickListener.onClick(v);
            }
        }
    };

    /**
     * 设置是否展开
     * @param expanded
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

        int listViewVisibility = expanded ? View.VISIBLE : View.GONE;
        listView.setVisibility(listViewVisibility);
        // The arrow is disabled while expanded and enabled while collapsed, so its enabled state
        // tracks the list.
        arrowView.setEnabled(!expanded);
    }

    public void setSelection(int position) {
        listView.setSelection(position);
        // Uses the same last-row rule as a click, based on the list's current count.
        lastItemSelected = position == listView.getCount()-1;
    }
}
