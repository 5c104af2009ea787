package com.yy.mobile.ui.social.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garvato.core.foundation.DirectSeedingRoomStatusInfo;
import com.garvato.core.social.NearbyPeople;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.common.baselist.BaseListItem;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.FaceImageLoader;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近的人列表：头像、昵称、性别年龄与距离、签名；正在直播的人带“直播中”，点击进入其直播间，其他人点击打开个人页。
 */
public class NearByPeopleAdapter extends BaseAdapter {
    private final Context context;
    private final List<BaseListItem> items = new ArrayList<>();
    private final Map<Long, DirectSeedingRoomStatusInfo> liveStates = new HashMap<>();

    public NearByPeopleAdapter(Context context) {
        this.context = context;
    }

    /** The first page replaces the list, a further page is added to it. */
    public void setData(List<BaseListItem> list, boolean isFirstPage, boolean isLastPage) {
        if (isFirstPage) {
            items.clear();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** A refresh failed: the rows that are there stay. */
    public void onLoadFailed(int gender) {
        Toast.makeText(context, R.string.nearby_load_failed, Toast.LENGTH_SHORT).show();
    }

    public void updateLinkState(Map<Long, DirectSeedingRoomStatusInfo> states) {
        if (states != null) {
            liveStates.putAll(states);
            notifyDataSetChanged();
        }
    }

    /** The signed-in user's own row shows the new name and sign. */
    public void updateUserInfo(UserInfo info) {
        for (BaseListItem item : items) {
            NearbyPeople people = (NearbyPeople) item.data;
            if (info != null && people.uid == info.userId) {
                people.nickName = info.nickName;
                people.signature = info.signature;
                notifyDataSetChanged();
            }
        }
    }

    /** Drops the rows that are not people (view type other than 0), such as an unread-messages notice. */
    public void hideUnReadMsg() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).viewType != 0) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public void release() {
        items.clear();
        liveStates.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.nearby_people_item, parent, false);
        final NearbyPeople people = (NearbyPeople) items.get(position).data;
        final DirectSeedingRoomStatusInfo live = liveStates.get(people.uid);
        ((TextView) view.findViewById(R.id.nearby_people_name)).setText(people.nickName);
        String distance = people.distance < 1000 ? people.distance + "m" : String.format("%.1fkm", people.distance / 1000f);
        ((TextView) view.findViewById(R.id.nearby_people_info)).setText(
                context.getString(people.gender == 0 ? R.string.nearby_female : R.string.nearby_male) + " " + people.age + " · " + distance);
        ((TextView) view.findViewById(R.id.nearby_people_sign)).setText(people.signature);
        view.findViewById(R.id.nearby_people_live).setVisibility(live != null ? View.VISIBLE : View.GONE);
        FaceImageLoader.loadFace(people.iconUrl, 0, FaceHelperFactory.FaceType.FriendFace,
                (CircleImageView) view.findViewById(R.id.nearby_people_icon), ImageOptions.defaultOptions(), R.drawable.nr);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (live != null) {
                    NavigationUtils.toChannel(v.getContext(), live.mTopCid, live.mSubCid, "nearby");
                } else {
                    NavigationUtils.toPersonalHomePage(v.getContext(), people.uid);
                }
            }
        });
        return view;
    }
}
