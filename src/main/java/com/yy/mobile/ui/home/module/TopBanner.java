/*
 * Top banner made of a gallery of BannerItem pages, a row of radio-button dots, an action button
 * and a description line. setBanners copies the list, passes it to the gallery and rebuilds one
 * dot per item. Each selection the gallery reports reaches itemSelectedListener, which maps the
 * position onto the list with a modulo, checks the matching dot, sets up the action button for
 * that item according to bannerType and reports an exposure. All listener calls share bannerType,
 * bannerId and the nav params, and setNavParams must run before the first selection because the
 * exposure key reads navInfo.biz.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.home.HomeStatistics;
import com.yy.mobile.ui.utils.rest.RestApiRouter;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.adposmintor.AdStatReporter;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.live.livedata.BannerItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.mobilelive.LiveGiftCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部Banner
 */
public class TopBanner extends RelativeLayout {

    /**
     * This view's own copy of the last accepted list. setBanners compares it to skip identical
     * updates, and the listener reads it by position.
     */
    private List<BannerItem> bannerItems = new ArrayList<>();
    private LiveNavInfo navInfo;
    private SubNavInfo navSource;
    TextView actionButton;
    RadioGroup indicatorGroup;
    TextView descText;
    TopBannerGallery gallery;
    /**
     * Interval passed to the gallery in initViews.
     */
    private static final int FLIP_INTERVAL = 3000;
    /**
     * Set by setBanners. In the listener, 1001 and 1006 choose the two action-button behaviours,
     * and any other value leaves the button untouched.
     */
    int bannerType;
    private int bannerId;

    public TopBanner(Context context) {
        super(context);
        initViews();
    }

