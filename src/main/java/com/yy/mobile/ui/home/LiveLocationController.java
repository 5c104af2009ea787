/*
 * A location bar whose text, when tapped, opens a bottom popup listing provinces and asks
 * SocialCore for the list. The view registers itself with CoreClientManager in both constructors,
 * so province lists arrive through the CoreEvent methods, which fill ProvinceListAdapter;
 * unregisterEvents must be called to end that registration. Picking a row writes the province to
 * SocialCore as the selection, resets the page number to 1, tells ISocialCoreClient listeners and
 * then reports a statistic event. The Context is cast to Activity to dim and restore the window
 * around the popup, so it must be an Activity.
 */
package com.yy.mobile.ui.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreClientManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.SocialCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.List;

public class LiveLocationController extends RelativeLayout implements View.OnClickListener {

    /**
     * 省份列表的popupwindow
     */
    private PopupWindow popupWindow;
    private View emptyView;
    private View listContainer;
    private View popupView;
    private ListView listView;
    private View cancelView;
    private ProvinceListAdapter adapter;

    private TextView locationText;
    private SocialCore socialCore;

    private Context context;
    private View rootView;


    /**
     * Programmatic constructor: optional bundle keys give the root size, each defaulting to
     * WRAP_CONTENT, and the text gets new layout params that centre it vertically.
     */
    public LiveLocationController(Context context, Bundle bundle) {
        super(context);

        this.context = context;
        this.socialCore = CoreManager.getCore(SocialCore.class);
        CoreClientManager.addClient(this);
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.f6, this, true);
        if (bundle != null) {
            int width = bundle.getInt("LiveLocationController_Width", LayoutParams.WRAP_CONTENT);
            int height = bundle.getInt("LiveLocationController_Height", LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
        locationText = (TextView) rootView.findViewById(R.id.a3b);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the CENTER_VERTICAL rule on.
        layoutParams.addRule(CENTER_VERTICAL, -1);
        locationText.setLayoutParams(layoutParams);
        locationText.setOnClickListener(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Constructor for XML inflation; it also registers as a core client, so it too needs
     * unregisterEvents.
     */
    public LiveLocationController(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        this.socialCore = CoreManager.getCore(SocialCore.class);
        CoreClientManager.addClient(this);
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.f6, this, true);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        locationText = (TextView) rootView.findViewById(R.id.a3b);
        locationText.setOnClickListener(this);
        locationText.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Undoes the addClient call made in the constructors; call it when the view is discarded.
     */
    public void unregisterEvents() {
        CoreClientManager.removeClient(this);
    }

    /**
     * The item listener is set once along with the list, so it always uses the current popupWindow
     * field; dimming is applied on each show and undone by the dismiss listener.
     */
    private final void showPopup() {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(context).inflate(R.layout.km, null);
            emptyView = popupView.findViewById(R.id.ant);
            listContainer = popupView.findViewById(R.id.anu);
            listView = (ListView) popupView.findViewById(R.id.anv);
            adapter = new ProvinceListAdapter();
            listView.setAdapter(adapter);
            cancelView = popupView.findViewById(R.id.anw);
            cancelView.setOnClickListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Dismisses first, then stores the choice. The province becomes the selection
                    // in SocialCore, the page number is reset to 1 and onResetPageNo with 1 is
                    // sent to ISocialCoreClient listeners, followed by a statistic event carrying
                    // the province.
                    popupWindow.dismiss();
                    String prov = (String) adapter.getItem(position);
                    locationText.setText(prov);
                    socialCore.setSelectedProvince(prov);
                    socialCore.setPageNo(1);
                    CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class,
                            "onResetPageNo", 1);

                    Property property = new Property();
                    property.putString("key1", prov);
                    CoreFactory.getCore(StatisticCore.class).reportEventWithProperty(CoreFactory.getCore(IAuthCore.class).getUserId(),
                            "52301", "0007", property);
                }
            });
        }
        // onClick has already dismissed the previous window, so at most one popup is on screen.
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(popupView);
        // A non-null background together with outside-touchable and focusable lets a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Lowers the whole activity window's alpha to 0.4 while the popup shows; onDismiss below
        // sets it back to 1.0.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.4f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(params);

        popupWindow.setAnimationStyle(R.style.b0);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed height of 366dp, converted to pixels.
        popupWindow.setHeight(ScreenUtils.dipToPx(context, 366.0f));

        popupWindow.showAtLocation(LiveLocationController.this, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDismiss() {
                // Skips restoring the window when context is missing or the activity is finishing.
                if (context == null || ((Activity) context).isFinishing()) {
                    return;
                }
                WindowManager.LayoutParams params =
                        ((Activity) context).getWindow().getAttributes();
                params.alpha = 1.0f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any open popup is dismissed before a new one is built. showPopup runs before
            // requestProvinceList so that the adapter exists when onRequestPrvList arrives; events
            // that arrive before the adapter exists are ignored.
            case R.id.a3b:  //location
                if (popupWindow != null)
                    popupWindow.dismiss();
                this.showPopup();
                socialCore.requestProvinceList();
                CoreFactory.getCore(StatisticCore.class).reportEvent(CoreFactory.getCore(IAuthCore.class).getUserId(),
                        "52301", "0006");
                break;
            case R.id.anw:
                // The cancel view lives in the popup, so it can only be clicked after showPopup
                // has set popupWindow.
                popupWindow.dismiss();
                break;
        }
    }


    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onRequestPrvList(final List<String> list) {
        // Ignored until showPopup has run, because emptyView and adapter are created there. A null
        // or empty list leaves the empty view showing.
        if (adapter != null && list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            adapter.setProvinces(list);
        }
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onUpdateProvList(final List<String> list) {
        // Unlike onRequestPrvList, it leaves the empty view as it is, and it needs a non-null list
        // because setProvinces copies it with addAll.
        if (adapter != null)
            adapter.setProvinces(list);
    }


    /**
     * Row views, cached in each convertView's tag by getView.
     */
    static class ProvinceViewHolder {
        TextView currentMark;
        TextView nameText;
        ImageView selectedIcon;

        ProvinceViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    class ProvinceListAdapter extends BaseAdapter {

        List<String> provinces = new ArrayList<String>();
        /**
         * Read once, when the adapter is created on the first showPopup; later location changes
         * are not reflected here.
         */
        String curLoc = socialCore.getCurrentLocation();
        float selectedTextSize;
        float normalTextSize;

        public ProvinceListAdapter() {
            // Sizes are converted to sp because TextView.setTextSize(float) takes sp.
            selectedTextSize = DensityUtils.pxToSp(context,
                    context.getResources().getDimensionPixelOffset(R.dimen.ht));
            normalTextSize = DensityUtils.pxToSp(context,
                    context.getResources().getDimensionPixelSize(R.dimen.hu));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Copies the list into the adapter's own list, so later changes to the caller's list do
         * not affect the rows, and saves the copy to SocialCore.
         */
        public void setProvinces(List<String> list) {
            provinces.clear();
            provinces.addAll(list);
            socialCore.saveProvinceList(provinces);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProvinceViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hu,
                        null);
                holder = new ProvinceViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.aed);
                holder.currentMark = (TextView) convertView
                        .findViewById(R.id.aee);
                holder.selectedIcon = (ImageView) convertView
                        .findViewById(R.id.aef);
                convertView.setTag(holder);
            } else {
                holder = (ProvinceViewHolder) convertView.getTag();
            }

            // Marks the current province by substring match: with curLoc "Hubei Wuhan", the row
            // "Hubei" shows the mark. Every branch below sets visibility, text size and boldness,
            // because recycled rows keep their earlier values.
            if (!TextUtils.isEmpty(curLoc) &&
                    curLoc.contains(provinces.get(position))) {
                holder.currentMark.setVisibility(View.VISIBLE);
            } else {
                holder.currentMark.setVisibility(View.GONE);
            }

            // getSelectedProvince() must not return null here. The selected row shows the icon and
            // larger bold text.
            if (socialCore.getSelectedProvince().equals(provinces.get(position))) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.nameText.setTextSize(selectedTextSize);
                holder.currentMark.setTextSize(selectedTextSize);
                setBoldText(holder.nameText, true);
                setBoldText(holder.currentMark, true);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
                holder.nameText.setTextSize(normalTextSize);
                holder.currentMark.setTextSize(normalTextSize);
                setBoldText(holder.nameText, false);
                setBoldText(holder.currentMark, false);
            }
            holder.nameText.setText(provinces.get(position));

            return convertView;
        }

        private void setBoldText(TextView textView, boolean isBold) {
            // Fake bold changes only the paint and leaves the typeface untouched.
            textView.getPaint().setFakeBoldText(isBold);
        }
    }
}
