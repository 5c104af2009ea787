package com.yy.mobile.ui.widget.expandableLayout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The saved state of an {@link ExpandableWeightLayout}: its weight when the state was saved.
 */
public class WeightSavedState extends View.BaseSavedState {
    private float weight;

    public WeightSavedState(Parcelable superState) {
        super(superState);
    }

    private WeightSavedState(Parcel in) {
        super(in);
        weight = in.readFloat();
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeFloat(weight);
    }

    public static final Creator<WeightSavedState> CREATOR = new Creator<WeightSavedState>() {
        @Override
        public WeightSavedState createFromParcel(Parcel in) {
            return new WeightSavedState(in);
        }

        @Override
        public WeightSavedState[] newArray(int size) {
            return new WeightSavedState[size];
        }
    };
}
