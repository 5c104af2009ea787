/*
 * Shows a demo screen whose six buttons each pop up a TipsPopupWindow below, above, left of or
 * right of themselves. Every placement shares one popup in tipDialog and one delayed
 * dismissRunnable on the fragment's handler. A new tip first closes the one on screen and cancels
 * its pending timer, then shows itself and schedules its own close. When the view is destroyed,
 * the timer is cancelled and any open tip is closed, so neither outlives the layout.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.tips.TipsPopupWindow;

public class YYUIShowTipsFragment extends BaseFragment {

    /**
     * Holds the tip on screen; each show method replaces it and dismissTip sets it back to null.
     */
    private TipsPopupWindow tipDialog;

    /**
     * Milliseconds a tip stays up before dismissRunnable closes it.
     */
    private long dismissDelayMs = 3000;

    private Button btnTop;
    private Button btnLeft;
    private Button btnCenter;
    private Button btnRight;
    private Button btnBottom;
    private Button btnRightAlt;

    public static YYUIShowTipsFragment newInstance() {
        return new YYUIShowTipsFragment();
    }

    public YYUIShowTipsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.oc, null);
        btnTop = (Button) view.findViewById(R.id.b18);
        // Each button passes a fixed text, an arrow type for the TipsPopupWindow constructor and
        // itself as the anchor, so the tip is placed next to the button that was tapped.
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDropDown("你好，我在测试", 2,
                        btnTop);
            }
        });

        btnCenter = (Button) view.findViewById(R.id.b19);
        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipAbove("你好，我在测试", 0,
                        btnCenter);
            }
        });

        btnLeft = (Button) view.findViewById(R.id.b1_);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipLeft("你好，我在测试", 1,
                        btnLeft);
            }
        });

        btnRight = (Button) view.findViewById(R.id.b1a);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipRight("你好，我在测试", 3,
                        btnRight);
            }
        });

        btnBottom = (Button) view.findViewById(R.id.b1b);
        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnBottom and btnRightAlt use the shorter text with the left and right
                // placements, with the same arrow types as btnLeft and btnRight.
                showTipLeftToast("我在测试", 1, btnBottom);
            }
        });

        btnRightAlt = (Button) view.findViewById(R.id.b1c);
        btnRightAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipRightToast("我在测试", 3,
                        btnRightAlt);
            }
        });
        return view;
    }

    /**
     * 在按钮下方显示提示
     *
     * @param showText   显示的内容
     * @param arrorType  箭头的方向
     * @param anchorView 参考的View对象
     */
    private void showTipDropDown(String showText, final int arrorType, View anchorView) {
        // Does nothing unless checkActivityValid() passes, so then no popup is created and no
        // timer is posted.
        if (checkActivityValid()) {
            // Closes a tip still on screen so this fragment never shows two at once; a tip already
            // hidden is simply replaced.
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }

            // Cancels the previous tip's pending close; without it that older timer could close
            // the new tip before its full delay.
            getHandler().removeCallbacks(dismissRunnable);
            tipDialog = new TipsPopupWindow(getActivity(), false, false, false, arrorType);
            tipDialog.setText(showText);
            // Drops the popup below the anchor, moved 14 pixels left, with no vertical gap.
            tipDialog.showAsDropDown(anchorView, -14, 0);

            // Schedules the close; the runnable only calls dismissTip, so it closes whatever tip
            // is current when it fires.
            getHandler().postDelayed(dismissRunnable, dismissDelayMs);
        }
    }

    /**
     * 在按钮上方显示提示
     *
     * @param showText   显示的内容
     * @param arrorType  箭头的方向
     * @param anchorView 参考的View对象
     */
    private void showTipAbove(final String showText, final int arrorType, final View anchorView) {
        if (checkActivityValid()) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }

            getHandler().removeCallbacks(dismissRunnable);
            tipDialog = new TipsPopupWindow(getActivity(), false, false, false,
                    arrorType);
            tipDialog.setText(showText);
            // getLocationOnScreen fills location with the anchor's screen x and y, which
            // showAtLocation with NO_GRAVITY uses as the popup's top-left corner.
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // Puts the popup's bottom edge on the anchor's top: with the anchor at y=500 and a
            // popup 80 high, the popup starts at y=420, and x is the anchor's x minus 14.
            tipDialog.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - 14, location[1] - tipDialog.getPopupHeight());

            getHandler().postDelayed(dismissRunnable, dismissDelayMs);
        }
    }

    /**
     * 在按钮左边显示提示
     *
     * @param showText   显示的内容
     * @param arrorType  箭头的方向
     * @param anchorView 参考的View对象
     */
    private void showTipLeft(final String showText, final int arrorType, final View anchorView) {
        if (checkActivityValid()) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }

            getHandler().removeCallbacks(dismissRunnable);
            tipDialog = new TipsPopupWindow(getActivity(), false, false, false,
                    arrorType);
            tipDialog.setText(showText);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // x puts the popup's right edge on the anchor's left edge, and y centres it vertically
            // on the anchor: an anchor at (300, 500) that is 40 high, with a popup 200 wide and 80
            // high, gives x=100 and y=500-(80-40)/2=480.
            tipDialog.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - tipDialog.getPopupWidth(),
                    location[1] - (tipDialog.getPopupHeight() - anchorView.getMeasuredHeight()) / 2);

            getHandler().postDelayed(dismissRunnable, dismissDelayMs);
        }
    }

    /**
     * 在按钮右边显示提示
     *
     * @param showText   显示的内容
     * @param arrorType  箭头的方向
     * @param anchorView 参考的View对象
     */
    private void showTipRight(final String showText, final int arrorType, final View anchorView) {
        if (checkActivityValid()) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }

            getHandler().removeCallbacks(dismissRunnable);
            tipDialog = new TipsPopupWindow(getActivity(), false, false, false,
                    arrorType);
            tipDialog.setText(showText);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // x starts at the anchor's right edge (its x plus its measured width), and y centres
            // the popup vertically on the anchor the same way as showTipLeft.
            tipDialog.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getMeasuredWidth(), location[1] - (tipDialog.getPopupHeight() - anchorView.getMeasuredHeight()) / 2);

            getHandler().postDelayed(dismissRunnable, dismissDelayMs);
        }
    }

    /**
     * 在按钮左边显示提示
     *
     * @param showText   显示的内容
     * @param arrowType  箭头的方向
     * @param anchorView 参考的View对象
     */
    private void showTipLeftToast(final String showText, final int arrowType, final View anchorView) {
        // Places the tip exactly as showTipLeft does; only the text its caller passes differs.
        if (checkActivityValid()) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }

            getHandler().removeCallbacks(dismissRunnable);

            tipDialog = new TipsPopupWindow(getActivity(), false, false, false,
                    arrowType);
            tipDialog.setText(showText);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            tipDialog.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - tipDialog.getPopupWidth(),
                    location[1] - (tipDialog.getPopupHeight() - anchorView.getMeasuredHeight()) / 2);

            getHandler().postDelayed(dismissRunnable, dismissDelayMs);
        }
    }

    /**
     * 在按钮右边显示提示
     *
     * @param showText   显示的内容
     * @param arrowType  箭头的方向
     * @param anchorView 参考的View对象
     */
    private void showTipRightToast(final String showText, final int arrowType, final View anchorView) {
        // Places the tip exactly as showTipRight does; only the text its caller passes differs.
        if (checkActivityValid()) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }

            getHandler().removeCallbacks(dismissRunnable);
            tipDialog = new TipsPopupWindow(getActivity(), false, false, false,
                    arrowType);
            tipDialog.setText(showText);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            tipDialog.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getMeasuredWidth(), location[1] - (tipDialog.getPopupHeight() - anchorView.getMeasuredHeight()) / 2);

            getHandler().postDelayed(dismissRunnable, dismissDelayMs);
        }
    }

    /**
     * Closes the current tip if it is shown and clears the field either way; with no tip it does
     * nothing.
     */
    private void dismissTip() {
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending close before dismissing, so the timer cannot fire after the view is
        // gone.
        getHandler().removeCallbacks(dismissRunnable);
        dismissTip();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created with the fragment, so every show method and onDestroyView post and remove this same
     * object, which is what removeCallbacks matches on.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTip();
        }
    };
}
