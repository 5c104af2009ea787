/*
 * Shows one anchor's albums as a paged, pull-to-refresh list and lets the viewer create albums and
 * pick photos to upload. Requests go out through GalleryCore (requestFirstPage, loadNextPage,
 * createAlbum, removeAlbum), and the answers come back as @CoreEvent callbacks that replace,
 * append to or edit the adapter's albums. onCreateView starts an authorization request, and its
 * callback sets the empty-list text and reloads page 1 while the fragment is visible. Photo
 * uploads run in order: toUpload or the upload button opens the picker, onActivityResult passes
 * the picked images and the pendingAlbum id to PhotoUploadActivity, and the upload events then
 * update the progress text and reload the list.
 */
package com.yy.mobile.ui.profile.anchor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.gallery.PhotoUploadActivity;
import com.yy.mobile.ui.utils.AlbumRouter;
import com.yy.mobile.ui.utils.AlbumNavigator;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.StickyViewListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.GalleryManager;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.UploadStatus;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主播相册
 * 
 */
public class AnchorGalleryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, EndlessListScrollListener.EndlessListener, DialogManager.DialogInputListener,ScrollableListener<AbsListView>,StickyViewListener{

	public static final String DYNAMIC_KEY="dynamic";

	private PullToRefreshListView listView;
	private Button createAlbumButton;
	private Button uploadButton;
	private FrameLayout loadingView;
	private TextView uploadProgressText;
	private TextView emptyText;
	private StatusLayout statusLayout;
	private View bottomView;

	private AlbumListAdapter albumListAdapter;
	private EndlessListScrollListener endlessScrollListener;

	private long anchorUid;
	private long currentUserId;
	/**
	 * One-based page last requested: requestFirstPage sets it to 1, loadNextPage raises it, and
	 * onQueryGalleryMainList lowers it again when a later page fails.
	 */
	private int pageIndex = 1;
	private static final int PAGE_SIZE = 10;
	/**
	 * When this is null, onActivityResult uploads to album id 0; it is cleared after every result
	 * with request code 2010 or 2011.
	 */
	private AlbumInfo pendingAlbum;//当前点选的要上传的相册
	/**
	 * Copied from each response for this anchor, including failed ones; while it is true,
	 * shouldLoadData stops endless scrolling from asking for more pages.
	 */
	private boolean isLastPage;
	/**
	 * Becomes true only when the viewer's profile has userType 1; onClick uses it to decide
	 * whether to report the extra statistic events.
	 */
	private boolean isAnchorUser=false;

	/**
	 * The uid travels in the arguments Bundle, and onCreate reads it back; without arguments
	 * anchorUid stays 0.
	 */
	public static AnchorGalleryFragment newInstance(long anchorUid) {
		AnchorGalleryFragment instance = new AnchorGalleryFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("extra_anchor_uid", anchorUid);
		instance.setArguments(bundle);
		return instance;
	}

	public AnchorGalleryFragment() {
	}
	/**
	 * Set in onResume and cleared in onPause; the auth and batch-delete callbacks check it before
	 * reloading the list.
	 */
	public boolean isVisible=false;


	private ScrollViewDelegate scrollDelegate=new ScrollViewDelegate();


