package com.yy.mobile.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

/**
 * The country picker of the phone login: each row is a country with its calling code (the string
 * array ui_user_countries, "name|+code"); the one tapped goes back as result 345 with "country_info".
 */
public class CountrySelectActivity extends BaseActivity {
    public static final int RESULT_COUNTRY = 345;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_user_country_select);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte("选择国家和地区");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String[] countries = getResources().getStringArray(R.array.ui_user_countries);
        String[] rows = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            rows[i] = countries[i].replace('|', ' ');
        }
        ListView list = (ListView) findViewById(R.id.ui_user_country_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] parts = countries[position].split("\\|");
                setResult(RESULT_COUNTRY, new Intent().putExtra("country_info", new CountryHelper.CountryInfo(parts[0], parts[1])));
                finish();
            }
        });
    }
}
