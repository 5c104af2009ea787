/*
 * A horizontally scrolling tab strip kept in step with a ViewPager. setViewPager registers the
 * private listener and calls populateTabs, which builds one tab per adapter page inside a single
 * horizontal LinearLayout. Pager scroll events update selectedPosition and positionOffset and
 * scroll the strip toward the active tab. They also trigger onDraw, which slides a rounded
 * indicator bar between the current and next tab. Tabs are text, icons, caller-supplied views, or
 * two stacked text layers cross-faded by alpha. setViewPager must run before populateTabs, tab
 * clicks, setTabText or setTabTextAt, since those read pager.
 */
package com.yy.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.BadgeView;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TextMeasurer;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Called on every tab click, before the pager switches page, with the pager's current item and
     * the clicked position.
     */
    public interface OnTabSelectListener {
        void onTabSelected(int lastPosition, int currentPosition);
    }

    /**
     * Fires only when the clicked tab is already the pager's current item, so it reports a re-tap.
     */
    public interface OnTabClickCallBack {
        void onTabClick(final int position);
    }

    public void setOnClickCallBack(OnTabClickCallBack onTabClickCallback){
        tabClickCallback = onTabClickCallback;
    }

    /**
     * This key and the next one index each tabViews map and pick out the unselected and selected
     * text layers of a fade tab.
     */
    private final String normalStateTag = "normal";
    private final String selectedStateTag = "selected";
    protected OnTabSelectListener tabClickListener;
    protected OnTabClickCallBack tabClickCallback;
    /**
     * This is the tab the indicator is drawn under. It is set by clicks, by each onPageScrolled
     * (the left page of the visible pair), by the first layout after populateTabs, and by restored
     * state. onDraw resets it to 0 when no child exists at it.
     */
    protected int selectedPosition = 0;
    /**
     * This is subtracted from a tab's centre in scrollToTab. It starts as the screen width;
     * scrollToTab subtracts half of it, which centres the tab, unless adjustScrollOffset has set
     * it up to be subtracted whole.
     */
    private int scrollOffset;

    /**
     * Mirrors ViewPager.OnPageChangeListener, except that onPageSelected2 also receives the
     * previously selected page.
     */
    public interface OnPageChangeCallBack {
        public void onPageSelected2(int oldPosition, int curPosition);

        public void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels);

        public void onPageScrollStateChanged2(int state);
    }

    /**
     * Indices into this array are positional: the constructor reads index 0 as textSize and index
     * 1 as textColor, so the order must stay in step with those calls.
     */
    final private static int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    private Context context;
    private int indicatorColor = 0xFFFF8900;
    private int underlineColor = 0xFFFF8300;
    private int dividerColor = 0xFFFFFEFD;
    /**
     * Passed as the smooth flag to ViewPager.setCurrentItem when a tab is clicked.
     */
    protected boolean smoothScroll = false;
    /**
     * When true, addTab gives each tab weight 1 with MATCH_PARENT width, so the tabs share the
     * strip width equally.
     */
    private boolean shouldExpand;
    private boolean expandWrap;
    private boolean textAllCaps;
    /**
     * The dimension defaults from here down are in dp or sp. The constructor converts them to
     * pixels, so setters and XML attributes work in pixels.
     */
    private int indicatorHeight = 3;
    private int underlineHeight = 0;
    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 16;
    private int indicatorPadding = 5;
    private int lineStrokeWidth = 1;
    private int lineBottomPadding = 4;
    private float indicatorRadiusX = 2f;
    private float indicatorRadiusY = 2f;

    private int textSize = 16;
    private int pressTextSize = 16;
    private int textColor = 0xFF999999;
    private int pressTextColor = 0xFF1D1D1D;
    private Typeface tabTypeface;
    private int tabTypefaceStyle;
    private int lastScrollX;
    private int basePaddingLeft;

    /**
     * Read only in the constructor, where it centres the tabs inside the container.
     */
    private boolean centerMode;

    private int tabBackground = R.drawable.pst_background_tab;

    private Locale locale;

    public OnPageChangeCallBack pageChangeCallback;
    protected ViewPager pager;
    /**
     * This is the page last reported by onPageSelected or read at layout. It sets fade alphas and
     * is passed to onPageSelected2 as the old position.
     */
    private int currentSelected = 0;
    private final PageChangeListener pageChangeListener = new PageChangeListener();
    private LinearLayout tabsContainer;
    private TabDecorator tabDecorator;
    private TabTextUpdater tabTextUpdater;
    /**
     * Holds the adapter count from the last populateTabs. Loops and range checks use it rather
     * than the container's child count.
     */
    private int tabCount;
    /**
     * Fraction from 0 to 1 of the way from selectedPosition to the next page, taken from the
     * latest onPageScrolled. onDraw uses it to interpolate the indicator.
     */
    private float positionOffset = 0;

    private Paint linePaint;
    private Paint indicatorPaint;
    private RectF indicatorRect;
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    private LinearLayout.LayoutParams tabContentLayoutParams;
    /**
     * Holds one map per fade tab with its two text layers, inserted at the tab's position. Plain,
     * icon and provider tabs add nothing, so it stays empty unless fade tabs were built.
     */
    List<Map<String, View>> tabViews = new ArrayList<Map<String, View>>();
    /**
     * fadeEnabled drives alpha interpolation in onPageScrolled, refreshTabStyle and fade tab
     * creation. useFadeEffect drives onPageSelected and idle handling, and switches fadeEnabled on
     * once the pager settles.
     */
    private boolean fadeEnabled = false;
    private boolean useFadeEffect = false;
    /**
     * Set by adjustScrollOffset; from then on scrollToTab subtracts the whole scrollOffset instead
     * of half.
     */
    private boolean scrollOffsetOverridden = false;
    /**
     * Cleared by onPageSelected under useFadeEffect, so later scroll frames do not overwrite the
     * settled alphas. It is set again when the pager goes idle.
     */
    private boolean fadeUpdateEnabled = true;
    /**
     * Default length is a fixed 14sp converted to pixels for every index, for example 42px at a
     * 3.0 scaled density.
     */
    private IndicatorLengthFetcher indicatorLengthFetcher = new IndicatorLengthFetcher() {

        @Override
        public float getIndicatorLength(int i) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    getResources().getDisplayMetrics());
        }
    };

    /**
     * Measures the tab's label text with getTabBounds and falls back to 14sp when the reported
     * width is -1.
     */
    private IndicatorLengthFetcher indicatorWidthFetcher = new IndicatorLengthFetcher() {

        @Override
        public float getIndicatorLength(int i) {
            Rect tabBounds = getTabBounds(i);
            return tabBounds.width() == -1 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()) : tabBounds.width();
        }
    };

    /**
     * Direction of the current drag relative to scrollStartPosition; only the fade logic in
     * onPageScrolled reads it.
     */
    private enum State {
        IDLE,
        GOING_RIGHT,
        GOING_LEFT
    }

    private State scrollState;
    /**
     * The pager's current item when a drag started from IDLE; onPageScrolled compares the scrolled
     * position against it to pick the direction.
     */
    private int scrollStartPosition;
    private float zoomMax = 0.2f;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTabTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Converts the dp and sp defaults to pixels first, then applies XML values over them. The
     * generic textSize attribute seeds both textSize and pressTextSize, and the strip's own
     * styleable attributes are read afterwards, so they take precedence.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Fill-viewport lets the tab container span at least the strip's width, which expanded and
        // centred tabs depend on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the indicator is painted in onDraw, so drawing must
        // be enabled.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // With the default, scrollToTab subtracts half the screen width, so the selected tab's
        // centre lands mid-screen.
        scrollOffset = DeviceUtils.getScreenWidth(context);
        this.indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        this.underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        this.dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        this.tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        this.indicatorPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorPadding, dm);
        this.lineStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineStrokeWidth, dm);
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        this.pressTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pressTextSize, dm);
        this.lineBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineBottomPadding, dm);
        // The cast truncates the pixel radius, so 2dp at a 2.75 density gives 5 rather than 5.5.
        this.indicatorRadiusX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorRadiusX, dm);
        this.indicatorRadiusY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorRadiusY, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        textSize = a.getDimensionPixelSize(0, textSize);
        pressTextSize = a.getDimensionPixelSize(0, pressTextSize);

        textColor = a.getColor(1, textColor);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPaddingLeftRight);
        indicatorPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorPadding, indicatorPadding);
        tabBackground = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackground);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        expandWrap = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsExpandWrap, expandWrap);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        smoothScroll = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsSmoothScroll, smoothScroll);

        textSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTextSize, textSize);

        pressTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsPressTextSize, pressTextSize);

        lineBottomPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsLineBottomPadding, lineBottomPadding);

        // Defaults to false regardless of any earlier value of the field.
        centerMode = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsCenterMode, false);
        textColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsTextColor, textColor);
        pressTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsTextPressColor, pressTextColor);

        a.recycle();

        indicatorRect = new RectF();
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineStrokeWidth);

        // Captured once. onDraw adds it to the indicator's x, so later padding changes do not move
        // the indicator.
        basePaddingLeft = getPaddingLeft();

        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);

        tabContentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The field is always null at this point, so the configuration locale is used.
        // updateTabStyles needs it for upper-casing on older platforms.
        if (this.locale == null) {
            locale = getResources().getConfiguration().locale;
        }

        if (this.centerMode) {
            tabsContainer.setGravity(Gravity.CENTER);
        }

        // The container is the scroll view's only child; every tab lives inside it.
        addView(tabsContainer);
    }

    /**
     * Assigns the pager before checking its adapter, so the field is set even when the exception
     * is thrown. Registering the listener replaces the pager's single page-change listener;
     * callers should subscribe through the strip's setOnPageChangeListener instead.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        pager.setOnPageChangeListener(pageChangeListener);
        populateTabs();
    }

    public void setOnPageChangeListener(OnPageChangeCallBack listener) {
        this.pageChangeCallback = listener;
    }

    /** A pager's own page listener, told of the strip's page changes. */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // A null listener clears the callback. The wrapper forwards only curPosition to
        // onPageSelected and drops the old position.
        setOnPageChangeListener(listener == null ? null : new OnPageChangeCallBack() {
            @Override
            public void onPageSelected2(int oldPosition, int curPosition) {
                listener.onPageSelected(curPosition);
            }

            @Override
            public void onPageScrolled2(int position, float offset, int offsetPixels) {
                listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageScrollStateChanged2(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Clears the container and rebuilds every tab from the adapter. Text tabs call
     * getPageTitle(i).toString(), so adapters without a provider interface must return non-null
     * titles.
     */
    public void populateTabs() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            // An icon provider takes precedence when an adapter implements both provider
            // interfaces. Plain adapters get text tabs, faded where the strip uses the fade effect
            // (whose page changes restyle only faded tabs) or fading is on at this moment.
            if (pager.getAdapter() instanceof TabIconProvider) {
                addIconTab(i, ((TabIconProvider) pager.getAdapter()).getTabIconRes(i));
            } else if (pager.getAdapter() instanceof TabViewProvider) {
                addTab(i, ((TabViewProvider) pager.getAdapter()).getTabView(i));
            } else {
                if (fadeEnabled || useFadeEffect) {
                    addFadeTextTab(i, pager.getAdapter().getPageTitle(i).toString());
                } else {
                    addTextTab(i, pager.getAdapter().getPageTitle(i).toString());
                }
            }
        }

        // Tab lefts and widths are zero until layout. This one-shot listener therefore waits for
        // the next layout, removes itself, then copies the pager's current item into both
        // selection fields, scrolls to that tab and restyles. Each populateTabs call registers a
        // new one.
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Below API 16 only the older removal method name exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        selectedPosition = pager.getCurrentItem();
                        currentSelected = selectedPosition;
                        scrollToTab(selectedPosition, 0);
                        refreshTabStyle();
                    }
                }
        );

    }

    /**
     * Builds a bare centred single-line TextView; color and size are applied later by
     * updateTabStyles or onPageSelected.
     */
    private void addTextTab(final int position, String title) {

        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();

        addTab(position, textView);
    }

    /**
     * Builds two identical labels stacked in a FrameLayout: a normal one that is visible and a
     * bold, press-colored one that is transparent. Cross-fading their alphas gives the selected
     * look.
     */
    private void addFadeTextTab(final int position, String title) {
        final TextView normalTextView = new TextView(getContext());
        normalTextView.setText(title);
        normalTextView.setGravity(Gravity.CENTER);
        normalTextView.setSingleLine();
        normalTextView.setTextColor(textColor);

        final TextView selectedTextView = new TextView(getContext());
        selectedTextView.setText(title);
        selectedTextView.setGravity(Gravity.CENTER);
        selectedTextView.setSingleLine();
        selectedTextView.setTextColor(pressTextColor);
        selectedTextView.setTypeface(null, Typeface.BOLD);

        // Titles containing this literal get a left compound icon. Its bounds start at
        // iconTextGap, shifting the drawing right within its slot. Both icons take the normal
        // icon's intrinsic size, so the two layers line up.
        if (title.contains("喜欢")) {
            Drawable likeNormalIcon = getResources().getDrawable(R.drawable.icon_like_nor);
            Drawable likeSelectedIcon = getResources().getDrawable(R.drawable.icon_like_sel);

            final int iconTextGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()); // 文字和icon的距离
            likeNormalIcon.setBounds(iconTextGap, 0, likeNormalIcon.getIntrinsicWidth() +
                    iconTextGap, likeNormalIcon.getIntrinsicHeight());
            likeSelectedIcon.setBounds(iconTextGap, 0, likeNormalIcon.getIntrinsicWidth() +
                    iconTextGap, likeNormalIcon.getIntrinsicHeight());
            normalTextView.setCompoundDrawables(likeNormalIcon, null, null, null);
            normalTextView.setCompoundDrawablePadding(0);
            selectedTextView.setCompoundDrawables(likeSelectedIcon, null, null, null);
            selectedTextView.setCompoundDrawablePadding(0);
        }

        // Child order matters: getTabBounds measures the text of child 0, the normal layer.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(normalTextView, 0, tabContentLayoutParams);
        frameLayout.addView(selectedTextView, 1, tabContentLayoutParams);

        Map<String, View> textViewMap = new HashMap<String, View>();
        normalTextView.setAlpha(1F);
        textViewMap.put(normalStateTag, normalTextView);
        selectedTextView.setAlpha(0F);
        textViewMap.put(selectedStateTag, selectedTextView);
        // Inserted at the tab's position. Because populateTabs walks 0 to n-1 in order, list
        // indices match tab positions on a first build.
        tabViews.add(position, textViewMap);
        addTab(position, frameLayout);
    }

    /**
     * Returns an empty Rect (width 0) for null or empty text. If filtering throws, the error is
     * logged and the unfiltered text is measured. Measurement always uses textSize, not
     * pressTextSize.
     */
    private Rect getTextBounds(String text) {
        String filterStr = text;
        if (TextUtils.isEmpty(text)) {
            return new Rect();
        }
        try {
            filterStr = StringUtils.filterText(text);
        } catch (Exception e) {
            Logger2.error(this, "getTextWidth text filter err = " + e.getMessage());
        }
        return TextMeasurer.getTextBounds(filterStr, textSize);
    }

    /**
     * Measures the raw text at textSize without filtering.
     */
    private int getTextHeight(String text) {
        return TextMeasurer.getTextBounds(text, textSize).height();
    }

    /**
     * The icon tab's content is an ImageButton, so the text styling, text setters and text-width
     * measurement skip it.
     */
    private void addIconTab(final int position, int resId) {

        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageResource(resId);

        addTab(position, imageButton);
    }

    /**
     * 设置运营标签在tab页的位置。
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setBadgeLayout(int left, int top, int right, int bottom) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View container = tabsContainer.getChildAt(i);
            View redDot = container.findViewById(R.id.red_dot);
            if (redDot instanceof BadgeView) {
                ((BadgeView) redDot).setBadgeMargins(left, top, right, bottom);
            }
        }
    }

    /**
     * Every tab type ends here. It sets the shared tab_content id that later lookups use and wires
     * the click handler. It also inserts the tab at position and attaches a badge whose margins
     * come from the label's measured size.
     */
    protected void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setId(R.id.tab_content);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs before setCurrentItem, while the current item still reflects the
                // old page, which is what detects a re-tap.
                if (pager.getCurrentItem() == position && tabClickCallback != null) {
                    tabClickCallback.onTabClick(position);
                }
                if (tabClickListener != null) {
                    tabClickListener.onTabSelected(pager.getCurrentItem(), position);
                }
                if (pager != null) {
                    pager.setCurrentItem(position, smoothScroll);
                }
                // Selection is updated locally as well, so the indicator moves even when the pager
                // reports no scroll.
                selectedPosition = position;
                scrollToTab(position, 0);
            }
        });

        // Horizontal padding is applied once here, when the tab is created.
        tabView.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
        tabView.setTag(position);

        // The layout params object is shared by all tabs of the same mode; changing shouldExpand
        // later does not alter tabs already added.
        tabsContainer.addView(tabView, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
        BadgeView badgeView = new BadgeView(getContext());
        badgeView.setBadgeGravity(Gravity.CENTER);
        badgeView.setTargetView(tabView);

        Rect bounds = getTabBounds(position);

        // Offsets the badge from the label centre. For example, a 60x20px label at density 2, with
        // dip2px giving 13 and 10, yields a left margin of 43 and a bottom margin of 20.
        badgeView.setBadgeMargins((bounds.width() / 2) + DensityUtils.dip2px(getContext(), 6.5F), 0, 0, (bounds.height() / 2) + DensityUtils.dip2px(getContext(), 5));

    }

    /**
     * Applies background, decorator and text style to every tab, with selection taken from
     * selectedPosition. Only content views that are TextViews get colors and sizes; fade tabs have
     * a FrameLayout as content, so only their background and decorator change.
     */
    private void updateTabStyles() {

        for (int i = 0; i < tabCount; i++) {

            // The tab view itself carries the tab_content id, so findViewById on the child returns
            // the child.
            View v = tabsContainer.getChildAt(i).findViewById(R.id.tab_content);

            v.setBackgroundResource(tabBackground);

            boolean isSelected = (i == selectedPosition);

            // The decorator runs before the text styling, so for TextView tabs the color, size and
            // typeface set below override any it applied.
            if (tabDecorator != null) {
                tabDecorator.decorateTab(i, isSelected, v);
            }

            if (v instanceof TextView) {

                TextView tabText = (TextView) v;
                tabText.setTypeface(tabTypeface, tabTypefaceStyle);
                if (i == selectedPosition) {
                    tabText.setTextColor(pressTextColor);
                    tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pressTextSize);
                } else {
                    tabText.setTextColor(textColor);
                    tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }

                if (textAllCaps) {
                    // setAllCaps exists from API 14; below that the text is upper-cased once with
                    // the strip's locale.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tabText.setAllCaps(true);
                    } else {
                        tabText.setText(tabText.getText().toString().toUpperCase(locale));
                    }
                }
            }

        }

    }

    public void setPressTextSize(int pressTextSize) {
        this.pressTextSize = pressTextSize;
        updateTabStyles();
    }

    /**
     * Sets the resting alphas of fade tabs from currentSelected, the page read at layout or last
     * passed to onPageSelected, not from selectedPosition. Does nothing while tabViews is empty.
     */
    private void updateFadeAlpha() {
        for (int i = 0; i < tabCount; i++) {
            if (tabsContainer.getChildAt(i) != null) {
                if (!tabViews.isEmpty()) {
                    if (i == currentSelected) {
                        tabViews.get(i).get(normalStateTag).setAlpha(0F);
                        tabViews.get(i).get(selectedStateTag).setAlpha(1F);
                    } else {
                        tabViews.get(i).get(normalStateTag).setAlpha(1F);
                        tabViews.get(i).get(selectedStateTag).setAlpha(0F);
                    }
                }
            }
        }
    }

    /**
     * In fade mode only the alphas are reset; size and color changes do not reach the fade layers
     * here.
     */
    private void refreshTabStyle() {
        if (fadeEnabled) {
            updateFadeAlpha();
        } else {
            updateTabStyles();
        }
    }

    /**
     * Centres a tab, or a point positionOffset pixels past its centre. For example, with a 1080
     * screen width, a tab at left 900 and width 200 gives 900+100-540=460. Tab 0 at offset 0
     * scrolls straight to its left edge with no subtraction.
     */
    protected void scrollToTab(int tabPosition, int positionOffset) {
        if (tabCount == 0) {
            return;
        }

        View tabView = tabsContainer.getChildAt(tabPosition);
        int newScrollX = tabView != null ? tabView.getWidth() / 2 : 0;
        if (tabPosition > 0) {
            newScrollX = (tabView != null ? tabView.getLeft() : 0) + positionOffset + newScrollX;
        } else if (tabView != null) {
            newScrollX = tabView.getLeft();
        } else {
            newScrollX = 0;
        }
        if (tabPosition > 0 || positionOffset > 0) {
            if (scrollOffsetOverridden) {
                newScrollX -= scrollOffset;
            } else {
                newScrollX -= scrollOffset / 2;
            }
        }
        // Skipping an unchanged target avoids restarting the smooth scroll on every frame.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            smoothScrollTo(newScrollX, 0);
        }
    }

    /**
     * Treats magnitudes below 0.0001 as zero, so tiny final scroll offsets count as settled.
     */
    private boolean isZero(float fValue) {
        return Math.abs(fValue) < 0.0001;
    }

    /**
     * Draws only the indicator, inset from the tab edges. For a 200px tab, a 42px length and 15px
     * indicatorPadding, the inset is (200-42)/3-15 = about 37.7px per side.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        indicatorPaint.setColor(indicatorColor);

        // draw indicator line
        View currentTab = null;
        if (tabsContainer.getChildAt(selectedPosition) == null) {
            selectedPosition = 0;
        }
        // selectedPosition has just been checked, or reset to 0, so with tabCount above zero this
        // child exists.
        currentTab = tabsContainer.getChildAt(selectedPosition);

        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        float lineTop = height - indicatorHeight - lineBottomPadding;
        float lineBottom = height - lineBottomPadding;

        float indicatorMargin = (((lineRight - lineLeft) - indicatorLengthFetcher.getIndicatorLength(selectedPosition)) / 3) - indicatorPadding;

        lineLeft += indicatorMargin;
        lineRight -= indicatorMargin;

        // Interpolates only when a next tab exists. At offset 0.5 each edge lies midway between
        // the two tabs' inset edges.
        if (positionOffset > 0f && selectedPosition < (tabCount - 1)) {

            View nextTab = tabsContainer.getChildAt(selectedPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();

            float nextIndicatorMargin = (((nextTabRight - nextTabLeft) - indicatorLengthFetcher.getIndicatorLength(selectedPosition + 1)) / 3) - indicatorPadding;
            float nextLineLeft = nextTabLeft + nextIndicatorMargin;
            float nextLineRight = nextTabRight - nextIndicatorMargin;

            lineLeft = (positionOffset * nextLineLeft) + ((1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextLineRight) + ((1f - positionOffset) * lineRight);
        }

        // Child coordinates are relative to the container, so the initial left padding is added
        // back.
        indicatorRect.left = lineLeft + basePaddingLeft;
        indicatorRect.top = lineTop;
        indicatorRect.right = lineRight + basePaddingLeft;
        indicatorRect.bottom = lineBottom;

        canvas.drawRoundRect(indicatorRect, indicatorRadiusX, indicatorRadiusY, indicatorPaint);
    }

    /**
     * Positions outside 0 to tabCount-1 are ignored, as are tabs without a BadgeView under
     * red_dot.
     */
    public void setBadgeVisible(int position, boolean isVisible) {
        if (position < tabCount && position >= 0) {
            View tab = tabsContainer.getChildAt(position);
            View redDot = tab.findViewById(R.id.red_dot);
            if (redDot instanceof BadgeView) {
                ((BadgeView) redDot).setIsShow(isVisible);
            }
        }
    }

    public void setLineBottomPadding(int padding) {
        this.lineBottomPadding = padding;
        invalidate();
    }

    public int getLineBottomPadding() {
        return lineBottomPadding;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    /**
     * Takes pixels directly; the constructor's dp conversion is not reapplied.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    /**
     * Takes effect on the next scrollToTab and leaves the whole-versus-half rule set by
     * adjustScrollOffset unchanged.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Stores half of the reduced value and marks it to be subtracted whole. For example, 1080 with
     * adjustPx 200 gives (1080-200)/2 = 440. Each call halves the stored value again.
     */
    public void adjustScrollOffset(int adjustPx) {
        scrollOffsetOverridden = true;
        scrollOffset = (scrollOffset - adjustPx) / 2;
    }

    /**
     * Only tabs added afterwards, for example by populateTabs, pick up the new layout params.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public boolean getAllCaps() {
        return textAllCaps;
    }

    /**
     * Not applied until updateTabStyles next runs.
     */
    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
    }

    /**
     * Goes through refreshTabStyle, so in fade mode existing tabs keep their size.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        refreshTabStyle();
    }

    public int getTextSize() {
        return textSize;
    }

    public int getPressTextSize() {
        return pressTextSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        refreshTabStyle();
    }

    public void setPressTextColor(int textColor) {
        this.pressTextColor = textColor;
        refreshTabStyle();
    }

    /**
     * Unlike setTextColor, this restyles through updateTabStyles even in fade mode.
     */
    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }

    /**
     * Not applied until updateTabStyles next runs.
     */
    public void setTabBackground(int resId) {
        this.tabBackground = resId;
    }

    public int getTabBackground() {
        return tabBackground;
    }

    /**
     * Does nothing for icon or provider adapters. It clears the tab's padding so the new text uses
     * the full tab. Fade tabs have a FrameLayout as content and are left unchanged.
     */
    public void setTabText(int position, String text) {
        if (pager.getAdapter() instanceof TabIconProvider || pager.getAdapter() instanceof TabViewProvider) {
            return;
        }
        final View view = tabsContainer.getChildAt(position).findViewById(R.id.tab_content);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Provider and icon adapters delegate to tabTextUpdater with the tab's root view, and do
     * nothing if none is set. Otherwise the root child itself must be a TextView.
     */
    public void setTabTextAt(int position, final String text, int defResId) {
        if (pager.getAdapter() instanceof TabIconProvider || pager.getAdapter() instanceof TabViewProvider) {
            if (tabTextUpdater != null) {
                final View rootView = tabsContainer.getChildAt(position);
                tabTextUpdater.onUpdateTabText(position, text, defResId, rootView);
            }
        } else {
            final View rootView = tabsContainer.getChildAt(position);
            if (rootView instanceof TextView) {
                ((TextView) rootView).setText(text);
                ((TextView) rootView).setPadding(0, 0, 0, 0);
            }
        }
    }

    public View getTabView(int position) {
        return tabsContainer.getChildAt(position);
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    /**
     * Text tabs are measured from their text, fade tabs from layer 0, and any other tab returns an
     * empty Rect. A child must exist at tabPosition.
     */
    private Rect getTabBounds(int tabPosition) {
        View tabContainer = tabsContainer.getChildAt(tabPosition);
        View tabView = tabContainer.findViewById(R.id.tab_content);
        Rect bounds = new Rect();
        if (tabView != null && tabView instanceof TextView) {
            bounds = getTextBounds(((TextView) tabView).getText().toString());
        } else if (tabView != null && tabView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) tabView;
            if (frameLayout.getChildAt(0) != null && frameLayout.getChildAt(0) instanceof TextView) {
                bounds = getTextBounds(((TextView) frameLayout.getChildAt(0)).getText().toString());
            }
        }
        return bounds;
    }

    public void setIndicatotLengthFetcher(IndicatorLengthFetcher fetcher) {
        this.indicatorLengthFetcher = fetcher;
    }

    /**
     * Applied in updateTabStyles and in the non-fade path of onPageSelected.
     */
    public void setTabDecorator(TabDecorator tabDecorator) {
        this.tabDecorator = tabDecorator;
    }

    /**
     * 更新tab上显示文字内容，传递给外部处理，特别针对非文字的tab根据数值显示文字内容时具体实现
     *
     * @param tabDecorator
     */
    public void setTabUpdateTextDecorator(TabTextUpdater tabDecorator) {
        // Used only by setTabTextAt for icon or provider adapters.
        this.tabTextUpdater = tabDecorator;
    }

    /**
     * populateTabs reads this to choose fade tabs, so it must be set before setViewPager for fade
     * layers to exist.
     */
    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /**
     * Also makes populateTabs build fade tabs. When the pager next goes idle it switches
     * fadeEnabled on.
     */
    public void setUseFadeEffect(boolean enabled) {
        useFadeEffect = enabled;
    }

    public void setZoomMax(float zoom) {
        zoomMax = zoom;
    }

    /**
     * Cross-fades by fraction f: the current tab's selected layer gets 1-f and the next tab's gets
     * f. At f=0.25 the current tab shows 0.75 selected and the next 0.25. Nothing changes while
     * IDLE.
     */
    protected void updateFadeAlphas(View current, View next, float currentPositionOffsetFraction, int currentPosition) {
        if (scrollState == PagerSlidingTabStrip.State.IDLE) {
            return;
        }
        int size = tabViews.size();
        if (current != null && size != 0 && size >= currentPosition) {
            tabViews.get(currentPosition).get(normalStateTag).setAlpha(currentPositionOffsetFraction);
            tabViews.get(currentPosition).get(selectedStateTag).setAlpha(1.0f - currentPositionOffsetFraction);
        }
        if (next != null && size != 0 && size >= currentPosition + 1) {
            tabViews.get(currentPosition + 1).get(normalStateTag).setAlpha(1.0f - currentPositionOffsetFraction);
            tabViews.get(currentPosition + 1).get(selectedStateTag).setAlpha(currentPositionOffsetFraction);
        }
    }

    /**
     * This single instance is registered on the pager. It moves selection, scrolling and fades,
     * then forwards each event to pageChangeCallback.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            int tabWidth = 0;

            // ViewPager reports the left page of the visible pair, so while dragging back from
            // page 3 the selection is already 2.
            selectedPosition = position;
            PagerSlidingTabStrip.this.positionOffset = positionOffset;

            if (fadeEnabled) {
                // The direction is fixed when a drag starts from rest: if the left page is the
                // current item, the pages move toward the next page (GOING_RIGHT); otherwise
                // toward the previous one.
                if (scrollState == PagerSlidingTabStrip.State.IDLE && positionOffset > 0) {
                    scrollStartPosition = pager.getCurrentItem();
                    scrollState = (position == scrollStartPosition) ? PagerSlidingTabStrip.State.GOING_RIGHT : PagerSlidingTabStrip.State.GOING_LEFT;
                }

                final boolean commitScroll = (position == scrollStartPosition);


                // The direction flips if the drag crosses back over scrollStartPosition.
                if (scrollState == PagerSlidingTabStrip.State.GOING_RIGHT && !commitScroll) {
                    scrollState = PagerSlidingTabStrip.State.GOING_LEFT;
                } else if (scrollState == PagerSlidingTabStrip.State.GOING_LEFT && commitScroll) {
                    scrollState = PagerSlidingTabStrip.State.GOING_RIGHT;
                }
                float currentPositionOffset = isZero(positionOffset) ? 0 : positionOffset;
                View currentTab = tabsContainer.getChildAt(position);
                View nextTab = tabsContainer.getChildAt(position + 1);
                // A zero offset means the pages have settled, so the state returns to IDLE and
                // updateFadeAlphas does nothing for this frame.
                if (currentPositionOffset == 0) {
                    scrollState = PagerSlidingTabStrip.State.IDLE;
                }
                if (fadeUpdateEnabled) {
                    updateFadeAlphas(currentTab, nextTab, currentPositionOffset, position);
                }

                View currentTabView = tabsContainer.getChildAt(position);
                tabWidth = currentTabView != null ? currentTabView.getWidth() : 0;
                // The scroll target tracks the drag. A 200px tab at offset 0.3 shifts the target
                // 60px past the tab's centre.
                scrollToTab(position, (int) (tabWidth * positionOffset));
                invalidate();

            } else {
                View currentTabView = tabsContainer.getChildAt(position);
                tabWidth = currentTabView != null ? currentTabView.getWidth() : 0;
                scrollToTab(position, (int) (tabWidth * positionOffset));
                invalidate();
            }

            if (pageChangeCallback != null) {
                pageChangeCallback.onPageScrolled2(position, positionOffset, positionOffsetPixels);
            }
        }

        /**
         * Under useFadeEffect, idle re-enables per-frame fades, snaps the strip to the current
         * item and turns fadeEnabled on.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (useFadeEffect && state == ViewPager.SCROLL_STATE_IDLE) {
                fadeUpdateEnabled = true;
                scrollToTab(pager.getCurrentItem(), 0);
                fadeEnabled = true;
            }

            if (pageChangeCallback != null) {
                pageChangeCallback.onPageScrollStateChanged2(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The previous currentSelected becomes the old position reported to onPageSelected2.
            final int oldPosition = currentSelected;
            currentSelected = position;
            // With the fade effect, only the resting alphas are set, and frame updates stay
            // blocked until idle so they cannot undo them.
            if (useFadeEffect) {
                updateFadeAlpha();
                fadeUpdateEnabled = false;
            } else {
                // Every tab is restyled from the new position; the decorator gets the tab_content
                // view, whatever its type.
                for (int i = 0; i <= tabCount - 1; i++) {
                    View v = tabsContainer.getChildAt(i).findViewById(R.id.tab_content);
                    if (v instanceof TextView) {
                        if (i == position) {
                            ((TextView) v).setTextColor(pressTextColor);
                            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, pressTextSize);
                        } else {
                            ((TextView) v).setTextColor(textColor);
                            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        }
                    }
                    if (tabDecorator != null) {
                        tabDecorator.decorateTab(i, i == position, v);
                    }
                }
            }

            if (pageChangeCallback != null) {
                pageChangeCallback.onPageSelected2(oldPosition, position);
            }
        }
    }

    /**
     * Returns a pixel length; onDraw insets each tab edge by (tabWidth-length)/3 minus
     * indicatorPadding.
     */
    public interface IndicatorLengthFetcher {
        public float getIndicatorLength(int index);
    }

    /**
     * addTab overwrites the returned view's id, padding, tag and click listener.
     */
    public interface TabViewProvider {
        public View getTabView(int position);
    }

    /**
     * Returns a drawable resource for an ImageButton tab. This interface wins when an adapter
     * implements both provider interfaces.
     */
    public interface TabIconProvider {
        public int getTabIconRes(int position);
    }

    /**
     * tabRoot is the view carrying tab_content, which addTab sets on the tab itself.
     */
    public interface TabDecorator {
        public void decorateTab(int position, boolean isSelectedTab, View tabRoot);
    }

    public interface TabTextUpdater {
        public void onUpdateTabText(int position, final String updateText, int defResId, final View rootView);
    }

    /**
     * Persists only the selected tab position across instance-state saves.
     */
    static class SavedState extends BaseSavedState {
        int currentPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads fields in the same order writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState; any other Parcelable throws
        // ClassCastException.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only selectedPosition is restored; currentSelected and the text styles stay as they were
        // until the next page change or layout sync.
        selectedPosition = savedState.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = selectedPosition;
        return savedState;
    }

    /**
     * Returns -1 when no pager is attached; otherwise returns the pager's item, not the strip's
     * selectedPosition.
     */
    public int getCurrentPosition() {
        if (pager == null) {
            return -1;
        }
        return pager.getCurrentItem();
    }

    public void setOnTabClickListener(OnTabSelectListener listener) {
        this.tabClickListener = listener;
    }
}
