/*
 * A fragment that builds and manages a title bar: a back button, a centred title shown as text or
 * as an image, and a row of right-hand buttons. setTitleText and setTitleImage store their value
 * even before the view exists, and onCreateView applies the stored value once the views are bound,
 * with the image taking priority. Each right button is described by a RightBtnInfo, recorded in
 * rightBtnList and added to rightContainer with that info as the view's tag. Selection icons and
 * badges are refreshed later through updateBtnCheckedState and updateMsgStatus.
 */
package com.yy.mobile.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageResult;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.live.gson.RightBtnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用fragment配置标题栏
 *
 */
public class CommonTitleFragment extends BaseFragment {

    /**
     * Argument key read in onCreateView to decide whether the back button is visible.
     */
    public static final String SHOW_BACK_BTN_KEY = "isShowBackBtn";
    /**
     * Records each RightBtnInfo that has been added; clearTitle empties it together with the
     * container.
     */
    private List<RightBtnInfo> rightBtnList = new ArrayList<RightBtnInfo>();
    private ImageView titleImageView;
    private TextView titleView;
    private String titleText;
    private RecycleImageView backButton;
    private ViewGroup rightContainer;
    /**
     * -1 means no title image; onCreateView only applies values above zero.
     */
    private int titleImageRes = -1;
    /**
     * Stays true when the fragment has no arguments, as with getInstance() called with no
     * parameter.
     */
    private boolean showBackButton = true;
    private View.OnClickListener backListener;
    private View titleDivider;
    private ViewGroup titleBar;

    public static CommonTitleFragment getInstance() {
        return new CommonTitleFragment();
    }

    /**
     * The flag goes into the argument bundle rather than a field and is read back in onCreateView.
     */
    public static CommonTitleFragment getInstance(boolean showBackButton) {
        CommonTitleFragment fragment = new CommonTitleFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_BACK_BTN_KEY, showBackButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jq, container, false);
        // With no arguments the default of true stays; a bundle without the key makes getBoolean
        // return false.
        if (getArguments() != null) {
            showBackButton = getArguments().getBoolean(SHOW_BACK_BTN_KEY);
        }

