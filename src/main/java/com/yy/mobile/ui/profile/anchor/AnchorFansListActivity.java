/*
 * Shows a paged ranking of an anchor's fans, plus a header with the viewing user's own fan level,
 * intimacy and rank. onCreate reads the anchor uid from saved state or the intent, wires pull-down
 * refresh and endless scrolling, then requests the header info and the first page. Results come
 * back through the two CoreEvent handlers. pageIndex, isRefresh and noMoreData are shared by the
 * refresh listener, the endless listener and onAnchorFansList, and decide whether a page replaces
 * the rows or extends them. showLoadTimeout arms a 6-second fallback that clears the loading state
 * if no reply arrives.
 */
package com.yy.mobile.ui.profile.anchor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.channel.sendheart.FansLevelHelper;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.ArtistCore;
import com.garvato.core.truelove.TrueLoveHelper;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnchorFansListActivity extends BaseActivity {
    public static final String ANCHOR_UID_EXTRA = "anchor_uid";
    /**
     * Stays 0 when neither the saved state nor the intent supplies a uid; it is kept across
     * recreation through onSaveInstanceState.
     */
    private long anchorUid = 0L;
    private RecycleImageView avatarView;
    private TextView intimacyText;
    private TextView rankText;
    private View headerView;
    private AnchorFansListAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    private EndlessListScrollListener endlessScrollListener;

    /**
     * 1-based page requested next; reset to 1 on pull-down and incremented before each
     * endless-scroll load.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set when a reply page is empty or shorter than page_size; it makes shouldLoadData refuse
     * further loads until a pull-down clears it.
     */
    private boolean noMoreData = false;
    /**
     * True for the first load and for pull-down loads, so updateFansList clears the old rows;
     * false for endless-scroll pages, which are appended.
     */
    private boolean isRefresh = true;
    /**
     * Created lazily by showLoadTimeout and set back to null when a matching fans reply arrives,
     * so the next load builds a fresh timeout.
     */
    private Handler handler;
    private Runnable hideStatusRunnable;

    private Bundle savedState;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        savedState = savedInstanceState;

        setContentView( R.layout.jj );

        // After recreation the uid comes from the bundle written in onSaveInstanceState; getLong
        // gives 0 if the key is absent.
        if (savedState != null) {
            anchorUid = savedState.getLong( ANCHOR_UID_EXTRA );
        } else {
            anchorUid = getIntent().getLongExtra( ANCHOR_UID_EXTRA, 0 );
        }

        Logger2.info( "hsj", "AnchorFansListActivity anchorId=" + anchorUid );

        headerView = findViewById( R.id.ak9 );

        avatarView = (RecycleImageView) findViewById( R.id.ak_ );
        intimacyText = (TextView) findViewById( R.id.aka );
        rankText = (TextView) findViewById( R.id.akb );

        SimpleTitleBar simpleTitleBar = (SimpleTitleBar) findViewById( R.id.ii );
        simpleTitleBar.setLeftImageBtn( R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );
        simpleTitleBar.setTitlte( "粉丝排行榜" );

        pullToRefreshListView = (PullToRefreshListView) findViewById( R.id.akc );
        // Only pull-down is enabled; later pages come from the endless scroll listener, which is
        // why onPullUpToRefresh is empty.
        pullToRefreshListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
        pullToRefreshListView.setScrollingWhileRefreshingEnabled( true );
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        adapter = new AnchorFansListAdapter( this, list );
        pullToRefreshListView.setAdapter( adapter );
        adapter.notifyDataSetChanged();

        // Set a listener to be invoked when the list should be refreshed.
        pullToRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
                // Without network the refresh spinner is still closed after 500 ms, so the pull
                // gesture does not hang.
                if (!checkNetToast()) {
                    getHandler().postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }, 500 );
                } else {
                    // Resets paging before querying, so both the header info and page 1 are
                    // requested again.
                    isRefresh = true;
                    pageIndex = 1;
                    noMoreData = false;
                    ArtistCore myFansListCore = CoreManager.getCore( ArtistCore.class );
                    myFansListCore.queryMyFansListInfo( CoreManager.getAuthCore().getUserId(), anchorUid );
                    loadFans();
                }
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
            }

        } );

        endlessScrollListener = new EndlessListScrollListener( (StatusLayout) findViewById( R.id.k_ ) );
        endlessScrollListener.setEndlessListener( new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // Refuses to load once paging has ended or when offline, and releases the list
                // footer after 500 ms.
                if (noMoreData || !isNetworkAvailable()) {
                    new Handler().postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500 );
                    return false;
                }
                return true;
            }

            @Override
            public void onLoadData() {
                // E.g. after page 1 this requests page 2 with isRefresh false, so the new rows are
                // appended.
                isRefresh = false;
                pageIndex++;
                loadFans();
            }
        } );
        pullToRefreshListView.setOnScrollListener( endlessScrollListener );

        ArtistCore myFansListCore = CoreManager.getCore( ArtistCore.class );
        myFansListCore.queryMyFansListInfo( CoreManager.getAuthCore().getUserId(), anchorUid );
        loadFans();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );

        //保存参数
        outState.putLong( ANCHOR_UID_EXTRA, anchorUid );
    }

    private void loadFans() {
        ArtistCore myFansListCore = CoreManager.getCore( ArtistCore.class );
        myFansListCore.queryAnchorFansList( anchorUid, pageIndex, pageSize );
        // Every request arms, or re-arms, the timeout.
        showLoadTimeout();
    }

    private void showLoadTimeout() {
        // The first call builds the handler and runnable; later calls cancel the pending run, so
        // only one timeout is outstanding.
        if (handler == null) {
            handler = new Handler();
            hideStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    hideStatus();
                    endlessScrollListener.onLoadComplete();
                    pullToRefreshListView.onRefreshComplete();
                    // The reload view appears only when nothing has loaded; if rows are present,
                    // the timeout just stops the spinners.
                    if (adapter.getData().isEmpty()) {
                        if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                            showReload( R.drawable.r9, R.string.ah );
                        } else {
                            showReload( R.drawable.ta, R.string.ie );
                        }
                    }
                }
            };
        } else {
            handler.removeCallbacks( hideStatusRunnable );
        }

        // When logged in, waits 6000 ms for a reply; otherwise runs the cleanup at once.
        if (isLogined()) {
            handler.postDelayed( hideStatusRunnable, 6000L );
        } else {
            hideStatusRunnable.run();
        }
    }

    /**
     * Replaces the rows on refresh and appends them otherwise; the adapter gets anchorUid set
     * before the rows change.
     */
    private synchronized void updateFansList( List<Map<String, String>> list ) {
        if (isRefresh) {
            adapter.getData().clear();
        }
        adapter.setAnchorUid( anchorUid );
        adapter.getData().addAll( list );
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The reload button asks for login first; it shows the loading view only when
                // online, but calls loadFans either way.
                if (isLogined()) {
                    if (isNetworkAvailable()) {
                        showLoading();
                    }
                    loadFans();
                } else {
                    showLoginDialog();
                }
            }
        };
    }

    @CoreEvent(coreClientClass = IArtistClient.class)
    public void onMyFansListInfo( int result, long uid, long anchorId, Map<String, String> info, int allcount ) {
        Logger2.info( "hsj", "AnchorFansListActivity onMyFansListInfo result=" + result );

        if (CoreManager.getAuthCore().getUserId() == uid
                && anchorUid == anchorId
                && result == 0
                && CoreManager.getAuthCore().getUserId() != anchorUid
                && info.get( "isfans" ) != null
                && info.get( "isfans" ).equals( "1" )) {

            if (info.get( "lv" ) != null && avatarView != null) {
                // The lv value picks the icon: true-love anchors use the true-love level icons,
                // and all others use the regular fans-level icons.
                int level = Integer.parseInt( info.get( "lv" ).toString() );
                if (TrueLoveHelper.INSTANCE.isTrueLoveAnchor( new Uint32( anchorId ) )
                        ) {
                    ImageLoader.getInstance().loadImage( FansLevelHelper.getTrueLoveLevelIcon( level ), avatarView, ImageOptions.defaultOptions() );
                } else {
                    ImageLoader.getInstance().loadImage( FansLevelHelper.getFansLevelIcon( level ), avatarView, ImageOptions.defaultOptions() );
                }
            }

            if (info.get( "qinmidu" ) != null && intimacyText != null) {
                intimacyText.setText( info.get( "qinmidu" ).toString() );
            }
            if (!StringUtils.isEmpty( info.get( "id" ) ) && rankText != null) {
                int rank = Integer.parseInt( info.get( "id" ).toString() );
                // The rank from id is clamped to at least 0 and shown as allcount+ when it passes
                // the total, e.g. id 120 with allcount 100 shows "100+"; with allcount 0 the rank
                // is shown as it is.
                if (rank <= 0) {
                    rank = 0;
                }
                if (rank > allcount && allcount > 0) {
                    rankText.setText( allcount + "+" );
                } else {
                    rankText.setText( rank + "" );
                }
            }

            headerView.setVisibility( View.VISIBLE );

        } else {
            headerView.setVisibility( View.GONE );
        }

    }

    @CoreEvent(coreClientClass = IArtistClient.class)
    public void onAnchorFansList( int result, long anchorId, List<Map<String, String>> info, int allcount, int page_size ) {
        Logger2.info( "hsj", "AnchorFansListActivity onAnchorFansList result=" + result );

        if (anchorUid == anchorId) {
            hideStatus();
            if (handler != null) {
                handler.removeCallbacks( hideStatusRunnable );
                handler = null;
                hideStatusRunnable = null;
            }
            pullToRefreshListView.onRefreshComplete();
            endlessScrollListener.onLoadComplete();
            if (result != 0) {
                showReload( R.drawable.r9, R.string.ah );
            } else {
                if (ValidUtils.isNullOrEmpty( info )) {
                    noMoreData = true;
                    // An empty later page only ends paging and keeps the loaded rows.
                    if (!isRefresh && !adapter.getData().isEmpty()) {
                        return;
                    }
                    // An empty first page shows a no-data message, with a different text when the
                    // user is viewing their own fans list.
                    if (anchorUid == CoreManager.getAuthCore().getUserId()) {
                        showNoData( 0, R.string.aiv );
                    } else {
                        showNoData( 0, R.string.aqm );
                    }
                } else {
                    // E.g. 12 rows with page_size 20 means this was the last page.
                    if (info.size() < page_size) {
                        noMoreData = true;
                    }
                    updateFansList( info );

                }
            }
        }
    }

}
