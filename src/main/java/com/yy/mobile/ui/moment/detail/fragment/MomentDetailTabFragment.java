/*
 * Three-tab header whose labels show a name and an optional count. The selected tab gets the
 * highlight colour, bold text and a visible indicator 16 px wider than its label. Clicks and the
 * MomentBodyListTabPosition event both go through setTabPosition, which ignores a tab that is
 * already selected and otherwise notifies positionListener. Counts given to newInstance are kept
 * in the arguments and in static fields; setTabData updates them later and restyles whichever tab
 * is selected. onCreateView has to run before setTabPosition or setTabData, because both use the
 * views that initView finds.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.moment.IMomentClient;

public class MomentDetailTabFragment extends BaseFragment implements View.OnClickListener {
    TextView firstLabel;
    TextView secondLabel;
    TextView thirdLabel;
    View firstIndicator;
    View secondIndicator;
    View thirdIndicator;
    View rootView;

    /**
     * Optional; it is called only when the selection actually changes.
     */
    OnTabPositionChangedListener positionListener;

    /**
     * Static fields: newInstance writes them for every instance, and the last call wins. initView
     * prefers the counts kept in the fragment arguments and falls back to these.
     */
    static int firstCount = 0;
    static int secondCount = 0;
    static int thirdCount = 0;


    /**
     * The counts go into the arguments as well as the static fields, so a fragment that the system
     * recreates keeps its own values.
     */
    public static MomentDetailTabFragment newInstance(int firstCount, int secondCount, int thirdCount) {
        MomentDetailTabFragment.firstCount = firstCount;
        MomentDetailTabFragment.secondCount = secondCount;
        MomentDetailTabFragment.thirdCount = thirdCount;
        MomentDetailTabFragment fragment = new MomentDetailTabFragment();
        Bundle args = new Bundle();
        args.putInt("firstCount", firstCount);
        args.putInt("secondCount", secondCount);
        args.putInt("thirdCount", thirdCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ky, container, false);
        // initView reads rootView, so rootView is assigned first.
        initView();
        return rootView;
    }

    public void initView() {
        rootView.findViewById(R.id.ap8).setOnClickListener(this);
        rootView.findViewById(R.id.apa).setOnClickListener(this);
        rootView.findViewById(R.id.apd).setOnClickListener(this);

        firstLabel = ((TextView) rootView.findViewById(R.id.ap9));
        secondLabel = ((TextView) rootView.findViewById(R.id.apb));
        thirdLabel = ((TextView) rootView.findViewById(R.id.ape));

        firstIndicator = rootView.findViewById(R.id.ap_);
        secondIndicator = rootView.findViewById(R.id.apc);
        thirdIndicator = rootView.findViewById(R.id.apf);

        // The second tab starts selected; because its indicator is visible, a later
        // setTabPosition(1) is a no-op and does not notify the listener.
        secondIndicator.setVisibility(View.VISIBLE);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The static value is used only when the key is missing from the arguments.
        int firstCount = args.getInt("firstCount", MomentDetailTabFragment.firstCount);
        int secondCount = args.getInt("secondCount", MomentDetailTabFragment.secondCount);
        int thirdCount = args.getInt("thirdCount", MomentDetailTabFragment.thirdCount);

        // A negative count hides the number: -1 gives the label alone, while 5 gives the label, a
        // space and 5.
        thirdLabel.setText(thirdCount >= 0 ? getString(R.string.yq) + " " + thirdCount : getString(R.string.yq));
        secondLabel.setText(secondCount >= 0 ? getString(R.string.yp) + " " + secondCount : getString(R.string.yp));
        firstLabel.setText(firstCount >= 0 ? getString(R.string.yr) + " " + firstCount : getString(R.string.yr));

        //默认情况下显示第二个tab
        secondLabel.setTextColor(getResources().getColor(R.color.bc));
        secondLabel.getPaint().setFakeBoldText(true);
        secondLabel.measure(0, 0);
        // measure(0, 0) measures with no size limit; the indicator gets the label's width plus 16
        // px, for example 120 becomes 136.
        secondIndicator.getLayoutParams().width = secondLabel.getMeasuredWidth() + 16;
    }

    @Override
    public void onClick(View v) {
        // The three click targets map to positions 0, 1 and 2; any other id does nothing.
        switch (v.getId()) {
            case R.id.ap8:
                setTabPosition(0);
                break;
            case R.id.apa:
                setTabPosition(1);
                break;
            case R.id.apd:
                setTabPosition(2);
                break;
        }
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void MomentBodyListTabPosition(int position, String mid) {
        setTabPosition(position);
    }


    public void setTabPositionChangedListener(OnTabPositionChangedListener listener) {
        positionListener = listener;
    }

    /**
     * A visible indicator marks the current tab, so selecting it again breaks out early. Positions
     * other than 0 to 2 change nothing.
     */
    public void setTabPosition(int position) {
        switch (position) {
            case 0:
                if (firstIndicator != null && firstIndicator.getVisibility() == View.VISIBLE) {
                    break;
                }
                firstLabel.setTextColor(getResources().getColor(R.color.bc));
                secondLabel.setTextColor(getResources().getColor(R.color.ba));
                thirdLabel.setTextColor(getResources().getColor(R.color.ba));

                firstLabel.getPaint().setFakeBoldText(true);
                secondLabel.getPaint().setFakeBoldText(false);
                thirdLabel.getPaint().setFakeBoldText(false);

                firstIndicator.setVisibility(View.VISIBLE);
                firstLabel.measure(0, 0);
                // Same width rule as in initView, so the indicator follows the label width.
                firstIndicator.getLayoutParams().width = firstLabel.getMeasuredWidth() + 16;
                secondIndicator.setVisibility(View.GONE);
                thirdIndicator.setVisibility(View.GONE);
                if (positionListener != null) {
                    positionListener.onTabPositionChanged(0);
                }
                break;
            case 1:
                if (secondIndicator != null && secondIndicator.getVisibility() == View.VISIBLE) {
                    break;
                }
                firstLabel.setTextColor(getResources().getColor(R.color.ba));
                secondLabel.setTextColor(getResources().getColor(R.color.bc));
                thirdLabel.setTextColor(getResources().getColor(R.color.ba));

                firstLabel.getPaint().setFakeBoldText(false);
                secondLabel.getPaint().setFakeBoldText(true);
                thirdLabel.getPaint().setFakeBoldText(false);

                firstIndicator.setVisibility(View.GONE);
                secondIndicator.setVisibility(View.VISIBLE);
                secondLabel.measure(0, 0);
                secondIndicator.getLayoutParams().width = secondLabel.getMeasuredWidth() + 16;
                thirdIndicator.setVisibility(View.GONE);
                if (positionListener != null) {
                    positionListener.onTabPositionChanged(1);
                }
                break;
            case 2:
                if (thirdIndicator != null && thirdIndicator.getVisibility() == View.VISIBLE) {
                    break;
                }
                firstLabel.setTextColor(getResources().getColor(R.color.ba));
                secondLabel.setTextColor(getResources().getColor(R.color.ba));
                thirdLabel.setTextColor(getResources().getColor(R.color.bc));

                firstLabel.getPaint().setFakeBoldText(false);
                secondLabel.getPaint().setFakeBoldText(false);
                thirdLabel.getPaint().setFakeBoldText(true);

                firstIndicator.setVisibility(View.GONE);
                secondIndicator.setVisibility(View.GONE);
                thirdIndicator.setVisibility(View.VISIBLE);
                thirdIndicator.setVisibility(View.VISIBLE);
                thirdLabel.measure(0, 0);
                thirdIndicator.getLayoutParams().width = thirdLabel.getMeasuredWidth() + 16;
                if (positionListener != null) {
                    positionListener.onTabPositionChanged(2);
                }
                break;
        }
    }

    /**
     * Label text can change width, so the indicator of the selected tab (the visible one) is
     * remeasured after its label is set again.
     */
    public void setTabData(int firstCount, int secondCount, int thirdCount) {
        this.thirdLabel.setText(thirdCount >= 0 ? getString(R.string.yq) + " " + thirdCount : getString(R.string.yq));
        this.secondLabel.setText(secondCount >= 0 ? getString(R.string.yp) + " " + secondCount : getString(R.string.yp));
        this.firstLabel.setText(firstCount >= 0 ? getString(R.string.yr) + " " + firstCount : getString(R.string.yr));
        if (secondIndicator != null && secondIndicator.getVisibility() == View.VISIBLE) {
            this.secondLabel.setTextColor(getResources().getColor(R.color.bc));
            this.secondLabel.getPaint().setFakeBoldText(true);
            this.secondLabel.measure(0, 0);
            this.secondIndicator.getLayoutParams().width = this.secondLabel.getMeasuredWidth() + 16;
        }
        if (thirdIndicator != null && thirdIndicator.getVisibility() == View.VISIBLE) {
            this.thirdLabel.setTextColor(getResources().getColor(R.color.bc));
            this.thirdLabel.getPaint().setFakeBoldText(true);
            this.thirdLabel.measure(0, 0);
            this.thirdIndicator.getLayoutParams().width = this.thirdLabel.getMeasuredWidth() + 16;
        }
        if (firstIndicator != null && firstIndicator.getVisibility() == View.VISIBLE) {
            this.firstLabel.setTextColor(getResources().getColor(R.color.bc));
            this.firstLabel.getPaint().setFakeBoldText(true);
            this.firstLabel.measure(0, 0);
            this.firstIndicator.getLayoutParams().width = this.firstLabel.getMeasuredWidth() + 16;
        }
    }
}
