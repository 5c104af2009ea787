/*
 * Builds a title bar with a back button, a title shown as text or as an image, and a row of
 * right-side buttons described by RightBtnInfo. The title setters store their value in fields, so
 * calls made before onCreateView are applied when the view is built. addRightBtn gives each
 * button's badge view the info's identifier as its id, which lets updateMsgStatus find it later.
 * It also tags the button view with its info, so click handlers and updateBtnCheckedState can read
 * and flip the selected state.
 */
package com.yy.mobile.ui.sharpgirls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.live.gson.RightBtnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏：返回按钮、标题文字或图片以及右边的按钮
 */
public class SharpGirlTitleFragment extends BaseFragment {

    private String titleString;
    /**
     * -1 means no image; only values above 0 are shown.
     */
    private int titleImageRes = -1;

    private View backButton;
    private LinearLayout rightContainer;
    private TextView titleTextView;
    private ImageView titleImageView;
    private View.OnClickListener backListener;

    /**
     * Mirrors the buttons added to rightContainer; clearTitle empties both together.
     */
    private List<RightBtnInfo> rightBtnList = new ArrayList<>();

    public static class ViewInflater {
        /**
         * Inflates without a parent, so the XML root's layout params are dropped; addRightBtn
         * supplies explicit LayoutParams when it adds the view.
         */
        public static View inflate(LayoutInflater inflater, int resource) {
            return inflater.inflate(resource, null);
        }
    }

    public static SharpGirlTitleFragment getInstance() {
        return new SharpGirlTitleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mb, container, false);
        titleTextView = (TextView) view.findViewById(R.id.al3);
        titleImageView = (ImageView) view.findViewById(R.id.al4);
        backButton = view.findViewById(R.id.a85);
        rightContainer = (LinearLayout) view.findViewById(R.id.la);

