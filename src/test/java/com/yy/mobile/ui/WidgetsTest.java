package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.widget.ImTouchVoiceButton;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.tagview.OnTagClickListener;
import com.yy.mobile.ui.widget.tagview.Tag;
import com.yy.mobile.ui.widget.tagview.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The shared widgets: the title bar's title and back button, tags that answer taps. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void titleBarShowsTitleAndBackAndTagViewReportsTappedTag() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.jx, null);
        activity.setContentView(page);
        final List<String> taps = new ArrayList<>();
        SimpleTitleBar titleBar = (SimpleTitleBar) page.findViewById(R.id.ii);
        titleBar.setTitlte("性别");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("back");
            }
        });
        assertEquals("性别", titleBar.getCenterTitleTextView().getText().toString());
        ((View) titleBar.findViewById(R.id.simple_title_left).getParent()).performClick();

        TagView tags = new TagView(activity, null, 0);
        activity.setContentView(tags);
        tags.addTag(new Tag("热门"));
        tags.addTag(new Tag("新人"));
        tags.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                taps.add(tag.text + position);
            }
        });
        ShadowLooper.idleMainLooper();
        View second = findText(tags, "新人");
        second.performClick();
        assertEquals("[back, 新人1]", taps.toString());
    }

    @Test
    public void voiceButtonIgnoresMovesAfterForcedStop() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImTouchVoiceButton button = new ImTouchVoiceButton(activity);
        final List<String> calls = new ArrayList<>();
        button.setListener(new ImTouchVoiceButton.VoiceTouchListener() {
            public void onStartRecord() { calls.add("start"); }
            public void onStopRecord(boolean keep) { calls.add("stop " + keep); }
            public void onMoveOut() { calls.add("out"); }
            public void onMoveIn() { calls.add("in"); }
        });
        button.layout(0, 0, 100, 50);
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 25, 0));
        button.forceStop();
        button.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 200, 0));
        assertEquals("[start, stop true]", calls.toString());
    }

    /** A tab strip below a title bar (the record screen's layout) draws its bar inside itself, in its colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabStripBelowTitleBarDrawsItsBar() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.ci, null);
        activity.setContentView(page);
        ViewPager pager = (ViewPager) page.findViewById(R.id.p_);
        pager.setAdapter(twoPages("频道"));
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) page.findViewById(R.id.p9);
        strip.setIndicatorColor(Color.RED);
        strip.setViewPager(pager);
        ShadowLooper.idleMainLooper();
        assertRedPixels(strip);
    }

    /** The discover tab's strip draws its indicator in the indicator colour set on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void slidingTabStripsDrawTheIndicatorInItsColour() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.f0, null);
        activity.setContentView(page);
        ViewPager pager = (ViewPager) page.findViewById(R.id.a33);
        pager.setAdapter(twoPages("发现"));
        PagerSlidingTabStrips strip = (PagerSlidingTabStrips) page.findViewById(R.id.a35);
        strip.setIndicatorColor(Color.RED);
        strip.setViewPager(pager);
        ShadowLooper.idleMainLooper();
        assertRedPixels(strip);
    }

    /** Two empty pages titled by the given word and their number. */
    private static PagerAdapter twoPages(final String title) {
        return new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public CharSequence getPageTitle(int position) { return title + position; }
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }
        };
    }

    private static void assertRedPixels(View strip) {
        Bitmap bitmap = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(bitmap));
        int red = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                red += bitmap.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        assertTrue("red pixels: " + red, red > 0);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
