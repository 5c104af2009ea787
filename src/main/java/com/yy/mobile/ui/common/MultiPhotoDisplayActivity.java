package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos a web page previews, one page each, swiped through; extra "img_json_str" is the page's
 * {"images": ["url", ...], "index": first page shown}. A tap closes the screen.
 */
public class MultiPhotoDisplayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> urls = new ArrayList<String>();
        int index = 0;
        try {
            JSONObject json = new JSONObject(getIntent().getStringExtra("img_json_str"));
            JSONArray images = json.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                urls.add(images.getString(i));
            }
            index = json.optInt("index");
        } catch (Exception e) {
            Logger2.error(this, "bad photo list: " + getIntent().getStringExtra("img_json_str"));
        }
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(MultiPhotoDisplayActivity.this).load(urls.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(index);
        setContentView(pager);
    }
}
