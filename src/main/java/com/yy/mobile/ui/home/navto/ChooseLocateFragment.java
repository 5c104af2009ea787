package com.yy.mobile.ui.home.navto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.SocialCore;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseLinkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近页的地区选择：盖在页面上的省份列表。选中后该省成为附近的地区，从第一页重新加载发起它的页面（请求tag）。
 */
public class ChooseLocateFragment extends BaseLinkFragment {
    private String requestTag;
    private ArrayAdapter<String> adapter;
    private final List<String> provinces = new ArrayList<>();

    public static ChooseLocateFragment newInstance() {
        return new ChooseLocateFragment();
    }

    /** The page (its request tag) that reloads for the chosen province. */
    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_home_choose_locate, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        final SocialCore social = CoreManager.getCore(SocialCore.class);
        TextView current = (TextView) view.findViewById(R.id.ui_home_locate_current);
        current.setText(getString(R.string.ui_home_locate_current, social.getCurrentLocation()));
        ListView list = (ListView) view.findViewById(R.id.ui_home_locate_list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, provinces);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                social.setSelectedProvince(provinces.get(position));
                social.setPageNo(1);
                CoreManager.notifyClients(ISocialCoreClient.class, "onResetPageNo", 1);
                CoreManager.notifyClients(ILiveCoreClient.class, "onRefreshNearPage", requestTag);
                closeDialog();
            }
        });
        social.requestProvinceList();
        return view;
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onRequestPrvList(List<String> list) {
        if (adapter != null && list != null) {
            provinces.clear();
            provinces.addAll(list);
            adapter.notifyDataSetChanged();
            View view = getView();
            if (view != null) {
                TextView current = (TextView) view.findViewById(R.id.ui_home_locate_current);
                current.setText(getString(R.string.ui_home_locate_current,
                        CoreManager.getCore(SocialCore.class).getCurrentLocation()));
            }
        }
    }

    /** Takes the chooser off the page. */
    public void closeDialog() {
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
