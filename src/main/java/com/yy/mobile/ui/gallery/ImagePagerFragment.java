/*
 * Pages through a list of image URLs passed in the arguments, starting from a saved or given
 * position. onCreateView reads the arguments, installs the page listener and only then creates the
 * adapter and selects the first page. Each selection reports a statistic event, tells
 * ImagePagerListener the position, total and URL, and near either end posts a request for more
 * images. The owner adds the new URLs through addToViewPager or addToFrontViewPager, which keep
 * imageUrls and the adapter in step.
 */
package com.yy.mobile.ui.gallery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseFragment {
    @SuppressWarnings("unused")
    private static final String PARAMS_DESCRIPTION_KEY = "params_dec";
    /**
     * Argument keys for the URL list and the starting page; STATE_POSITION_KEY keeps the current
     * page when the fragment is recreated.
     */
    public static final String PARAMS_URLS = "params_urls";
    public static final String PARAMS_CUR_POS = "params_cur_pos";
    private static final String STATE_POSITION_KEY = "state_position";

    private int initialPosition;
    private ImagePagerListener imageChangeListener;
    private GalleryImageDetailFragment.ImageClickListener imageClickListener;
    private List<String> imageUrls = new ArrayList<String>();
    private ImagePagerAdapter pagerAdapter;

    FixedTouchViewPager viewPager;

    public static ImagePagerFragment newInstance(ArrayList<String> imageUrls, int currentPos) {
        final ImagePagerFragment f = new ImagePagerFragment();
        final Bundle args = new Bundle();
        args.putStringArrayList(PARAMS_URLS, imageUrls);
        args.putInt(PARAMS_CUR_POS, currentPos);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gq, container, false);

        viewPager = (FixedTouchViewPager) v.findViewById(R.id.pw);
        // A saved position takes priority over the argument, so a recreated fragment reopens on
        // the last page shown.
        if (savedInstanceState != null) {
            initialPosition = savedInstanceState.getInt(STATE_POSITION_KEY);
        } else {
            initialPosition = getArguments().getInt(PARAMS_CUR_POS);
        }
        ArrayList<String> bundleUrl = getArguments().getStringArrayList(PARAMS_URLS);
        // Missing URLs become an empty list rather than null, so later addAll calls work.
        if (bundleUrl == null) {
            imageUrls = new ArrayList<String>();
        } else {
            imageUrls = bundleUrl;
        }
        initReult();
        setupAdapter(imageUrls);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            // Read back in onCreateView.
            outState.putInt(STATE_POSITION_KEY, viewPager.getCurrentItem());
        }
    }

    private void setupAdapter(List<String> list) {
        // The click listener is read only once here, so setImageClickListener must be called
        // before onCreateView.
        pagerAdapter = new ImagePagerAdapter(getChildFragmentManager(), list, imageClickListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPosition);
        // Selecting page 0 on a fresh pager does not change the page, so onPageSelected does not
        // fire; the statistic and the first image change are sent here instead.
        if (initialPosition == 0) {
            ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0015");
            notifyFirstImage();
        }
    }

    public void addToViewPager(List<String> urls) {
        // The fragment's list and the adapter change together, so a position from onPageSelected
        // points to the same URL in both.
        imageUrls.addAll(urls);
        pagerAdapter.addItems(urls);
    }

    public void addToFrontViewPager(List<String> urls) {
        int inserCount = urls.size();
        // Prepended URLs shift every existing position up by urls.size().
        imageUrls.addAll(0, urls);
        pagerAdapter.insertItems(0, urls);
    }

    private void notifyFirstImage() {
        // Nothing is sent for an empty list.
        if (imageChangeListener != null && !imageUrls.isEmpty()) {
            imageChangeListener.onImageChange(0, getAdapterCount(), imageUrls.get(0));
        }
    }

    public void setOnImageChangeListener(ImagePagerListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }

    public void setCurrentPosition(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setCurrentImage(String iamgeUrl) {
        // indexOf compares with equals and returns the first match, or -1 when the URL is absent.
        viewPager.setCurrentItem(imageUrls.indexOf(iamgeUrl));
    }

    public interface ImagePagerListener {
        public void onImageChange(int postion, int total, String imageUrl);

        public void onNextRequest();

        public void onPrevRequest();
    }

    public void initReult() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Logger2.debug(this, "zs ---onPageSelected  CoreFactory arg0 " + position);
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0015");
                if (imageChangeListener != null) {
                    // imageUrls.get(position) depends on imageUrls staying the same length as the
                    // adapter.
                    imageChangeListener.onImageChange(position, getAdapterCount(), imageUrls.get(position));
                }

                if (shouldRequestNext(position)) {
                    // Posting delays the request until this selection callback has returned.
                    viewPager.post(new Runnable() {

                        @Override
                        public void run() {
                            if (imageChangeListener != null) {
                                imageChangeListener.onNextRequest();
                            }
                        }
                    });
                }

                if (shouldRequestPrev(position)) {
                    viewPager.post(new Runnable() {

                        @Override
                        public void run() {
                            if (imageChangeListener != null) {
                                imageChangeListener.onPrevRequest();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private boolean shouldRequestNext(int pos) {
        // With more than two pages, reaching the second-to-last page asks for more; for example,
        // 10 pages trigger at position 8.
        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 2) {
            return false;
        }
        return pos == viewPager.getAdapter().getCount() - 2;
    }

    private boolean shouldRequestPrev(int pos) {
        if (viewPager.getAdapter() == null) {
            return false;
        }
        // With more than two pages this fires at position 2. With one or two pages every selection
        // asks for earlier images, and with no pages it never does.
        if (viewPager.getAdapter().getCount() > 2) {
            return pos == 2;
        } else if (viewPager.getAdapter().getCount() == 2 || viewPager.getAdapter().getCount() == 1) {
            return true;
        }
        return false;
    }

    private int getAdapterCount() {
        // Returns 0 when no adapter is set.
        return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    public void setImageClickListener(GalleryImageDetailFragment.ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

}
