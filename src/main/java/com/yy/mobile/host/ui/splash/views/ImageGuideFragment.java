/*
 * Runs a swipeable guide of one page per drawable in guideImageResIds, left by tapping the last
 * page. onCreateView inflates the layout, builds the pages, starts a background decode per page,
 * and fills indicatorViews, then tells StartupManager the guide was shown. Tapping any page but
 * the last scrolls to the next one. The last page gets the listener from setLastPageClickListener,
 * whether that call came before or after the pages were built. Page changes swap the indicator
 * images, and a FixedSpeedScroller is placed into the pager by reflection.
 */
package com.yy.mobile.host.ui.splash.views;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.meplus.R;
import com.yy.mobile.host.StartupManager;
import com.yy.mobile.host.ui.splash.utils.FixedSpeedScroller;
import com.yy.mobile.image.ImageSpec;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.channel.noble.NoScrollViewPager;
import com.yy.mobile.util.log.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ImageGuideFragment extends Fragment {
    public static ImageGuideFragment newInstance() {
        return new ImageGuideFragment();
    }

    private View rootView;
    private NoScrollViewPager viewPager;
    private SplashViewPagerAdapter adapter;

    /**
     * Filled in page order, so index i must be the indicator for page i; onPageSelected looks
     * entries up by pager position.
     */
    private List<ImageView> indicatorViews = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    private LayoutInflater inflater;
    private final String logTag = "ImageGuideFragment";
    /**
     * Holds a listener given before the pages exist; setupPages attaches it to the last page once
     * that page is built.
     */
    private View.OnClickListener pageClickListener;//页面的点击事件
    /**
     * Null until setupPages builds the final page, which is how setLastPageClickListener decides
     * whether to attach now or defer.
     */
    private View lastPageView;
    /**
     * Milliseconds, passed to FixedSpeedScroller when it replaces the pager's own scroller.
     */
    private static final int scrollDuration = 1500;
    private FixedSpeedScroller scroller;

    private Integer[] guideImageResIds = {R.drawable.gj, R.drawable.gk, R.drawable.gl, R.drawable.gm};//指导页图资源
    /**
     * Recomputed in onCreateView; always equals the number of guide drawables, four here.
     */
    private int pageCount = guideImageResIds.length;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.av, null, true);
        pageCount = guideImageResIds.length;
        initViewPager(inflater);
        StartupManager.onGuideShown();
        return rootView;
    }

    /**
     * After onCreateView the listener is attached directly and pageClickListener is left
     * unchanged; before it, the listener is stored and picked up by setupPages.
     */
    public void setLastPageClickListener(View.OnClickListener onClickListener) {
        if (lastPageView != null) {
            lastPageView.setOnClickListener(onClickListener);
        } else {
            pageClickListener = onClickListener;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the references held by the fragment; afterwards the lists and the id array are
        // null, so initViewPager must not run again on this instance.
        if (adapter != null) {
            adapter = null;
        }

        if (guideImageResIds != null) {
            guideImageResIds = null;
        }

        if (indicatorViews != null) {
            indicatorViews.clear();
            indicatorViews = null;
        }

        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
    }

    private void initViewPager(LayoutInflater inflater) {
        this.inflater = inflater;
        viewPager = (NoScrollViewPager)rootView.findViewById(R.id.gc);
        // Clearing first keeps a recreated view from appending a second set of pages and
        // indicators to lists that survive onDestroyView.
        pageViews.clear();
        indicatorViews.clear();

        // setupPages needs viewPager found above; indicatorViews only has to be filled before the
        // first onPageSelected, which a later scroll or tap triggers.
        setupPages();
        initIndicators();
    }

    private void initIndicators() {
        // Exactly four indicators are wired, matching the four drawables; changing the page count
        // means changing this list too, or onPageSelected would index past its end.
        ImageView indicatorImage1 = (ImageView)rootView.findViewById(R.id.gd);
        ImageView indicatorImage2 = (ImageView)rootView.findViewById(R.id.ge);
        ImageView indicatorImage3 = (ImageView)rootView.findViewById(R.id.gf);
        ImageView indicatorImage4 = (ImageView)rootView.findViewById(R.id.gg);
        indicatorViews.add(indicatorImage1);
        indicatorViews.add(indicatorImage2);
        indicatorViews.add(indicatorImage3);
        indicatorViews.add(indicatorImage4);

    }

    /**
     * 从左到右
     */
    private void setupPages() {
        // With the limit equal to the page count every page stays attached, so pages are not torn
        // down and each background is decoded only once.
        viewPager.setOffscreenPageLimit(pageCount);

        for (int i = 0; i < guideImageResIds.length; ++i) {
            // Each page is a separate inflation of the same layout, so each holds its own image
            // view for its own drawable.
            View pageView = inflater.inflate(R.layout.aw, null);
            RecycleImageView image1 = (RecycleImageView)pageView.findViewById(R.id.gj);
            this.loadBackground(guideImageResIds[i], image1);
            // Copied to a final local so the click listener below captures this iteration's index
            // rather than the changing loop variable.
            final int pageIndex = i;

            if (i == guideImageResIds.length - 1) {
                lastPageView = pageView;
                if (pageClickListener != null) {
                    lastPageView.setOnClickListener(pageClickListener);
                }
            } else {
                // Example: a tap on page 0 smooth-scrolls to page 1, a tap on page 2 to page 3;
                // the last page never gets this listener.
                pageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(pageIndex + 1, true);//滑动到下一页
                    }
                });
            }

            pageViews.add(pageView);
        }

        try {//set viewPager scroller
            // ViewPager keeps its Scroller in the private field mScroller, and replacing it is how
            // the fixed duration takes effect; if reflection fails the error is only logged and
            // the pager keeps its default scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new FixedSpeedScroller(viewPager.getContext(), scrollDuration);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            Logger2.error("TAG", "initFirstUse set scroller duration fail:" + e);
        }

        adapter = new SplashViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // Runs for every touch that reaches the pager, before the pager handles it, so a user drag
        // always sets the flag on the replaced scroller.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scroller.setUseGivenDuration(true);

                return false;//数据将继续向下传给接下来的控件处理
            }
        });

        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(logTag, "alex viewPage click CurrentItem = " + viewPager.getCurrentItem() +
                                ", count = " + viewPager.getAdapter().getCount());
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Index of the indicator currently marked; starts at 0 because the pager opens on the
            // first page.
            private int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: moving from page 1 to page 2 gives indicator 1 the gg drawable and
                // indicator 2 the gh drawable, then records 2 for the next change.
                ImageView oldImage = indicatorViews.get(currentPosition);
                ImageView currentImage = indicatorViews.get(position);
                ImageLoader.displayCachedById(R.drawable.gg, oldImage, ImageSpec.getRgb565ThirdScreen());//改新开始的页面指示
                ImageLoader.displayCachedById(R.drawable.gh, currentImage, ImageSpec.getRgb565ThirdScreen());

                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 加载背景
     */
    public void loadBackground(final int resId, final RecycleImageView imageView) {
        // Decodes the drawable with a full-screen RGB565 spec on a background thread, then sets it
        // as the view's background in onPostExecute on the main thread; setupPages starts one such
        // task per page.
        new AsyncTask<Void, Void, BitmapDrawable>() {
            @Override
            protected BitmapDrawable doInBackground(Void... params) {
                if (!Logger2.isDebugDisabled()) {
                    Logger2.debug(logTag, "doInBackground loading big Splash Background Image,rid=%d", resId);
                }
                return ImageLoader.getCachedDrawable(resId, ImageSpec.getRgb565FullScreen());
            }

            @Override
            protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                applyBackground(bitmapDrawable);
            }

            protected void applyBackground(BitmapDrawable background) {
                imageView.setBackgroundDrawable(background);
                if (!Logger2.isDebugDisabled()) {
                    Logger2.debug(logTag, "end loading big Splash Background Image,rid=%d", resId);
                }
            }
        }.execute();
    }

    /**
     * Serves the prebuilt page views in list order: instantiateItem adds the view for a position
     * to the pager and returns that same view as the page key, which is why isViewFromObject
     * compares by identity.
     */
    private class SplashViewPagerAdapter extends PagerAdapter {
        private List<View> views;

        public SplashViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager)container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
