/*
 * Opens a photo browser. onCreate sets the layout, then initViews builds a JSON array of 100
 * entries, each an object whose "pUrl" comes from getPhotoUrl, and hands that array to a
 * PhotoPagerAdapter set on the ViewPager. The caption is set once, in white, to the first photo's
 * label, and the page-change listener does nothing in any of its callbacks. The download and share
 * buttons each show only a short toast naming the button.
 */
package com.yy.mobile.ui.profile.photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Photo browse Activity. The View pager Adapter is developed on {@link PhotoPagerAdapter}
 * 
 */
public class PhotoPagerActivity extends Activity {
    private static final String TAG = "PhotoPagerActivity";
    /**
     * Number of pager entries built; they cycle through the five URLs of getPhotoUrl, so 100
     * entries show each image 20 times.
     */
    private static final int PHOTO_COUNT = 100;
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private JSONArray photoArray;

    public PhotoPagerActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.lp);
        initViews();
    }

    private void initViews() {
        photoArray = new JSONArray();
        for (int i = 0; i < PHOTO_COUNT; i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("pUrl", getPhotoUrl(i));
                photoArray.put(object);
            } catch (Throwable e) {
                Logger2.error(TAG, e);
            }
        }

        TextView tvPhotoInfo = (TextView) findViewById(R.id.asa);
        tvPhotoInfo.setText("照片 1");
        tvPhotoInfo.setTextColor(Color.WHITE);
        viewPager = (ViewPager) findViewById(R.id.as_);
        // The adapter is given the array only after the loop has filled it, so the pager starts
        // with all entries already in place.
        adapter = new PhotoPagerAdapter(this, photoArray);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        Button btnDowanload = (Button) findViewById(R.id.asb);
        btnDowanload.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Toast.makeText(PhotoPagerActivity.this, "DowanloadButton clicked!",
                        Toast.LENGTH_SHORT).show();

            }
        });

        Button btnShare = (Button) findViewById(R.id.asc);
        btnShare.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Toast.makeText(PhotoPagerActivity.this, "ShareButton clicked!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The table is built again on each call, so each of the 100 calls from initViews allocates a
     * new five-element array.
     */
    private String getPhotoUrl(int position) {
        String[] urlArray = new String[] {
                "http://photos.cdn.example/group10/M00/04/61/3oZCbE_j5V8AAAAAAAA2YXSJ2_U084_min.jpg",
                "http://photos.cdn.example/group16/M00/14/AA/d7wtWVGtocYAAAAAAAApmTIQ8gI236.jpg",
                "http://photos.cdn.example/group16/M00/69/B8/d7wtWVH6nAwAAAAAAAA4ZiPtY-s448.jpg",
                "http://photos.cdn.example/group16/M00/69/B8/d7wtWVH6m-4AAAAAAAA6wUZCo_4708.jpg",
                "http://photos.cdn.example/group16/M00/5F/46/d7wtWVHxgWsAAAAAAABKWz7b03g530.jpg" };
        // Wraps the position onto the five URLs. For example, position 7 gives 7 % 5 = 2, the
        // third URL, and position 5 gives index 0 again.
        int index = position % urlArray.length;
        return urlArray[index];
    }
}
