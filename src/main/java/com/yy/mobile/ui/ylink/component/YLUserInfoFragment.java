/*
 * Shows the logged-in user's avatar as the fragment's whole view, loading it from cached user info
 * or falling back to a default drawable. onRequestDetailUserInfo, marked as an IUserClient core
 * event, reloads the avatar when info arrives for the stored userId. requestUserInfo either passes
 * cached info straight to that handler or asks the user core to fetch it. onResume refreshes gifts
 * for the user, and tapping the avatar sends a request to the plugin manager client.
 */
package com.yy.mobile.ui.ylink.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.FaceImageLoader;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.ylink.pluginmanager.IPluginManagerClient;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager2;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

public class YLUserInfoFragment extends BaseFragment implements View.OnClickListener{

    public static YLUserInfoFragment newInstance() {
        return new YLUserInfoFragment();
    }
    
    private RecycleImageView avatarView;
    /**
     * Set from the login core in onCreateView; user-info events for any other id are ignored.
     */
    long userId=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	avatarView=new RecycleImageView(getContext());
    	// The id lets onClick's switch recognise the avatar.
    	avatarView.setId(R.id.hx);
    	avatarView.setOnClickListener(this);
    	

    	userId = CoreManager.getLoginCore().getUserId();
    	UserInfo  ui=CoreManager.getUserCore().getCurrentUserInfo();
    	// Needs both a login and cached info; otherwise the default drawable is shown.
    	if(isLogined()&&ui!=null){
    		FaceImageLoader.loadFace(ui.iconUrl_100_100, ui.iconIndex, FaceHelperFactory.FaceType.FriendFace,
    				avatarView, ImageOptions.getFaceOptions(), R.drawable.nq);
    	}else{
    		ImageLoader.getInstance().displayImage(R.drawable.nq, avatarView, ImageOptions.getDefaultOptions());
    	}

    	return avatarView;
    }
    
	@Override
    public void onResume() {
        super.onResume();
        // The gift core is looked up and null-checked before refreshGifts is called.
        if (isLogined() && CoreManager2.getCore(LiveGiftCore.class) != null){
            CoreManager2.getCore(LiveGiftCore.class).refreshGifts(userId);
        }
    }
    
    private void requestUserInfo(){
        UserInfo info = CoreManager.getUserCore().getCurrentUserInfo();
        if (info != null){
            //已有用户信息时直接刷新头像
            onRequestDetailUserInfo(info.userId, info, true, null);
            Logger2.info(this,"onRequestDetailUserInfo");
        }else{
            //获取用户详细信息
            CoreManager.getUserCore().requestUserInfo(userId, false);
            Logger2.info(this,"requestDetailUserInfo");
        }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.hx:
			CoreManager.sendRequest(IPluginManagerClient.class, "onGetAnnotationMsg", "Hello from UI");
			break;
		}
		
	}
	@CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo info, boolean succeed, CoreError error) {
        // Login is checked again because the event can arrive after logout.
        if (isLogined() && userId == this.userId) {
            if (info != null) {
                FaceImageLoader.loadFace(info.iconUrl_100_100, info.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                		avatarView, ImageOptions.getFaceOptions(), R.drawable.nq);
            } else {
            	ImageLoader.getInstance().displayImage(R.drawable.nq, avatarView, ImageOptions.getDefaultOptions());
            }
        }
    }
    
}
