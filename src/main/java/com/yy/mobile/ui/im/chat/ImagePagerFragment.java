package com.yy.mobile.ui.im.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen pager over pictures (chat images, moment images), opened at a given picture; the
 * listener hears which picture shows and when the first or the last one is passed.
 */
public class ImagePagerFragment extends Fragment {

    public static final String PARAMS_URLS = "params_urls";
    public static final String PARAMS_CUR_POS = "params_cur_pos";

    public interface OnImageChangeListener {
        void onImageChange(int curIndex, int total, String url);

        void onPrevRequest();

        void onNextRequest();
    }

    private final ArrayList<String> urls = new ArrayList<>();
    private int currentPos;
    private ViewPager viewPager;
    private ImageDetailFragment.OnImageClickListener imageClickListener;
    private OnImageChangeListener imageChangeListener;

    public static ImagePagerFragment newInstance(ArrayList<String> imageUrls, int currentPos) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(PARAMS_URLS, imageUrls);
        args.putInt(PARAMS_CUR_POS, currentPos);
        fragment.setArguments(args);
        return fragment;
    }

    public void setImageClickListener(ImageDetailFragment.OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setOnImageChangeListener(OnImageChangeListener listener) {
        this.imageChangeListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null && urls.isEmpty()) {
            ArrayList<String> list = state.getStringArrayList(PARAMS_URLS);
            if (list != null) {
                urls.addAll(list);
            }
            currentPos = state.getInt(PARAMS_CUR_POS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ImageDetailFragment fragment = ImageDetailFragment.newInstance(urls.get(position));
                fragment.setImageClickListener(imageClickListener);
                return fragment;
            }

            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int lastState;

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                notifyImageChange();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag that ends where it began at either end asks for more pictures there.
                if (lastState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE
                        && imageChangeListener != null) {
                    if (currentPos == 0) {
                        imageChangeListener.onPrevRequest();
                    } else if (currentPos == urls.size() - 1) {
                        imageChangeListener.onNextRequest();
                    }
                }
                lastState = state;
            }
        });
        viewPager.setCurrentItem(currentPos, false);
        notifyImageChange();
        return viewPager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(PARAMS_URLS, urls);
        outState.putInt(PARAMS_CUR_POS, currentPos);
    }

    /** Appends pictures behind the ones shown. */
    public void addToViewPager(List<String> more) {
        urls.addAll(more);
        if (viewPager != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            notifyImageChange();
        }
    }

    private void notifyImageChange() {
        if (imageChangeListener != null && currentPos >= 0 && currentPos < urls.size()) {
            imageChangeListener.onImageChange(currentPos, urls.size(), urls.get(currentPos));
        }
    }
}
