/*
 * Lets the user pick a province and then one of its cities from a single ListView. The adapter
 * switches between the two lists through its showingProvinces flag and its selectedProvincePos
 * index. Tapping a province flips the flag and refreshes the list to that province's cities.
 * Tapping a city packs both names and both ids into an Intent, sets it as the result and finishes.
 * The Back key and the title bar's left button both call goBack, which returns from the city list
 * to the province list, or closes the activity when provinces are already shown.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.provincecity.City;
import com.yy.mobile.util.provincecity.Province;
import com.yy.mobile.util.provincecity.ProvinceCityManager;

import java.util.List;

/**
 * Select province and city
 * 1. First, show a list of the province <br>
 * 2. Then, show a list of the city of the selected province<br>
 */
public class SelectProvinceCityActivity extends BaseActivity {    
    /**
     * Result code passed to setResult when a city is picked; its value equals
     * Activity.RESULT_FIRST_USER. Leaving any other way sets no result, so the caller gets the
     * default RESULT_CANCELED.
     */
    public static final int RESULT_SELECTED = 1;
    /**
     * Intent extra keys for the result: the name keys carry Strings, and the id keys carry ints
     * parsed from the model's string ids.
     */
    public static final String KEY_SELECTED_PROVINCE_NAME = "selected_province_str";
    public static final String KEY_SELECTED_CITY_NAME = "selected_city_str";
    public static final String KEY_SELECTED_PROVINCE_ID = "selected_province_int";
    public static final String KEY_SELECTED_CITY_ID = "selected_city_int";
    
    /**
     * Also holds the list mode, so goBack reads and changes the adapter's state directly.
     */
    private ProvinceCityAdapter adapter;

    public SelectProvinceCityActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lz);
        
        ListView listView = (ListView) findViewById(R.id.asx);
        // The province list comes from the ProvinceCityManager singleton and is kept by reference;
        // the adapter starts in province mode.
        adapter = new ProvinceCityAdapter(this,
                ProvinceCityManager.getInstance(this).getProvinces());
        listView.setAdapter(adapter);
        
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleBar.setTitlte("选择所在地");
    }
    
    /**
     * Going back takes two steps. From the city list, one call switches the adapter back to
     * provinces and refreshes it, so the screen stays open; a second call finishes.
     * selectedProvincePos is left as it is and is replaced on the next province tap.
     */
    public void goBack() {
        // user is showing provinces
        if (adapter.showingProvinces)
            finish();
        else {
            adapter.showingProvinces = true;
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code, so no key event reaches the default handling, and Back
        // is routed to goBack instead of closing the activity at once.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            goBack();
            break;
        }

        default:
            break;
        }
        return true;
    }
    
    /**
     * Serves either the province names or the city names of the province at selectedProvincePos.
     * Both getCount and getItem branch on showingProvinces, so the flag and the index must be
     * changed together before notifyDataSetChanged.
     */
    private class ProvinceCityAdapter extends BaseAdapter {
        private List<Province> provinces;
        private Context context;
        public boolean showingProvinces = true;
        /**
         * Starts at 0 and is set only by a province tap, so city mode shows the cities of the last
         * province tapped.
         */
        private int selectedProvincePos = 0;
        
        public ProvinceCityAdapter(Context context, List<Province> provinces) {
            this.context = context;
            this.provinces = provinces;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCount() {
            return showingProvinces ? provinces.size() 
                    : provinces.get(selectedProvincePos).getCityList().size();
        }

        @Override
        public Object getItem(int position) {
            // Items are plain names, which getView shows through toString.
            return showingProvinces ? provinces.get(position).getName()
                    : provinces.get(selectedProvincePos).getCityList().get(position).getName();
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView textView;
            View indicatorView;

            private ViewHolder() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == context && null == parent)
                return null;
            LayoutInflater inflater = null != context ? LayoutInflater.from(context)
                    : LayoutInflater.from(parent.getContext());
            // A recycled row already carries its ViewHolder in its tag, so inflation and
            // findViewById happen only for new rows.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.m0, null);
                holder.textView = (TextView) convertView.findViewById(R.id.a9n);
                holder.indicatorView = convertView.findViewById(R.id.at1);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The indicator is shown for provinces only; INVISIBLE keeps its space, so the text
            // lines up in both modes.
            holder.indicatorView.setVisibility(showingProvinces ? View.VISIBLE : View.INVISIBLE);
            holder.textView.setText(getItem(position).toString());
            
            // set the onclick listener
            convertView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The listener is attached again on every bind because it captures this row's
                    // position, which changes when a row view is reused. A province tap switches
                    // to city mode for that position. A city tap builds the result only when both
                    // indices are in range, and finishes in either case.
                    if (showingProvinces) {
                        showingProvinces = false;
                        selectedProvincePos = position;
                        notifyDataSetChanged();
                    } else {
                        if (selectedProvincePos < provinces.size() &&
                                position < provinces.get(selectedProvincePos).getCityList().size()) {
                            Intent data = new Intent();
                            data.putExtra(KEY_SELECTED_PROVINCE_NAME,
                                    provinces.get(selectedProvincePos).getName());
                            data.putExtra(KEY_SELECTED_PROVINCE_ID,
                                    Integer.parseInt(provinces.get(selectedProvincePos).getId()));
                            data.putExtra(KEY_SELECTED_CITY_NAME, provinces.get(selectedProvincePos)
                                    .getCityList().get(position).getName());
                            data.putExtra(KEY_SELECTED_CITY_ID, Integer.parseInt(provinces
                                    .get(selectedProvincePos).getCityList().get(position).getId()));
                            setResult(RESULT_SELECTED, data);
                        }
                        // Runs even when the range check fails, so the activity then closes with
                        // no result set.
                        finish();
                    }
                }
            });
            return convertView;
        }
    }
}
