package com.yy.mobile.ui.profile.anchor;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.meplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's impression tags on the document tab, one chip each. The page, the anchor and the
 * fragment manager are those of the tab showing them.
 */
public class AnchorLabelAdapter extends RecyclerView.Adapter<AnchorLabelAdapter.LabelHolder> {
    private final Context context;
    private final List<String> labels = new ArrayList<>();
    private Activity activity;
    private long anchorUid;
    private FragmentManager fragmentManager;

    public AnchorLabelAdapter(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAnchorUid(long anchorUid) {
        this.anchorUid = anchorUid;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setLabels(ArrayList<String> list) {
        labels.clear();
        if (list != null) {
            labels.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelHolder((TextView) LayoutInflater.from(context).inflate(R.layout.anchor_label_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LabelHolder holder, int position) {
        holder.label.setText(labels.get(position));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    static class LabelHolder extends RecyclerView.ViewHolder {
        final TextView label;

        LabelHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