	@Override
	public void onResume() {
		super.onResume();
		isVisible = true;
		// The list is reloaded on resume only when GalleryCore reports that it should be, not on
		// every resume.
		if (CoreManager.getModule(GalleryCore.class).shouldRefresh()) {
			requestFirstPage();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		isVisible = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			anchorUid = getArguments().getLong("extra_anchor_uid");
		}
		// This is the viewer's id, not the anchor's; it is used only for the profile lookup below.
		currentUserId = ServiceLocator.getService(IAuthCore.class).getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.el, container, false);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.a1a);
		createAlbumButton = (Button) rootView.findViewById(R.id.a1c);
		uploadButton = (Button) rootView.findViewById(R.id.a1d);
		loadingView = (FrameLayout) rootView.findViewById(R.id.zf);
		listView.setOnRefreshListener(this);
		statusLayout = (StatusLayout) rootView.findViewById(R.id.a19);
		// The endless listener calls shouldLoadData and then onLoadData when the list is scrolled
		// near its end, which is what drives paging past page 1.
		endlessScrollListener = new EndlessListScrollListener(statusLayout);
		endlessScrollListener.setEndlessListener(this);
		listView.setOnScrollListener(endlessScrollListener);

		createAlbumButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		uploadProgressText = (TextView) rootView.findViewById(R.id.a1e);
		albumListAdapter = new AlbumListAdapter(anchorUid, this, inflater);
		emptyText = (TextView) rootView.findViewById(R.id.zg);
		// The empty view sits on the inner ListView, so emptyText shows whenever the adapter holds
		// no albums; onGetAuthFinish chooses its wording.
		listView.getRefreshableView().setEmptyView(emptyText);
		listView.setAdapter(albumListAdapter);
		bottomView=rootView.findViewById(R.id.a1_);

		// 如果正在上传
		if (CoreManager.getModule(GalleryCore.class).isUploading()) {
			UploadStatus status = CoreManager.getModule(GalleryCore.class).getUploadStatus();
			// The index is zero-based, so an upload at index 2 of 5 shows "3/5"; the same format
			// is used in onUploadProgress.
			uploadProgressText.setText(String.format("正在上传 %d/%d", status.currentUploadingIndex + 1, status.uploadingCount));
			uploadProgressText.setVisibility(View.VISIBLE);
		}

		// No album page is requested directly here; the first page comes from onGetAuthFinish once
		// authorization is known, and only if the fragment is visible.
		CoreManager.getModule(GalleryCore.class).requestAuth(anchorUid);
		// A cached profile sets isAnchorUser at once; otherwise it stays false until
		// onRequestProfile delivers the profile.
		EntUserInfo userInfo=CoreManager.getModule(ProfileCore.class).getEntUserInfo(currentUserId);
		if(userInfo==null) {
			CoreManager.getModule(ProfileCore.class).requestUserInfo(currentUserId);
		}else{
			isAnchorUser=userInfo.userType==1;
		}
		// The loading state stays up until the first list response calls hideStatus.
		showLoading(statusLayout,0,0);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取单图返回的数据
		if (requestCode == 2010 || requestCode == 2011) {
			// Picked images are used only for RESULT_OK with an intent; a null path array results
			// in a null list being passed on.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String[] clipingUrlArray = data.getStringArrayExtra("portrait_clip_key");
				ArrayList<String> croppedUrlList = null;
				if (clipingUrlArray != null) {
					croppedUrlList = new ArrayList<String>();
					croppedUrlList.addAll(Arrays.asList(clipingUrlArray));
				}
				// With no pending album, for example after the upload button, album id 0 is sent
				// to the upload screen.
				long albumId = 0;
				if (pendingAlbum != null) {
					albumId = pendingAlbum.albumId;
				}
				PhotoUploadActivity.launchPhotoUpload(getContext(), anchorUid, albumId, croppedUrlList);
			}
			// The pending album is cleared even after a cancel, so a later pick is not uploaded
			// into an earlier album.
			pendingAlbum = null;
		}
	}

	@CoreEvent(IGalleryClient.class)
	public void onGetAuthFinish(boolean isAuth){
		Logger.d(this,"onGetAuthFinish: %b",isAuth);
		// This reads GalleryCore's stored authorization for the anchor rather than the isAuth
		// argument; only when authorized is the bottom view shown, and a different empty message
		// is used.
		if(!CoreManager.getModule(GalleryCore.class).isAuthorized(anchorUid)){
			emptyText.setText(R.string.ajs);
		}else{
			bottomView.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.ajt);
		}
		if(isVisible){
			// Restarts paging at page 1, since the adapter may have been recreated empty.
			requestFirstPage();
		}
	}

	@CoreEvent(IGalleryClient.class)
	public void onQueryGalleryMainList(List<AlbumInfo> albumInfos, int page, boolean isLastPage, long uid) {
		hideStatus();
		// hideStatus runs for every response, but list contents change only for responses about
		// this anchor.
		if (this.anchorUid == uid) {
			loadingView.setVisibility(View.GONE);
			// Page 1 replaces all albums and ends the pull-to-refresh; a null list means the
			// request failed and shows the reload state.
			if (page == 1) {
				listView.onRefreshComplete();
				if (albumInfos == null) {
					showReload();
				} else {
					albumListAdapter.setAlbums(albumInfos);
				}
			} else {
				endlessScrollListener.onLoadComplete();
				if (albumInfos == null) {
					showPageError(0);
					checkNetToast();
					// If page 3 fails while pageIndex is still 3, it drops to 2, so the next
					// scroll asks for page 3 again; if a newer request has already moved
					// pageIndex, it is left alone.
					if (pageIndex == page) pageIndex--;
				} else {
					albumListAdapter.appendAlbums(albumInfos);
				}
			}
			this.isLastPage = isLastPage;
		}
	}

	/**
	 * 新建相册回调
	 */
	@CoreEvent(IGalleryClient.class)
	public void onCreateAlbum(boolean isSuccess, String retMessage, AlbumInfo albumInfo, int startUpload) {
		// A new album is added at once; toasts appear only when startUpload is 1, which is the
		// value confirm always sends.
		if (isSuccess) {
			albumListAdapter.addAlbum(albumInfo);
			if (startUpload == 1) {
				Toast.makeText(getActivity(), R.string.abp, Toast.LENGTH_SHORT).show();
			}
		} else {
			if (startUpload == 1) {
				String msg = getString(R.string.abm);
				if (!TextUtils.isEmpty(retMessage)) {
					msg = msg + "，" + retMessage;
				}
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 修改相册名回调
	 */
	@CoreEvent(IGalleryClient.class)
	public void onModifyAlbum(boolean isSuccess, String retMessage, long uid, long albumId, String albumName, String desc) {
		if (isSuccess) {
			albumListAdapter.updateAlbumName(albumId, albumName);
		}
	}

	/**
	 * 删除相册回调
	 */
	@CoreEvent(IGalleryClient.class)
	public void onDeleteAlbum(boolean isSuccess, String retMessage, long uid, long albumId) {
		// Deletions for other uids are ignored; a success removes the album locally without
		// reloading the list.
		if (anchorUid == uid) {
			if (isSuccess) {
				albumListAdapter.removeAlbum(albumId);
				Toast.makeText(getActivity(), R.string.ac3, Toast.LENGTH_SHORT).show();
			} else {
				String msg = getString(R.string.ac0);
				if (!TextUtils.isEmpty(retMessage)) {
					msg = msg + "，" + retMessage;
				}
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 批量删除返回
	 */
	@CoreEvent(IGalleryClient.class)
	public void onBatchDetelePhoto(long uid, long albumId, long picId,int uploadType, int[] types, int cnt, int[] ids, int isDeleteAlbum,String retMessage) {
		// 这里直接刷新
		if (isVisible) {
			// A batch delete is not patched into the adapter; the whole list is reloaded from page
			// 1 when the fragment is visible.
			requestFirstPage();
		}
	}
	
	@CoreEvent(IGalleryClient.class)
	public void onUploadStart() {
		Logger.d(this, "onUploadStart");
	}

	@CoreEvent(IGalleryClient.class)
	public void onUploadProgress(int currentUploadIndex, int totalUploadCount, JsonObject uploadInfos, String retMsg) {
		Logger.d(this, "onUploadProgress: %d/%d", currentUploadIndex + 1, totalUploadCount);
		uploadProgressText.setText(String.format("正在上传 %d/%d", currentUploadIndex + 1, totalUploadCount));
		uploadProgressText.setVisibility(View.VISIBLE);
	}

	@CoreEvent(IGalleryClient.class)
	public void onUploadFinish(int totalUploadCount, int successCount, String desc, JsonObject uploadInfos) {
		Logger.d(this, "onUploadFinish. %d,%d", totalUploadCount, successCount);
		uploadProgressText.setVisibility(View.GONE);
		// A count of 0 or less shows the failure toast, exactly 10000 shows desc when it is not
		// empty, and any other count is formatted into the message (3 gives R.string.asl with 3);
		// every case then reloads page 1, whether or not the fragment is visible.
		if (successCount <= 0) {
			Toast.makeText(getContext(), R.string.asw, Toast.LENGTH_SHORT).show();
		} else if(successCount==10000){
			if(!StringUtils.isEmpty(desc)){
				Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
			}
			uploadProgressText.setVisibility(View.GONE);
		}else {
			String txt = getResources().getString(R.string.asl, successCount);
			Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
		}
		requestFirstPage();
	}

	/**
	 * The target album is stored before the picker opens, because onActivityResult needs it once
	 * the picker returns.
	 */
	public void toUpload(AlbumInfo albumInfo) {
		pendingAlbum = albumInfo;
		AlbumNavigator.selectPhotos(null,this,null,true);
	}

	/**
	 * The answer replaces the adapter's contents in onQueryGalleryMainList.
	 */
	private void requestFirstPage() {
		pageIndex = 1;
		CoreManager.getModule(GalleryCore.class).requestAlbumList(anchorUid, pageIndex, PAGE_SIZE);
	}

	/**
	 * The page number is raised before the request is sent; onQueryGalleryMainList lowers it again
	 * if that page comes back null.
	 */
	private void loadNextPage() {
		pageIndex++;
		CoreManager.getModule(GalleryCore.class).requestAlbumList(anchorUid, pageIndex, PAGE_SIZE);
	}

	/**
	 * The result arrives in onDeleteAlbum.
	 */
	public void deleteAlbum(long albumId) {
		CoreManager.getModule(GalleryCore.class).removeAlbum(albumId, anchorUid);
	}

	@Override
	public ScrollViewDelegate2<AbsListView> getViewDelegate() {
		return scrollDelegate;
	}

	@Override
	public AbsListView getDelegateView(){
		return listView.getRefreshableView();
	}

	@Override
	public View getStickyBottomView(){
		return bottomView;
	}

	@Override
	public void onClick(View v) {
		// Both buttons always report the "1001" event, and report the "1005" event first only when
		// the viewer is not an anchor.
		switch (v.getId()) {
			case R.id.a1c : {
				//new album
				if(!isAnchorUser){
					ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1005", "0001");
				}
				// The typed name is returned through confirm, and a dismissal through cancel.
				getDialogManager().showInputDialog("新建相册", "为新相册输入名字", "10个字以内", true, true, true, this);
				ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0007");
				break;
			}

			case R.id.a1d : {
				if(!isAnchorUser) {
					ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1005", "0002");
				}
				// This path leaves pendingAlbum as it is, so the upload normally goes to album id
				// 0.
				AlbumNavigator.selectPhotos(null,this,null,true);
				ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0006");
				break;
			}

			default :
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onLoadData() {
		loadNextPage();
	}

	@Override
	public boolean shouldLoadData() {
		return !isLastPage;
	}

	@Override
	public void cancel() {
	}

	@Override
	public boolean confirm(String text) {
		// The name is trimmed first, so "  trip  " becomes "trip" with 4 characters; an empty
		// name, or one longer than 10 characters, is rejected with a toast and false.
		text = text.trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(getContext(), R.string.abn, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (text.length() > 10) {
			Toast.makeText(getContext(), R.string.abo, Toast.LENGTH_SHORT).show();
			return false;
		}
		// The final 1 comes back as startUpload in onCreateAlbum, which turns on its result
		// toasts.
		CoreManager.getModule(GalleryCore.class).createAlbum(anchorUid, text, "", 1);
		return true;
	}

	@Override
	public View.OnClickListener getLoadListener() {
		// The reload action restarts paging at page 1 and shows the loading state again until the
		// response arrives.
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				requestFirstPage();
				showLoading(statusLayout,0,0);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent's adapter so that the position matches the rows the
		// list actually shows; null items open nothing.
		AlbumInfo albumInfo = (AlbumInfo) parent.getAdapter().getItem(position);
		if (albumInfo != null) {
			AlbumRouter.openAlbum(getActivity(),anchorUid,albumInfo.albumName,albumInfo.albumId);
			ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0003");
		}
	}

	@CoreEvent(IProfileClient.class)
	public void onRequestProfile(EntUserInfo entUserInfo){
		// A null profile leaves isAnchorUser unchanged.
		if(entUserInfo!=null){
			isAnchorUser=entUserInfo.userType==1;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// GalleryManager is released when the fragment is destroyed.
		CoreManager.getModule(GalleryManager.class).release();
	}
}
