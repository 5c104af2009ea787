/*
 * Shows a horizontally scrolling row of tabs bound to a ViewPager, with a rounded indicator under
 * the current tab that slides while the user swipes. setViewPager registers the inner
 * PageChangeHandler and calls populateTabs, which builds one child per adapter page: an icon, a
 * custom view, a plain TextView, or (when fadeEnabled) a FrameLayout holding two stacked labels
 * and a dot. Scroll callbacks update the shared currentPosition, positionOffset and
 * selectedPosition fields, scroll the strip through scrollToTab, cross-fade label alphas, and
 * forward each event to an optional external listener. onDraw reads the same position and offset
 * to place the indicator. setViewPager must run before populateTabs or any method that reads
 * viewPager.
 */
package com.yy.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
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
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PagerSlidingTabStrips extends HorizontalScrollView {
    /**
     * Read positionally in the constructor (index 0 as a dimension, index 1 as a colour), so the
     * order of these two attributes must not change.
     */
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize,
            android.R.attr.textColor};
    /**
     * Registered on the pager by setViewPager; its callbacks are the only place that moves the
     * indicator while swiping.
     */
    private final PageChangeHandler pageChangeHandler = new PageChangeHandler();
    /**
     * Map key for the label shown while a fade tab is not selected; its alpha is 1 at rest.
     */
    private final String normalTag = "normal";
    /**
     * Map key for the second, overlapping label shown when the fade tab is selected; its alpha is
     * 0 at rest.
     */
    private final String selectedTag = "selected";
    /**
     * Set to true each time a tab built by addTabView is clicked; this class only ever sets it, so
     * readers must clear it themselves.
     */
    public boolean tabClicked;
    /**
     * Gets every pager event after the strip has handled it.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    TabClickListener clickCallback;
    /**
     * One map per fade tab, at the tab's index, pairing its normal and selected labels. Only
     * addTabInternal fills it and populateTabs clears it, so alpha and fade styling code may only
     * run when every tab is a fade tab.
     */
    List<Map<String, View>> tabViews = new ArrayList<>();
    private Context context;
    /**
     * Shared by every tab added while the matching shouldExpand value is in effect; the choice is
     * made when a tab is added.
     */
    private LinearLayout.LayoutParams defaultTabParams, expandTabParams;
    /**
     * One instance reused for every dot, so changing its margins changes them for all dots that
     * carry it.
     */
    private FrameLayout.LayoutParams dotLayoutParams;
    private LinearLayout.LayoutParams imageLayoutParams, tabLayoutParams;
    /**
     * Swipe direction for the fade cross-fade. It starts as null, which updateTabAlpha treats like
     * a non-idle state, and first becomes IDLE when a scroll callback reports zero offset.
     */
    private State scrollState;
    /**
     * The pager item that was current when a swipe started from rest, compared with the callback
     * position to tell direction.
     */
    private int pendingPosition;
    private ViewPager viewPager;
    private int tabCount;
    /**
     * Left page of the pair being swiped (or the clicked tab); onDraw anchors the indicator here
     * and updateTabStyles colours this tab as pressed.
     */
    private int currentPosition = 0;
    /**
     * Fraction, 0 to 1, of the way from currentPosition toward the next tab; onDraw interpolates
     * the indicator with it.
     */
    private float positionOffset = 0;
    /**
     * Last page reported by onPageSelected; fade styling shows the selected label only on this
     * tab.
     */
    private int selectedPosition = 0;
    private Paint rectPaint;
    private Paint dividerPaint;
    private int indicatorColor = 0xFFFF8900;
    private int underlineColor = 0xFFFFDD00;
    private int dividerColor = 0xFFFFFEFD;
    private boolean shouldExpand = false;
    private boolean expandWrap = false;
    private boolean allCaps = false;
    /**
     * This and the following sizes are in dp (text size in sp) until the constructor converts them
     * to pixels.
     */
    private int indicatorHeight = 3;
    private int underlineHeight = 0;
    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 16;
    private int indicatorInset = 5;
    private int dividerWidth = 1;
    private int lineBottomPadding = 4;
    private float indicatorRadiusX = 2.0f, indicatorRadiusY = 2.0f;
    private LinearLayout tabsContainer;
    /**
     * Set to the screen width in pixels at construction; scrollToTab subtracts all of it in
     * centred mode or half of it otherwise.
     */
    private int scrollOffset;
    private int textSize = 16;
    private int textColor = 0xFF666666;
    private int pressTextColor = 0xFF000000;
    private Typeface typeface = null;
    private int typefaceStyle = Typeface.NORMAL;
    /**
     * Last target passed to smoothScrollTo, so repeated callbacks with the same target do not
     * restart the scroll.
     */
    private int lastScrollX = 0;
    private int tabBackgroundRes = R.drawable.pst_background_tab;
    private Locale locale;
    /**
     * Decides whether populateTabs builds two-label fade tabs and which branch onPageScrolled
     * takes. A click on a fade tab turns it off; onPageScrollStateChanged turns it back on at rest
     * when useFadeEffect is set.
     */
    private boolean fadeEnabled = false;
    private boolean useFadeEffect = false;
    private boolean centeredScroll = false;
    private int textPaddingLeft = 10;
    private TabDecorator tabDecorator;
    private TabTextUpdater tabTextUpdater;
    /**
     * Cleared by onPageSelected in fade mode and set again when the pager comes to rest, so late
     * scroll callbacks do not overwrite the styling applied on selection.
     */
    private boolean updateAlphaEnabled = true;
    /**
     * Reused on every draw instead of allocating a rectangle per frame.
     */
    private RectF indicatorRect;
    /**
     * Default estimate of a tab's text length: a plain TextView tab, or a FrameLayout whose first
     * child is a TextView, is measured with getTextWidth; any other view gets the fallback below.
     */
    private IndicatorLengthFetcher indicatorLengthFetcher = new IndicatorLengthFetcher() {
        @Override
        public float getTabLength(int position) {
            View tab = tabsContainer
                    .getChildAt(position);
            if(tab != null && tab instanceof TextView) {
                TextView textView = (TextView) tab;
                return getTextWidth(textView.getText().toString());
            } else if(tab != null && tab instanceof FrameLayout){
                FrameLayout frameLayout = (FrameLayout) tab;
                if(frameLayout.getChildAt(0) != null && frameLayout.getChildAt(0) instanceof TextView){
                    TextView textView = (TextView) frameLayout.getChildAt(0);
                    return getTextWidth(textView.getText().toString());
                }
            }
            // Fallback of twice 16sp in pixels; at a scaled density of 2 that is 2 × 32 = 64.
            return 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        }
    };
    /**
     * Default indicator width: a fixed 14sp in pixels whatever the tab size, e.g. 42 at a scaled
     * density of 3. onDraw widens it by indicatorInset on each side.
     */
    private IndicatorWidthProvider indicatorWidthProvider = new IndicatorWidthProvider() {
        @Override
        public float getIndicatorWidth() {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        }
    };

    /**
     * This view's left padding, captured once at construction; onDraw adds it because tab bounds
     * are relative to tabsContainer, which sits inside that padding.
     */
    private int tabsPaddingLeft;
    private float zoomMax = 0.2f;

    /**
     * The listener is told through onTabReselected when a fade tab is clicked while it is already
     * the current position.
     */
    public void setOnClickCallBack(TabClickListener listener) {
        this.clickCallback = listener;
    }


    public PagerSlidingTabStrips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrips(Context context) {
        this(context, null);
    }

    /**
     * Builds the tab container, converts the dp and sp defaults to pixels, then lets XML
     * attributes override them. Conversion has to come first because the converted pixel values
     * serve as the attribute defaults; reversing the order would scale XML pixel values a second
     * time.
     */
    public PagerSlidingTabStrips(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Stretches the container to the strip's width so centre gravity and weighted tabs work
        // when the tabs are narrower than the view.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        tabsContainer.setGravity(Gravity.CENTER);
        // 55dp of container padding on each side, e.g. 110px at density 2, so the first and last
        // tabs sit inset from the edges.
        int padding = DensityUtil.dip2px(getContext(), 55);
        tabsContainer.setPadding(padding, 0, padding, 0);
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        scrollOffset = DensityUtils.getScreenWidth(context);
        indicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        indicatorInset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorInset, dm);
        dividerWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textSize, dm);
        textPaddingLeft = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, textPaddingLeft, dm);
        lineBottomPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, lineBottomPadding, dm);
        // The cast drops fractions: 2dp at density 1.75 is 3.5px, stored as 3.
        indicatorRadiusX = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorRadiusX, dm);
        indicatorRadiusY = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorRadiusY, dm);

        // Framework text size and colour, read before the library attributes so a theme or XML
        // value replaces the 16sp and colour defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        textSize = a.getDimensionPixelSize(0, textSize);
        textColor = a.getColor(1, textColor);
        a.recycle();

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.PagerSlidingTabStrip);
        lineBottomPadding = styledAttrs.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsLineBottomPadding,
                lineBottomPadding);
        indicatorColor = styledAttrs.getColor(
                R.styleable.PagerSlidingTabStrip_pstsIndicatorColor,
                indicatorColor);
        dividerColor = styledAttrs.getColor(
                R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = styledAttrs.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight,
                indicatorHeight);
        underlineHeight = styledAttrs.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight,
                underlineHeight);
        dividerPadding = styledAttrs.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsDividerPadding,
                dividerPadding);
        tabPaddingLeftRight = styledAttrs
                .getDimensionPixelSize(
                        R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight,
                        tabPaddingLeftRight);
        tabBackgroundRes = styledAttrs.getResourceId(
                R.styleable.PagerSlidingTabStrip_pstsTabBackground,
                tabBackgroundRes);
        shouldExpand = styledAttrs.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        expandWrap = styledAttrs.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsExpandWrap, expandWrap);
        allCaps = styledAttrs.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, allCaps);
        // smoothScroll is declared further down, defaults to false, and decides whether clicks on
        // addTabView tabs animate the page change.
        smoothScroll = styledAttrs.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsSmoothScroll, smoothScroll);

        styledAttrs.recycle();

        indicatorRect = new RectF();//indicator 尺寸
        rectPaint = new Paint();//indicator画笔
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();//空余的paint
        dividerPaint.setAntiAlias(true);//抗锯齿
        dividerPaint.setStrokeWidth(dividerWidth);

        tabsPaddingLeft = getPaddingLeft();

        // Wrap-content tabs; expandTabParams adds weight 1 so expanded tabs split the spare width
        // evenly, and tabLayoutParams makes both fade labels fill their FrameLayout so they
        // overlap exactly.
        defaultTabParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandTabParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
        tabLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        dotLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Locale used to upper-case titles where setAllCaps is not available.
        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    private boolean smoothScroll;

    public void setTabTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Requires the pager to already have an adapter, otherwise IllegalStateException.
     * ViewPager.setOnPageChangeListener keeps a single listener, so any listener set on the pager
     * directly is replaced; callers register through this strip's setOnPageChangeListener, which
     * gets every event forwarded.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;

        if (pager.getAdapter() == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }

        pager.setOnPageChangeListener(pageChangeHandler);

        populateTabs();//在这里填入tab内容
    }

    /**
     * An adapter implementing this gets image-button tabs; it is checked before TabViewProvider,
     * so an adapter implementing both gets icons.
     */
    public interface TabIconProvider {
        int getTabIconRes(int position);
    }

    /**
     * An adapter implementing this supplies each tab's view itself.
     */
    public interface TabViewProvider{
        View getPageTabView(int position);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter, clearing old views and label maps first. Text tabs need
     * getPageTitle to return a non-null title, since toString is called on it. fadeEnabled must
     * already be set to get fade tabs.
     */
    public void populateTabs() {
        tabsContainer.removeAllViews();
        tabViews.clear();
        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter() instanceof TabIconProvider) {
                addIconTab(i, ((TabIconProvider) viewPager.getAdapter())
                        .getTabIconRes(i));
            } else if (viewPager.getAdapter() instanceof TabViewProvider) {
                addTabView(i, ((TabViewProvider) viewPager.getAdapter())
                        .getPageTabView(i));
            } else {
                if (fadeEnabled)
                    addTextTabWithDot(i, viewPager.getAdapter().getPageTitle(i)
                            .toString());
                else
                    addTextTab(i, viewPager.getAdapter().getPageTitle(i)
                            .toString());
            }
        }
        // Child widths and positions are zero until layout, so scrolling and styling wait for the
        // next global layout; the listener removes itself so it runs once per rebuild.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // Before API 16 the removal method has the older, deprecated name.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        }
                        currentPosition = viewPager.getCurrentItem();
                        scrollToTab(currentPosition, 0);//在这里fix位置
                        refreshTabs();
                    }
                });
    }

    private void addTextTab(final int position, String title) {
        TextView normalView = new TextView(getContext());
        normalView.setText(title);
        normalView.setGravity(Gravity.CENTER);
        normalView.setSingleLine();
        addTabView(position, normalView);
    }

    /**
     * Builds two identical labels, the second made visible later through alpha, plus a dot image
     * that starts invisible. setDotVisible applies the centred margins again when it shows or
     * hides the dot.
     */
    private void addTextTabWithDot(final int position, String title) {
        TextView normalView = new TextView(getContext());
        normalView.setText(title);
        normalView.setGravity(Gravity.CENTER);
        normalView.setSingleLine();
        TextView selectedView = new TextView(getContext());
        selectedView.setText(title);
        selectedView.setGravity(Gravity.CENTER);
        selectedView.setSingleLine();
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.red_dot);
        dotLayoutParams.gravity = Gravity.CENTER;
        dotLayoutParams.setMargins(DensityUtil.dip2px(getContext(), 22), 0, 0,
                DensityUtil.dip2px(getContext(), 8));
        image.setLayoutParams(dotLayoutParams);
        image.setVisibility(View.INVISIBLE);
        addTabInternal(position, normalView, selectedView, image);
    }

    /**
     * Stacks the labels and dot in one FrameLayout at child indexes 0, 1 and 2;
     * updateTabStylesFade relies on the normal label being child 0. Labels get textPaddingLeft on
     * the left and tabPaddingLeftRight on the right.
     */
    private void addTabInternal(final int position, View normalView,
                                View selectedView, View image) {
        normalView.setPadding(textPaddingLeft, 0, tabPaddingLeftRight, 0);
        selectedView.setPadding(textPaddingLeft, 0, tabPaddingLeftRight, 0);
        FrameLayout tabLayout = new FrameLayout(context);
        tabLayout.addView(normalView, 0, tabLayoutParams);
        tabLayout.addView(selectedView, 1, tabLayoutParams);
        tabLayout.addView(image, 2, imageLayoutParams);

        LinearLayout.LayoutParams lp = shouldExpand ? expandTabParams
                : defaultTabParams;
        tabsContainer.addView(tabLayout, position, lp);

        // Turns fade mode off, then moves the pager with animation. The reselect check compares
        // against currentPosition before it is updated, so it fires only when the clicked tab was
        // already current.
        tabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeEnabled = false;
                viewPager.setCurrentItem(position, true);
                if (currentPosition == position
                        && null != clickCallback) {
                    clickCallback.onTabReselected(position);
                }
                currentPosition = position;
                scrollToTab(position, 0);//在这里fix位置
            }
        });

        // Normal label fully shown and selected label hidden; tabs are added in ascending order,
        // so add(position, map) appends and the list index matches the tab index.
        Map<String, View> map = new HashMap<String, View>();
        normalView.setAlpha(1);
        map.put(normalTag, normalView);
        selectedView.setAlpha(0);
        map.put(selectedTag, selectedView);
        tabViews.add(position, map);

    }

    /**
     * Rough width estimate rather than a measurement: character count times the text size in
     * pixels, e.g. 4 characters at 48px gives 192. Null or empty text gives 0; if the filter
     * throws, the unfiltered text is counted.
     */
    public float getTextWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            text = StringUtils2.filterText(text);
        } catch (Exception e) {
            Logger2.error(this , "getTextWidth text filter err = " +e.getMessage());
        }

        return text.length() * textSize;
    }

    private void addIconTab(final int position, int resId) {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageResource(resId);
        addTabView(position, imageButton);
    }

    /**
     * Plain tabs get equal side padding and, on click, move the pager using the smoothScroll
     * setting.
     */
    private void addTabView(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabClicked = true;
                viewPager.setCurrentItem(position, smoothScroll);
            }
        });
        tabView.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
        LinearLayout.LayoutParams lp = shouldExpand ? expandTabParams
                : defaultTabParams;
        tabsContainer.addView(tabView, position, lp);
    }

    /**
     * Restyles every child: background, optional decorator, and, for TextView tabs only, size,
     * typeface and colour, with pressTextColor on currentPosition. FrameLayout fade tabs receive
     * only the background and decorator here.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setBackgroundResource(tabBackgroundRes);
            boolean selected = (i == currentPosition);
            if (tabDecorator != null) {
                tabDecorator.decorateTab(selected, v);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(typeface, typefaceStyle);
                if (i == currentPosition) {
                    tab.setTextColor(pressTextColor);
                } else {
                    tab.setTextColor(textColor);
                }
                if (allCaps) {
                    if (Build.VERSION.SDK_INT >= 14) {
                        tab.setAllCaps(true);
                    } else {
                        // Before API 14 the title text itself is replaced with its upper-case
                        // form, so the change stays even if allCaps is later turned off.
                        tab.setText(tab.getText().toString()
                                .toUpperCase(locale));
                    }
                }

            }

        }

    }

    /**
     * Resets every fade tab: child 0 takes the normal colour, any later TextView takes the pressed
     * colour in bold, alphas return to normal-shown and scale to 1 around the tab's centre. Then
     * only selectedPosition shows its selected label.
     */
    private void updateTabStylesFade() {
        for (int i = 0; i < tabCount; i++) {
            if (tabsContainer.getChildAt(i) != null
                    && tabsContainer.getChildAt(i) instanceof FrameLayout) {
                FrameLayout tabWrapper = (FrameLayout) tabsContainer
                        .getChildAt(i);
                for (int j = 0; j < tabWrapper.getChildCount(); j++) {
                    View v = tabWrapper.getChildAt(j);
                    if (v instanceof TextView) {
                        TextView tab = (TextView) v;
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        tab.setTypeface(typeface, typefaceStyle);
                        if (j == 0) {
                            tab.setTextColor(textColor);
                        } else {
                            tab.setTextColor(pressTextColor);
                            // Replaces any custom typeface with the default bold face for the
                            // selected label.
                            tab.setTypeface(null, Typeface.BOLD);
                        }
                        tabViews.get(i).get(normalTag).setAlpha(1);
                        tabViews.get(i).get(selectedTag).setAlpha(0);
                        tabWrapper.setPivotX(tabWrapper.getMeasuredWidth() * 0.5f);
                        tabWrapper.setPivotY(tabWrapper.getMeasuredHeight() * 0.5f);
                        tabWrapper.setScaleY(1);
                        tabWrapper.setScaleX(1);
                        if (allCaps) {
                            if (Build.VERSION.SDK_INT >= 14) {
                                tab.setAllCaps(true);
                            } else {
                                tab.setText(tab.getText().toString()
                                        .toUpperCase(locale));
                            }
                        }
                        if (i == selectedPosition) {
                            tabViews.get(i).get(normalTag).setAlpha(0);
                            tabViews.get(i).get(selectedTag).setAlpha(1);
                        }
                    }

                }
            }
        }
    }

    /**
     * Picks the styling pass that matches the current tab kind.
     */
    private void refreshTabs() {
        if (fadeEnabled) {
            updateTabStylesFade();
        } else {
            updateTabStyles();
        }
    }

    /**
     * Computes the scroll target from the tab's centre plus the swipe offset in pixels. For
     * example, with left 300, width 200, offset 0 and a scrollOffset of 1080 in non-centred mode,
     * the target is 400 − 540 = −140, which smoothScrollTo clamps to 0. The int parameter shadows
     * the float field of the same name.
     */
    private void scrollToTab(int position, int positionOffset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX;
        if (position > 0) {
            newScrollX = tabsContainer.getChildAt(position).getWidth() / 2
                    + tabsContainer.getChildAt(position).getLeft()
                    + positionOffset;
        } else {
            // Position 0 targets the first tab's left edge and ignores the offset amount, but when
            // the offset is positive the scrollOffset subtraction below still applies.
            newScrollX = tabsContainer.getChildAt(position).getLeft();
        }
        if (position > 0 || positionOffset > 0) {
            if (centeredScroll) {
                newScrollX -= scrollOffset;
            } else {
                newScrollX -= scrollOffset / 2;
            }
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            smoothScrollTo(newScrollX, 0);
        }

    }

    /**
     * Indicator width is the provider width plus indicatorInset on each side, centred in the tab.
     * For example, a tab from 100 to 300 with width 42 and inset 15 gives inset (200−42)/2−15 =
     * 64, so the indicator runs from 164 to 236.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        rectPaint.setColor(indicatorColor);

        // Resets to 0 when the stored position has no tab, e.g. after restored state or a rebuild
        // with fewer pages.
        if (tabsContainer.getChildAt(currentPosition) == null) {
            currentPosition = 0;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        float left = lineLeft;
        float right = lineRight;
        float inset = (right - left - indicatorWidthProvider.getIndicatorWidth()) / 2 - indicatorInset;

        left += inset;
        right -= inset;
        // Blends linearly toward the next tab's indicator. With a next tab from 300 to 460 (next
        // inset 44) and offset 0.5, left is 0.5×344 + 0.5×164 = 254 and right is 0.5×416 + 0.5×236
        // = 326.
        if (positionOffset > 0f && currentPosition < tabCount - 1) {

            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            float nextInset = (nextTabRight - nextTabLeft - indicatorWidthProvider.getIndicatorWidth()) / 2 - indicatorInset;

            left = (positionOffset * (nextTabLeft + nextInset))
                    + ((1.0f - positionOffset) * left);
            right = (positionOffset * (nextTabRight - nextInset))
                    + ((1.0f - positionOffset) * right);
        }

        // The bottom edge sits lineBottomPadding above the view's bottom and the bar is
        // indicatorHeight tall.
        indicatorRect.left = left + tabsPaddingLeft;
        indicatorRect.top = height - lineBottomPadding
                - indicatorHeight;
        indicatorRect.right = right + tabsPaddingLeft;
        indicatorRect.bottom = height - lineBottomPadding;

        canvas.drawRoundRect(indicatorRect, indicatorRadiusX, indicatorRadiusY, rectPaint);
    }

    /**
     * Expects a FrameLayout tab (the fade kind) and checks only the upper bound of position. Each
     * ImageView child gets the dot image, the shared centred params and the requested visibility.
     */
    public void setDotVisible(int position, boolean show) {
        if (position <= tabCount - 1) {
            FrameLayout tabLayout = (FrameLayout) tabsContainer.getChildAt(position);
            for(int i=0; i<tabLayout.getChildCount(); i++){
                View v = tabLayout.getChildAt(i);
                if(v instanceof ImageView){
                    ((ImageView)v).setImageResource(R.drawable.red_dot);
                    dotLayoutParams.gravity = Gravity.CENTER;
                    dotLayoutParams.setMargins(DensityUtil.dip2px(getContext(), 22), 0,
                            0, DensityUtil.dip2px(getContext(), 8));
                    v.setLayoutParams(dotLayoutParams);
                    v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Like setDotVisible, but the left margin is given in dp and each call makes fresh params, so
     * each dot can have its own offset; the bottom margin stays 8dp.
     */
    public void setDotVisibleWithMargin(int position, boolean show, int left) {
        if (position <= tabCount - 1) {
            FrameLayout tabLayout = (FrameLayout) tabsContainer.getChildAt(position);
            int l = DensityUtil.dip2px(getContext(), left);
            int b = DensityUtil.dip2px(getContext(), 8);
            for(int i=0; i<tabLayout.getChildCount(); i++){
                View v = tabLayout.getChildAt(i);
                if(v instanceof ImageView){
                    ((ImageView)v).setImageResource(R.drawable.red_dot);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    params.setMargins(l, 0,
                            0, b);
                    v.setLayoutParams(params);
                    v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }


    /**
     * Colour and size setters below call invalidate so the next draw uses the new value.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        indicatorHeight = indicatorLineHeightPx;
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
        underlineColor = getResources().getColor(resId);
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
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    /**
     * Takes pixels and affects only the next scrollToTab target.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Switches to centred mode and derives the offset from the current value, e.g. a width of 1080
     * and 200 gives (1080−200)/2 = 440. A second call starts from 440, so calls compound, and a
     * later setScrollOffset overwrites the result.
     */
    public void setCenteredScrollOffset(int scrollOffsetPx) {
        this.centeredScroll = true;
        scrollOffset = (scrollOffset - scrollOffsetPx) / 2;
    }

    /**
     * Layout params are picked when each tab is added, so this changes only tabs built by a later
     * populateTabs.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public boolean getAllCaps() {
        return allCaps;
    }

    /**
     * Applied on the next styling pass, not immediately.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    /**
     * Takes pixels and restyles through whichever pass matches the tab kind.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        refreshTabs();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        refreshTabs();
    }

    public void setPressTextColor(int pressTextColor) {
        this.pressTextColor = pressTextColor;
        refreshTabs();
    }

    public void onTabOffsetChanged(int index, int offsetPx) {

    }


    /**
     * Goes straight to updateTabStyles rather than refreshTabs, so fade labels are not recoloured
     * here.
     */
    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    //设置每个Tab的背景
    public void setTabBackground(int resId) {
        tabBackgroundRes = resId;
    }

    public int getTabBackground() {
        return tabBackgroundRes;
    }

    /**
     * Acts only for text-title adapters and only on a tab whose view is itself a TextView, also
     * clearing its padding; FrameLayout fade tabs are left as they are.
     */
    public void setTabTitle(int position, String title) {
        if (!(this.viewPager.getAdapter() instanceof TabIconProvider) &&
                !(this.viewPager.getAdapter() instanceof TabViewProvider)) {
            View tabView = tabsContainer.getChildAt(position);
            if (tabView instanceof TextView) {
                ((TextView) tabView).setText(title);
                ((TextView) tabView).setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * For icon or custom-view adapters the change is delegated to tabTextUpdater, if set, with the
     * style passed through unchanged.
     */
    public void setTabTitleWithStyle(int position, String title, int style) {
        if (!(this.viewPager.getAdapter() instanceof TabIconProvider) &&
                !(this.viewPager.getAdapter() instanceof TabViewProvider)) {
            View tabView = tabsContainer.getChildAt(position);
            if (tabView instanceof TextView) {
                ((TextView) tabView).setText(title);
                ((TextView) tabView).setPadding(0, 0, 0, 0);
            }
        } else {
            if (tabTextUpdater != null) {
                View tabView = tabsContainer.getChildAt(position);
                tabTextUpdater.updateTabText(position, title, style, tabView);
            }
        }
    }

    /**
     * Returns the container child, a FrameLayout for fade tabs, or null when position is out of
     * range.
     */
    public View getTabView(int position) {
        return tabsContainer.getChildAt(position);
    }

    /**
     * Only tabs created afterwards use the new padding; updateTabStyles does not set padding.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    public void setIndicatotLengthFetcher(IndicatorLengthFetcher indicatorLengthFetcher) {
        this.indicatorLengthFetcher = indicatorLengthFetcher;
    }

    public void setTabDecorator(TabDecorator decorator) {
        this.tabDecorator = decorator;
    }

    public void setTabUpdateTextDecorator(TabTextUpdater tabTextUpdater) {
        this.tabTextUpdater = tabTextUpdater;
    }

    /**
     * Must be set before setViewPager or populateTabs to get fade tabs with dots.
     */
    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    /**
     * Enables the fade styling on selection and the return to fade mode when the pager comes to
     * rest.
     */
    public void setUseFadeEffect(boolean useFadeEffect) {
        this.useFadeEffect = useFadeEffect;
    }

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
    }

    /**
     * Called with each tab view and whether it is the current one, after the background is set.
     */
    public static interface TabDecorator {
        void decorateTab(boolean selected, View tabView);
    }

    public static interface TabTextUpdater {
        void updateTabText(int position, String title, int style, View tabView);
    }

    public interface IndicatorLengthFetcher {
        float getTabLength(int position);
    }

    public interface IndicatorWidthProvider{
        float getIndicatorWidth();
    }

    public interface TabClickListener {
        void onTabReselected(int position);
    }

    /**
     * Direction of the current swipe, used only in fade mode.
     */
    private enum State {
        IDLE, GOING_LEFT, GOING_RIGHT
    }

    private class PageChangeHandler implements ViewPager.OnPageChangeListener {
        private int lastPageSelected = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

            // The pager reports the left page of the visible pair, so this is the tab the
            // indicator starts from.
            currentPosition = position;
            PagerSlidingTabStrips.this.positionOffset = positionOffset;
            if (fadeEnabled) {
                // Set the current state
                if (scrollState == State.IDLE && positionOffset > 0) {
                    pendingPosition = viewPager.getCurrentItem();
                    scrollState = position == pendingPosition ? State.GOING_RIGHT
                            : State.GOING_LEFT;
                }

                final boolean goingRight = position == pendingPosition;

                // If we were going right but are now going left, something has
                // changed
                if (scrollState == State.GOING_RIGHT && !goingRight) {
                    scrollState = State.GOING_LEFT;
                    // If we were going left but are now going right, something
                    // has changed
                } else if (scrollState == State.GOING_LEFT && goingRight) {
                    scrollState = State.GOING_RIGHT;
                }
                // Correct round error
                float effectiveOffset = isZero(positionOffset) ? 0 : positionOffset;

                View leftView = tabsContainer.getChildAt(position);
                View rightView = tabsContainer.getChildAt(position + 1);

                // Returning to rest lets the next swipe detect its direction again.
                if (effectiveOffset == 0) {
                    scrollState = State.IDLE;
                }

                if (updateAlphaEnabled) {
                    updateTabAlpha(leftView, rightView, effectiveOffset, position);
                }

                // Scrolls by the label's width times the offset, and only when the tab is a
                // FrameLayout whose first child is a TextView.
                View tabView = tabsContainer.getChildAt(position);
                if (tabView != null && tabView instanceof FrameLayout) {
                    FrameLayout tabWrapper = (FrameLayout) tabView;
                    if (tabWrapper.getChildAt(0) != null && tabWrapper.getChildAt(0) instanceof TextView) {
                        TextView v = (TextView) tabWrapper.getChildAt(0);
                        int delta = v.getWidth();
                        scrollToTab(position, (int) (delta * positionOffset));
                        invalidate();
                    }
                }
            } else {
                // Uses the whole tab width, e.g. 200 × 0.25 = 50px past the tab's centre.
                View tabView = tabsContainer.getChildAt(position);
                int delta = 0;
                if(tabView != null){
                    delta = tabView.getWidth();
                }
                scrollToTab(position, (int) (delta * positionOffset));
                invalidate();
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // After the page settles, alpha updates and fade
            // styling come back on and the strip re-centres on the current item.
            if (useFadeEffect && state == ViewPager.SCROLL_STATE_IDLE) {
                updateAlphaEnabled = true;
                scrollToTab(viewPager.getCurrentItem(), 0);
                // Fade mode comes back only when fade tabs exist, since only they fill tabViews.
                fadeEnabled = !tabViews.isEmpty();
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        /**
         * In fade mode the tabs are restyled at once and alpha updates pause until rest; otherwise
         * TextView tabs are recoloured and the decorator is told which tab is selected.
         */
        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            if (useFadeEffect) {
                updateTabStylesFade();
                updateAlphaEnabled = false;
            } else {
                for (int i = 0; i <= tabCount - 1; i++) {

                    View pagerTab = tabsContainer.getChildAt(i);
                    if (pagerTab instanceof TextView) {
                        if (i == position) {
                            ((TextView) pagerTab).setTextColor(pressTextColor);
                        } else {
                            ((TextView) pagerTab).setTextColor(textColor);
                        }
                    }
                    if (tabDecorator != null) {
                        tabDecorator.decorateTab(i == position, pagerTab);
                    }
                }
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            lastPageSelected = selectedPosition;
        }
    }

    /**
     * Tolerance for float rounding in scroll offsets.
     */
    private boolean isZero(float value) {
        return Math.abs(value) < 0.0001;
    }

    /**
     * Cross-fades the pair of tabs being swiped. At offset 0.3 the left tab shows its normal label
     * at 0.3 and selected at 0.7, and the right tab the reverse. The next tab's map is read only
     * when its view exists, so the last page is safe.
     */
    protected void updateTabAlpha(final View leftView, final View rightView,
                                  final float positionOffset, final int i) {
        if (scrollState != State.IDLE) {
            if (leftView != null) {
                tabViews.get(i).get(normalTag).setAlpha(positionOffset);
                tabViews.get(i).get(selectedTag).setAlpha(1 - positionOffset);
            }
            if (rightView != null) {
                tabViews.get(i + 1).get(normalTag).setAlpha(1 - positionOffset);
                tabViews.get(i + 1).get(selectedTag).setAlpha(positionOffset);
            }
        }
    }

    /**
     * Expects the SavedState built below; only currentPosition is restored, and layout is
     * requested so the indicator is redrawn there.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    /**
     * Returns −1 before a pager is set; otherwise it reads the pager's item rather than
     * currentPosition, which may be the left page of a swipe.
     */
    public int getCurrentPosition() {
        if (viewPager == null) {
            return -1;
        } else {
            return viewPager.getCurrentItem();
        }
    }

    /**
     * Parcel layout is the superclass state followed by one int; the read in the private
     * constructor must keep that order.
     */
    static class SavedState extends BaseSavedState {
        int currentPosition;
        /**
         * Parcelable requires this static creator to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }
    }

}