    public TopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates into this layout with attach set to true, so the findViewById calls on this find
     * the children. Every constructor calls it.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.h3, this, true);
        gallery = this.findViewById(R.id.a_u);
        actionButton = this.findViewById(R.id.a_x);
        indicatorGroup = this.findViewById(R.id.a_v);
        descText = this.findViewById(R.id.a_w);
        gallery.setFlipInterval(FLIP_INTERVAL);
        gallery.setOnItemSelectedListener(itemSelectedListener);
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
            // Stops when the gallery holds no data.
            if (StringUtils.isEmpty(gallery.getData())) {
                return;
            }
            // The position is reduced modulo the list size: with 3 items, position 7 selects item
            // 1, checks dot 1 and reports realPos 2.
            final BannerItem bannerItem = bannerItems.get(position % bannerItems.size());
            indicatorGroup.check(indicatorGroup.getChildAt(position % gallery.getData().size()).getId());
            final int realPos = (position % bannerItems.size()) + 1;
            // For 1001, type 1 opens a mobile live room, types 4 and 8 open a channel, and any
            // other type only reports the click. The core is looked up and null-checked on every
            // click.
            if (bannerType == 1001) {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerItem.type == 1) {
                            if (CoreManager2.getCore(LiveGiftCore.class) != null) {
                                CoreManager2.getCore(LiveGiftCore.class).getLiveNavigator().openMobileLive(getContext(), bannerItem.sid, bannerItem.ssid, bannerItem.uid, "homePage", String.valueOf(bannerItem.tpl), bannerItem.thumb, 0, null);
                            }
                        } else if (bannerItem.type == 4 || bannerItem.type == 8) {
                            if (CoreManager2.getCore(LiveGiftCore.class) != null) {
                                CoreManager2.getCore(LiveGiftCore.class).getLiveNavigator().openChannel(getContext(), bannerItem.sid, bannerItem.ssid, "homePage", String.valueOf(bannerItem.tpl), null);
                            }
                        }
                        HomeStatistics.reportClick(navInfo, navSource, 1001, bannerId, String.valueOf(bannerItem.id), realPos, bannerItem.sid, bannerItem.uid, "", "");
                    }
                });
            } else {
                // For 1006, dataType 1 and 2 choose two button styles and any other value hides
                // the button.
                if (bannerType == 1006) {
                    if (bannerItem.dataType == 1) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText(getResources().getString(R.string.tl));
                        actionButton.setTextColor(getResources().getColor(R.color.o_));
                        actionButton.setBackgroundResource(R.drawable.le);
                    } else if (bannerItem.dataType == 2) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText(getResources().getString(R.string.tp));
                        actionButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.white));
                        actionButton.setBackgroundResource(R.drawable.lf);
                    } else {
                        actionButton.setVisibility(View.GONE);
                    }
                    // The click listener is set only when a url exists and is cleared otherwise,
                    // so a tap never follows the url of an earlier banner.
                    if (!StringUtils.isNullOrEmpty(bannerItem.url)) {
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RestApiRouter.getInstance().route((Activity) getContext(), bannerItem.url, true);
                                HomeStatistics.reportClick(navInfo, navSource, 1006, bannerId, String.valueOf(bannerItem.id), realPos, bannerItem.sid, bannerItem.uid, "", "");
                            }
                        });
                    } else {
                        actionButton.setOnClickListener(null);
                    }
                    // Text colour changes only when text is present. A dataColor that fails to
                    // parse falls back to opaque white and is logged.
                    if (StringUtils.isNullOrEmpty(bannerItem.dataText)) {
                        descText.setText(" ");
                    } else {
                        descText.setText(bannerItem.dataText);
                        try {
                            descText.setTextColor(Color.parseColor(bannerItem.dataColor));
                        } catch (Exception e) {
                            descText.setTextColor(Color.parseColor("#FFFFFFFF"));
                            Logger2.error(this, "topbanner parse color error");
                        }
                    }
                }
            }
            // Runs on every selection, including repeat visits to the same banner. The key is biz,
            // bannerId and item id joined with underscores.
            ServiceLocator.getCore(AdStatReporter.class).reportExposure("Banner",
                    navInfo.biz + "_" + bannerId + "_" + bannerItem.id,true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Ignores null and any list equal to the current one by List.equals, so refreshing with the
     * same data does not reset the gallery or the dots. Otherwise it copies the items, shows the
     * dots only for two or more items, passes the list to the gallery and checks the first dot.
     */
    public void setBanners(List<BannerItem> items, int type) {
        if (!bannerItems.equals(items) && items != null) {
            bannerItems.clear();
            bannerItems.addAll(items);
            if (indicatorGroup != null) {
                if (bannerItems.size() <= 1) {
                    indicatorGroup.setVisibility(View.GONE);
                } else {
                    indicatorGroup.setVisibility(View.VISIBLE);
                }
            }
            gallery.setBanners(items, type);
            bannerType = type;
            buildIndicators(items);
            if (indicatorGroup.getChildCount() > 0) {
                indicatorGroup.check(indicatorGroup.getChildAt(0).getId());
            }
        }
    }

    /**
     * Removes the old dots first, then adds one RadioButton per item with id i + 4660, so each dot
     * has its own id and the listener can check it by index.
     */
    private void buildIndicators(List<BannerItem> items) {
        indicatorGroup.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            RadioButton indicator = new RadioButton(getContext());
            indicator.setId(i + 4660);
            indicator.setButtonDrawable(getContext().getResources().getDrawable(R.drawable.ld));
            indicatorGroup.addView(indicator, createIndicatorParams());
        }
        indicatorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < bannerItems.size(); i++) {
                    RadioButton button = (RadioButton) group.getChildAt(i);
                }
            }
        });

    }

    /**
     * 创建指示器参数
     */
    private RadioGroup.LayoutParams createIndicatorParams() {
        // getDimension returns pixels, so a dimension of 8 px gives dots 20 px wide and 8 px high.
        int size = (int) getResources().getDimension(R.dimen.h6);
        return new RadioGroup.LayoutParams(size + 12, size);
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gallery.setOnItemClickListener(listener);
    }


    /**
     * 开始自动轮播
     */
    public void startAutoFlip() {
        // Auto-scroll starts only with more than one item, so a single banner stays still.
        // stopAutoFlip stops it in every case.
        if (bannerItems.size() > 1) {
            gallery.startAutoScroll();
        }

    }

    /**
     * 停止自动轮播
     */
    public void stopAutoFlip() {
        gallery.stopAutoScroll();
    }


    /**
     * Used in click reports and exposure keys, so it should be set before banners are shown.
     */
    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setNavParams(LiveNavInfo info, SubNavInfo source) {
        this.navInfo = info;
        this.navSource = source;
    }

}