        // The back button does nothing until setBackListener supplies a listener; the listener is
        // read on each click, so it can be replaced at any time.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != backListener) {
                    backListener.onClick(v);
                }
            }
        });

        // An image resource above 0 wins over the text; with neither, the title views stay as the
        // layout defines them.
        if (titleImageRes > 0) {
            setTitleImage(titleImageRes);
        } else if (!StringUtils.isNullOrEmpty(titleString)) {
            setTitleText(titleString);
        }
        return view;
    }

    public void hideTitleText() {
        if (titleTextView != null) {
            titleTextView.setText("");
            titleTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleText(String titleString) {
        this.titleString = titleString;
        // Resets the image so a later onCreateView shows this text rather than an older image.
        this.titleImageRes = -1;
        // Before onCreateView only the fields change; the views pick them up once they exist.
        if (titleTextView != null && titleImageView != null) {
            titleTextView.setText(this.titleString);
            titleImageView.setVisibility(View.INVISIBLE);
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleImage(int titleImageRes) {
        this.titleString = "";
        this.titleImageRes = titleImageRes;
        if (titleTextView != null && titleImageView != null) {
            titleImageView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.INVISIBLE);
            // An id of 0 or less leaves both title views invisible.
            if (titleImageRes > 0) {
                titleImageView.setImageResource(this.titleImageRes);
            } else {
                titleImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void clearTitle() {
        // Does nothing before onCreateView, since rightContainer is still null; the list is then
        // left as it is.
        if (rightContainer != null && rightBtnList != null) {
            rightContainer.removeAllViews();
            rightBtnList.clear();
        }
    }

    /**
     * Requires onCreateView to have run, because backButton is assigned there; takes a View
     * visibility constant such as View.GONE.
     */
    public void SetBackBtnState(int visible) {
        backButton.setVisibility(visible);
    }

    public void setBackListener(View.OnClickListener listener) {
        this.backListener = listener;
    }

    public void setRightContainerWidth(int width) {
    }

    /**
     * 添加右边的按钮
     */
    public void addRightBtn(RightBtnInfo rightBtnInfo, View.OnClickListener listener) {
        if (rightBtnInfo != null) {
            int resId = -1;
            int titleBtnWidth;
            boolean hasRes;

            // The icon code picks the drawable and the width: 1003 uses dimen l8, and 1000, 1001,
            // 1002 and 1004 use l9. Codes outside 1000 to 1004 become text buttons showing
            // rightBtnInfo.title at width lo.
            switch (rightBtnInfo.icon) {
                case 1000:
                    resId = R.drawable.kr;
                    titleBtnWidth = (int) getResources().getDimension(R.dimen.l9);
                    hasRes = true;
                    break;
                case 1001:
                    resId = R.drawable.kp;
                    titleBtnWidth = (int) getResources().getDimension(R.dimen.l9);
                    hasRes = true;
                    break;
                case 1002:
                    resId = R.drawable.db;
                    titleBtnWidth = (int) getResources().getDimension(R.dimen.l9);
                    hasRes = true;
                    break;
                case 1003:
                    resId = R.drawable.kq;
                    titleBtnWidth = (int) getResources().getDimension(R.dimen.l8);
                    hasRes = true;
                    break;
                case 1004:
                    resId = R.drawable.ko;
                    titleBtnWidth = (int) getResources().getDimension(R.dimen.l9);
                    hasRes = true;
                    break;
                case 1005:
                    resId = R.drawable.kn;
                    titleBtnWidth = (int) getResources().getDimension(R.dimen.l9);
                    // falls through: shown as a text button with the default size
                default:
                    // 默认的按钮大小
                    titleBtnWidth = (int) getResources().getDimension(R.dimen.lo);
                    hasRes = false;
                    break;
            }
            // Text buttons are always recorded; icon buttons are recorded only when resId is 0 or
            // more, otherwise the method returns before inflating anything.
            if (resId >= 0 || !hasRes) {
                rightBtnList.add(rightBtnInfo);
            } else {
                return;
            }
            View view = ViewInflater.inflate(LayoutInflater.from(getActivity()),
                    R.layout.m7);
            ImageView icon = (ImageView) view.findViewById(R.id.ato);
            TextView text = (TextView) view.findViewById(R.id.atp);
            if (hasRes) {
                icon.setImageResource(resId);
                icon.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
            } else {
                text.setText(rightBtnInfo.title);
                text.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
            }

            TextView badgeTv = (TextView) view.findViewById(R.id.atq);
            // The badge takes the info's identifier as its view id, which is how updateMsgStatus
            // later finds it through the activity.
            badgeTv.setId(rightBtnInfo.identifier);
            if (StringUtils.isNullOrEmpty(rightBtnInfo.badge)) {
                badgeTv.setVisibility(View.INVISIBLE);
            } else {
                badgeTv.setVisibility(View.VISIBLE);
                badgeTv.setText(rightBtnInfo.badge);
            }

            // A selectable button gets its starting icon from its current selected flag without
            // flipping it, replacing the icon set above.
            if (rightBtnInfo.selectable) {
                updateBtnCheckedState(view, rightBtnInfo, false);
            }
            view.setOnClickListener(listener);

            int titleBtnHeight = (int) getResources().getDimension(R.dimen.mw);
            // Lets the click listener read the RightBtnInfo back through v.getTag().
            view.setTag(rightBtnInfo);

            // Width comes from the icon switch, and every button's height comes from dimen mw.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(titleBtnWidth, titleBtnHeight);
            rightContainer.addView(view, layoutParams);
        }
    }

    public void updateBtnCheckedState(View target, RightBtnInfo btnInfo) {
        // Flips btnInfo.selected and swaps the icon to match.
        updateBtnCheckedState(target, btnInfo, true);
    }

    /**
     * 更改按钮的选择状态
     *
     * @param target  按钮的视图
     * @param btnInfo 按钮信息
     * @param change  是否改变状态，不改变时只取当前selected状态
     */
    public void updateBtnCheckedState(View target, RightBtnInfo btnInfo, boolean change) {
        if (target != null && btnInfo != null) {
            int resId = -1;
            // With change false, this only syncs the icon to the current selected flag.
            if (change) {
                btnInfo.selected = !btnInfo.selected;
            }

            // For a code outside 1000 to 1005, resId stays -1 and the view is untouched, although
            // the flag was still flipped when change is true.
            switch (btnInfo.icon) {
                case 1000:
                    if (btnInfo.selected)
                        resId = R.drawable.af5;
                    else
                        resId = R.drawable.af6;
                    break;
                case 1001:
                    if (btnInfo.selected)
                        resId = R.drawable.af1;
                    else
                        resId = R.drawable.af2;
                    break;
                case 1002:
                    if (btnInfo.selected)
                        resId = R.drawable.yd;
                    else
                        resId = R.drawable.yc;
                    break;
                case 1003:
                    if (btnInfo.selected)
                        resId = R.drawable.af3;
                    else
                        resId = R.drawable.af4;
                    break;
                case 1004:
                    if (btnInfo.selected)
                        resId = R.drawable.aez;
                    else
                        resId = R.drawable.af0;
                    break;
                case 1005:
                    if (btnInfo.selected)
                        resId = R.drawable.aex;
                    else
                        resId = R.drawable.aey;
                    break;
            }

            if (resId >= 0) {
                target.setTag(btnInfo);
                ImageView iconView = (ImageView) target.findViewById(R.id.ato);
                iconView.setImageResource(resId);
            }

        }
    }

    public int createBtnId(RightBtnInfo rightBtnInfo) {
        // Shifts the identifier left by two bits, so 5 becomes 20.
        return rightBtnInfo.identifier << 2;
    }

    public void updateMsgStatus(int viewId, String msg) {
        MLog.info(this, "zhangsan, id = " + viewId + ", badge = " + msg);
        // Searches the whole activity view tree for the id set by addRightBtn; needs the fragment
        // to be attached, and an id with no matching view changes nothing.
        TextView badgeTv = (TextView) this.getActivity().findViewById(viewId);

        if (badgeTv != null) {
            // Same rule as addRightBtn: a null or empty message hides the badge but keeps its
            // space.
            if (StringUtils.isNullOrEmpty(msg)) {
                badgeTv.setVisibility(View.INVISIBLE);
            } else {
                badgeTv.setVisibility(View.VISIBLE);
                badgeTv.setText(msg);
            }
        }
    }
}