        titleView = (TextView) rootView.findViewById(R.id.al3);
        titleImageView = (ImageView) rootView.findViewById(R.id.al4);
        backButton = (RecycleImageView) rootView.findViewById(R.id.a85);
        rightContainer = (ViewGroup) rootView.findViewById(R.id.la);
        // backListener is looked up at click time, so setBackListener works before or after the
        // view is created; with no listener a click does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onClick(v);
                }
            }
        });
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);

        // Applies a title that was set before the view existed; an image resource above zero wins
        // over text, and empty text leaves the layout as it is.
        if (titleImageRes > 0)
            setTitleImage(titleImageRes);
        else if (!StringUtils.isNullOrEmpty(titleText)) {
            setTitleText(titleText);
        }

        titleDivider = rootView.findViewById(R.id.jc);
        titleBar = (ViewGroup) rootView.findViewById(R.id.wg);
        return rootView;
    }

    /**
     * Does not clear the stored titleText, so a recreated view shows that title again.
     */
    public void hideTitleText() {
        if (titleView != null) {
            titleView.setText("");
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleText(String text) {
        titleText = text;
        // Resetting the image resource makes text the choice that onCreateView restores.
        titleImageRes = -1;
        // Before onCreateView has bound both views, only the fields are updated.
        if (titleView != null && titleImageView != null) {
            titleView.setText(titleText);
            titleImageView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleTextColor(int color) {
        // The colour is not stored, so a call made before the view exists has no effect.
        if (titleView != null && titleImageView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleImage(int imageRes) {
        // Clearing titleText makes the image the stored choice; an imageRes of zero or less ends
        // with both the image and the text hidden.
        titleText = "";
        titleImageRes = imageRes;
        if (titleView != null && titleImageView != null) {
            titleImageView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            if (titleImageRes > 0) {
                titleImageView.setImageResource(titleImageRes);
            } else {
                titleImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void clearTitle() {
        // Only the right buttons are removed. Before the view exists nothing is cleared, not even
        // rightBtnList.
        if (rightContainer != null && rightBtnList != null) {
            rightContainer.removeAllViews();
            rightBtnList.clear();
        }
    }

    /**
     * 设置返回按钮的显示状态
     *
     * @param state
     */
    public void SetBackBtnState(int state) {
        // state must be a View visibility constant such as View.GONE, and backButton exists only
        // after onCreateView.
        backButton.setVisibility(state);
    }

    /**
     * 设置返回按钮的有效状态
     *
     * @param enable
     */
    public void setBackBtnEnableState(boolean enable) {
        // The filter is cleared first, so enabling removes the grey tint left by an earlier
        // disable.
        backButton.clearColorFilter();
        if (enable) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
    }


    /**
     * 添加新的按钮
     *
     * @param info
     * @param listener
     */
    public void addRightBtn(final RightBtnInfo info, View.OnClickListener listener, float... size) {
        if (info == null) {
            return;
        }

        int btnWidth = 0;
        int imageResId = -1;
        boolean isImageBtn = false;
        // Icon codes 1000 to 1006 give image buttons of a fixed width, with 1003 using a different
        // width dimension. Any other code makes a text button whose width is info.width, or the
        // default dimension when that is 0.
        switch (info.icon) {
            case 1000:
                btnWidth = (int) getResources().getDimension(R.dimen.l9);
                imageResId = R.drawable.kr;
                isImageBtn = true;
                break;
            case 1001:
                btnWidth = (int) getResources().getDimension(R.dimen.l9);
                imageResId = R.drawable.kp;
                isImageBtn = true;
                break;
            case 1002:
                btnWidth = (int) getResources().getDimension(R.dimen.l9);
                imageResId = R.drawable.db;
                isImageBtn = true;
                break;
            case 1003:
                btnWidth = (int) getResources().getDimension(R.dimen.l8);
                imageResId = R.drawable.kq;
                isImageBtn = true;
                break;
            case 1004:
                btnWidth = (int) getResources().getDimension(R.dimen.l9);
                imageResId = R.drawable.ko;
                isImageBtn = true;
                break;
            case 1005:
                btnWidth = (int) getResources().getDimension(R.dimen.l9);
                imageResId = R.drawable.kn;
                isImageBtn = true;
                break;
            case 1006:
                btnWidth = (int) getResources().getDimension(R.dimen.l9);
                imageResId = R.drawable.db;
                isImageBtn = true;
                break;
            default:
                isImageBtn = false;
                btnWidth = info.width == 0 ? (int) getResources().getDimension(R.dimen.l8) : info.width;
                break;
        }

        //错误的图片类型
        if (imageResId < 0 && isImageBtn)
            return;

        rightBtnList.add(info);
        // The view is inflated without a parent, so the layout params built below alone set the
        // button's size.
        final View view = RightButtonInflater.inflate(LayoutInflater.from(getActivity()), R.layout.m7);
        ImageView img = (ImageView) view.findViewById(R.id.ato);
        final TextView tv = (TextView) view.findViewById(R.id.atp);
        if (isImageBtn) {
            img.setImageResource(imageResId);
            img.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(info.title);
            // A single size argument sets the text size in sp; no argument, or more than one,
            // falls back to 20.
            if (size.length == 1) {
                tv.setTextSize(size[0]);
            } else {
                tv.setTextSize(20);
            }
            tv.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            if(info.changeColor){
                tv.setTextColor(Color.parseColor("#FF8900"));
            }
        }

        // 设置小红点
        TextView badgeView = (TextView) view.findViewById(R.id.atq);
        // The badge takes info.identifier as its id, which lets updateMsgStatus find it later.
        badgeView.setId(info.identifier);
        if (StringUtils.isNullOrEmpty(info.badge)) {
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(info.badge);
        }
        if (info.selectable) {
            // Passing false draws the icon for the current selected value without toggling it.
            updateBtnCheckedState(view, info, false);
        }

        // The listener covers the whole button, and the tag set below carries the info for that
        // listener to read.
        view.setOnClickListener(listener);
        int btnHeight = (int) getResources().getDimension(R.dimen.mw);
        view.setTag(info);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnWidth, btnHeight);
        // rightContainer is bound only in onCreateView, so buttons can be added only after the
        // view exists.
        rightContainer.addView(view, params);
    }

    /**
     * 添加新的按钮
     *
     * @param info
     * @param listener
     */
    public void addNewRightBtn(final RightBtnInfo info, final View.OnClickListener listener) {
        if (info == null) {
            return;
        }

        // Task styles are built entirely by RightBtnHelper and skip the rest of this method;
        // info.style must not be null here.
        if (info.style.equals(RightBtnInfo.STYLE_TASK) || info.style.equals(RightBtnInfo.STYLE_TASK_DEFAULT)) {
            rightBtnList.add(info);
            RightBtnHelper.addTaskButton(this.getContext(), info, rightContainer, listener);
            return;
        }

        int btnWidth;

        btnWidth = (int) getResources().getDimension(R.dimen.l8);

        rightBtnList.add(info);
        final View view = RightButtonInflater.inflate(LayoutInflater.from(getActivity()), R.layout.m7);
        ImageView img = (ImageView) view.findViewById(R.id.ato);
        final TextView tv = (TextView) view.findViewById(R.id.atp);
        // With an image URL, a cached bitmap is scaled to 16 dp square and set at once as the
        // text's left drawable; otherwise it is loaded asynchronously and set in the success
        // callback.
        if (!StringUtils2.isEmpty(info.img)) {
            BitmapDrawable bitmapDrawable = ImageLoader.getInstance().getCachedBitmapDrawable(info.img, ImageOptions.defaultOptions());
            int width = DensityUtils.dipToPx(getContext(), 16.0F);
            int height = width;
            if (bitmapDrawable != null) {
                Bitmap bitmap = BitmapUtils.scaleBitmap(bitmapDrawable.getBitmap(), width, height);
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                    drawable.setBounds(0, 0, width, height);
                    tv.setCompoundDrawables(drawable, null, null, null);
                }
            } else {
                ImageLoader.getInstance().loadImage(info.img, new RecycleImageView(getContext()), ImageOptions.defaultOptions(), width, height, ImageLoader.getInstance().getDefaultConfig(), new ImageLoadSuccessListener() {

                    @Override
                    public void onResponse(Object obj) {
                        // The context is checked again because the fragment may have no context by
                        // the time the load finishes; dipToPx and getResources both need it.
                        if (obj instanceof ImageResult && getContext() != null) {
                            int width = DensityUtils.dipToPx(getContext(), 16.0F);
                            int height = width;
                            Bitmap bitmap = BitmapUtils.scaleBitmap(((ImageResult) obj).bitmapDrawable.getBitmap(), width, height);
                            if (bitmap != null) {
                                BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                                drawable.setBounds(0, 0, width, height);
                                tv.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                    }
                }, new ErrorCallback() {

                    @Override
                    public void onErrorResponse(RequestError requestError) {
                        Logger2.error("webview rightitem", "load img error");
                    }
                });
            }
        }


        tv.setText(info.title);
        tv.setTextSize(15);
        tv.setVisibility(View.VISIBLE);
        img.setVisibility(View.GONE);
        // A disabled button gets grey text here, and its view is disabled further down.
        if(!info.enable){
            tv.setTextColor(Color.parseColor("#cccccc"));
        }

        // 设置小红点
        TextView badgeView = (TextView) view.findViewById(R.id.atq);
        badgeView.setId(info.identifier);
        if (StringUtils.isNullOrEmpty(info.badge)) {
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(info.badge);
        }
        if (info.selectable) {
            updateBtnCheckedState(view, info, false);
        }

        if (info.enable) {
            view.setEnabled(true);
        } else {
            view.setEnabled(false);
        }

        // Here the listener is attached to the child with id R.id.atn rather than to the whole
        // view, as addRightBtn does.
        view.findViewById(R.id.atn).setOnClickListener(listener);
        int btnHeight = (int) getResources().getDimension(R.dimen.mw);
        view.setTag(info);
        // Width wraps the content here, unlike the fixed widths used by addRightBtn.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight);
        // Hidden buttons are still recorded and added to the container, only with GONE visibility.
        if (info.hidden) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        rightContainer.addView(view, params);
    }

    public void updateBtnCheckedState(final View view, RightBtnInfo info) {
        updateBtnCheckedState(view, info, true);
    }

    /**
     * With flag true, selected is toggled first, so false becomes true and the selected icon is
     * shown; with false the icon only reflects the current state. Codes 1000 to 1005 each have a
     * selected and an unselected drawable; any other code, 1006 included, returns without change.
     */
    public void updateBtnCheckedState(final View view, RightBtnInfo info, boolean flag) {
        if (view == null || info == null) {
            return;
        }

        if (flag) {
            info.selected = !info.selected;
        }

        int imageResId = -1;
        switch (info.icon) {
            case 1000:
                if (info.selected)
                    imageResId = R.drawable.af5;
                else
                    imageResId = R.drawable.af6;
                break;
            case 1001:
                if (info.selected)
                    imageResId = R.drawable.af1;
                else
                    imageResId = R.drawable.af2;
                break;
            case 1002:
                if (info.selected)
                    imageResId = R.drawable.yd;
                else
                    imageResId = R.drawable.yc;
                break;
            case 1003:
                if (info.selected)
                    imageResId = R.drawable.af3;
                else
                    imageResId = R.drawable.af4;
                break;
            case 1004:
                if (info.selected)
                    imageResId = R.drawable.aez;
                else
                    imageResId = R.drawable.af0;
                break;
            case 1005:
                if (info.selected)
                    imageResId = R.drawable.aex;
                else
                    imageResId = R.drawable.aey;
                break;
            default:
                imageResId = -1;
                break;
        }

        if (imageResId < 0)
            return;
        view.setTag(info);
        ImageView img = (ImageView) view.findViewById(R.id.ato);
        img.setImageResource(imageResId);
    }

    /**
     * 由identifier生成按钮ID
     *
     * @param info
     * @return
     */
    public int createBtnId(RightBtnInfo info) {
        // Shifts the identifier left by two bits, so identifier 5 gives 20; identifiers of 2^29 or
        // more wrap to negative values.
        return info.identifier << 2;
    }

    /**
     * 更新小红点的状态
     *
     * @param id
     * @param badge
     */
    public void updateMsgStatus(final int id, String badge) {
        Logger2.info(this, "jdoe, id = " + id + ", badge = " + badge);
        // Searches the whole activity's view tree for the badge whose id came from
        // info.identifier. A null or empty badge hides it; otherwise its text is shown.
        // getActivity() must not be null here.
        TextView textView = (TextView) getActivity().findViewById(id);
        if (textView != null) {
            if (StringUtils.isNullOrEmpty(badge)) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(badge);
            }
        }
    }

    public static class RightButtonInflater {
        public static View inflate(LayoutInflater inflater, int resourceId) {
            // Inflating with a null root drops the layout root's own params, so the caller must
            // supply them.
            return inflater.inflate(resourceId, null);
        }
    }

    public void setRightContainerWidth(int px) {
    }

    /**
     * Replaces the back button's image with one loaded from url; the back click handling stays as
     * it was.
     */
    public void addLeftButtonWithImageUlr(String url) {
        ImageLoader.getInstance().displayImage(url, backButton, ImageOptions.defaultOptions(), 0);
    }


    public void addRightButtonWithImageUlr(String url, final View.OnClickListener listener) {

        // Removes every existing right button view, but rightBtnList keeps their infos.
        rightContainer.removeAllViews();
        final RecycleImageView imageView = new RecycleImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The image is aligned to the right edge and fills the container's height.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightContainer.addView(imageView, params);

        ImageLoader.getInstance().displayImage(url, imageView, ImageOptions.defaultOptions(), 0);
        // The listener is set on the container, so a tap anywhere in it fires, not only a tap on
        // the image.
        rightContainer.setOnClickListener(listener);
    }


    public void setMyBackground(int color) {
        // The bound title views serve as the check that onCreateView has run before titleBar is
        // coloured.
        if (titleView != null && titleImageView != null) {
            titleBar.setBackgroundColor(color);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(color);
            }
        }
    }


}
