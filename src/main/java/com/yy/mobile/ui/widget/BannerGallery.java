/*
 * Builds a banner view that pairs a SimpleImageGallery with a RadioGroup of dot indicators; every
 * constructor inflates the same layout. setData replaces the banners, builds one dot per item and
 * checks the first. appendData adds items and rebuilds the dots from everything the gallery holds.
 * When the gallery selects a position, the matching dot is checked, wrapped by modulo so that
 * positions past the end still map to a dot. Item clicks and auto-scroll start and stop are passed
 * straight to the gallery.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.yy.meplus.R;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.live.gson.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class BannerGallery extends RelativeLayout {
    private SimpleImageGallery gallery;
    private RadioGroup radioGroup;
    /**
     * Local copy of the last data given, compared in setData so that an identical list is skipped.
     */
    private List<BannerInfo> bannerList = new ArrayList<>();

    public BannerGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BannerGallery(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    public BannerGallery(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jk, this, true);
        gallery = (SimpleImageGallery) findViewById(R.id.akd);
        radioGroup = (RadioGroup) findViewById(R.id.ake);
        gallery.setOnItemSelectedListener(itemSelectedListener);
    }

    public void setData(List<BannerInfo> list) {
        // A list equal to the current one (same items in the same order) is ignored, so repeated
        // calls with unchanged data do not reset the selection to the first dot; null is ignored
        // too.
        if(bannerList.equals(list) || list == null)
            return;
        bannerList.clear();
        bannerList.addAll(list);
        gallery.setData(list);
        addIndicators(list);
        if (radioGroup.getChildCount() > 0) {
            radioGroup.check(radioGroup.getChildAt(0).getId());
        }
    }

    public void appendData(List<BannerInfo> list) {
        if(list == null)
            return;
        bannerList.addAll(list);
        gallery.addData(list);
        // Dots are rebuilt from the gallery's full data rather than the appended list, so their
        // count matches every item shown.
        addIndicators(gallery.getData());
    }

    private void addIndicators(List list){
        // Old dots are removed first, so repeated calls do not pile up indicators.
        radioGroup.removeAllViews();
        for(int i = 0; i < list.size();i++){
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setPadding(5,5,5,5);
            // Each dot gets a distinct id (0x1234 plus its index) so that RadioGroup.check can
            // target it.
            radioButton.setId(0x1234 + i);
            radioButton.setButtonDrawable(getContext().getResources().getDrawable(R.drawable.i6));
            radioGroup.addView(radioButton,createIndicatorParams());
        }
    }

    private RadioGroup.LayoutParams createIndicatorParams(){
        // Each dot is sized to this drawable's decoded width and height, and the bitmap is decoded
        // again for every dot.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.a4y);
        return new RadioGroup.LayoutParams(bitmap.getWidth(),bitmap.getHeight());
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The emptiness check keeps the modulo below from dividing by a zero size.
            if(!StringUtils.isEmpty(gallery.getData())) {
                // With 4 banners, position 6 becomes 6 % 4 = 2 and checks the third dot; this
                // relies on the dot count equalling the data size.
                radioGroup.check(radioGroup.getChildAt(position % gallery.getData().size()).getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        gallery.setOnItemClickListener(listener);
    }

    public void startAutoPlay(){
        gallery.startAutoScroll();
    }

    public void stopAutoPlay(){
        gallery.stopAutoScroll();
    }
}
