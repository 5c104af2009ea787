package com.yy.mobile.ui.home;

import android.widget.BaseAdapter;

/**
 * Base of the home screens' list adapters: the rows of one list, each row with its own view type.
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
