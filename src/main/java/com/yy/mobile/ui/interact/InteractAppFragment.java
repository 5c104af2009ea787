/*
 * Shows a list of discovery items inside a paged fragment. When the view is created it asks
 * DiscoveryCore for data and shows a loading state. The result comes back through
 * onGetDiscoveryInfo, which fills the adapter and puts the interact item first, or else picks an
 * error state. Plugin entries published on the event bus are inserted into the same adapter on the
 * main thread. The subscription is held in disposable, and hasData decides between full-screen
 * error states and a toast.
 */
package com.yy.mobile.ui.interact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.yy.android.small.Small;
import com.yy.meplus.R;
import com.yy.mobile.EventBus;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.community.DiscoveryAdapter;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.community.IDiscoveryClient;
import com.garvato.core.community.DiscoveryCore;
import com.garvato.core.community.entity.DiscoveryItem;
import com.garvato.core.ServiceLocator;
import com.garvato.core.interact.InteractCore;
import com.garvato.core.plugincenter.PluginEntry;
import com.garvato.core.statistic.StatBizType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

@Route(path = "/discover/more")
public class InteractAppFragment extends PagerFragment {
    private ListView listView;

    private DiscoveryAdapter adapter;
    private View rootView;
    /**
     * Set after the first successful callback; once true, later failures keep the shown list and
     * only toast when offline.
     */
    private boolean hasData;
    /**
     * Bus subscription for plugin entries; replaced in onViewCreated and disposed in onDestroy.
     */
    private Disposable disposable;
    private final boolean isEnabled = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Attaches an empty argument bundle so getArguments() returns a bundle rather than null.
     */
    public static InteractAppFragment newInstance() {
        InteractAppFragment f = new InteractAppFragment();
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f1, container, false);
        listView = (ListView) rootView.findViewById(R.id.a36);
        // The adapter exists only from here on, so the bus and core callbacks check it for null
        // before using it.
        adapter = new DiscoveryAdapter(getActivity());
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request is started here, and its result is delivered through onGetDiscoveryInfo.
        requestData();

        // Disposing any earlier subscription keeps a recreated view from adding a second listener
        // that would insert each plugin entry twice.
        if (disposable != null) {
            disposable.dispose();
        }
        // observeOn moves delivery to the main thread because updateItem changes the adapter
        // backing the ListView.
        disposable = EventBus.getDefault().observe(PluginEntry.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PluginEntry>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull PluginEntry entry) {
                        updateItem(entry);
                    }

                    public void updateItem(@io.reactivex.annotations.NonNull PluginEntry entry) {
                        if (adapter != null) {
                            // The entry is wrapped as a DiscoveryItem and inserted at the index
                            // the entry itself reports.
                            adapter.addItem(new DiscoveryItem(entry), entry.getPosition(), false);
                        }
                    }
                });

    }

    /**
     * Used for the first load and for retries from the status view; the loading state stays until
     * onGetDiscoveryInfo hides or replaces it.
     */
    private void requestData() {
        Logger2.info(this, "nora requestDisvoveryData start");
        ServiceLocator.getCore(DiscoveryCore.class).requestDiscoveryData(true);
        showLoading();
    }

    /**
     * Retry hook for the base fragment's status views: a tap reruns requestData.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        };
    }

    /**
     * Code 0 with a non-null list counts as success even when the list is empty: the adapter is
     * then left unchanged, but hasData is set and the status view is hidden. On failure with no
     * earlier data, the screen shows the network error when offline and the empty state otherwise.
     * With earlier data, it only toasts when offline. The statistic report runs on every callback.
     */
    @CoreEvent(coreClientClass = IDiscoveryClient.class)
    public void onGetDiscoveryInfo(int code, List<DiscoveryItem> data,boolean isCache) {
        StatisticManager.getInstance().getStatistic(StatBizType.class).report();
        if (checkActivityValid() && code == 0 && data != null) {
            if (data != null && data.size() > 0) {
                if (adapter != null) {
                    Logger2.info(this, "nora, onGetDiscoveryInfo code = " + code + " data.size = " + (data != null ? data.size() : "0"));
                    adapter.setData(data,isCache);
                    // setData replaces the list first, and then the interact item is inserted at
                    // index 0 so it heads the new list.
                    adapter.addItem(ServiceLocator.getCore(InteractCore.class).getInteractItem(), 0, false);
                    // Asks the plugin framework to add its community menu into rootView once the
                    // list has content.
                    Small.startAction(new Intent("COMMUNITY_MENU_ADD"), getActivity(), (ViewGroup) rootView);
                }
            }
            if (!hasData) {
                hasData = true;
            }
            hideStatus();
        } else {
            if(!hasData){
                if(!NetworkUtils.isNetworkAvailable(getContext())){
                    showNetworkErr();
                }else{
                    showNoData(R.drawable.x3,R.string.ajg);
                }
            }else{
                if(!NetworkUtils.isNetworkAvailable(getContext())){
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.a0l),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
