package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.user.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.gallery.StaggeredGridActivity;
import com.yy.mobile.ui.login.xiaomi.XiaoMiThirdPartyLoginActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Issue 19: screens whose code shows a status page show it in their layout's status container. */
@RunWith(RobolectricTestRunner.class)
public class StatusStatesBTest {

    private static String shown(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView()).toString();
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The web page says it is loading until the page has loaded. */
    @Test
    public void webPageSaysItIsLoading() throws Exception {
        NavigationUtils.toJSSupportedWebView(RuntimeEnvironment.getApplication(), AppHost.startServers() + "/web/index.html", "活动");
        Activity screen = AppHost.open(AppHost.nextStartedActivity());
        assertTrue(shown(screen), shown(screen).contains("正在加载..."));
    }

    /** The Xiaomi sign-in page, sent back to the app with the grant, says it is loading while the app signs in. */
    @Test
    public void xiaomiSignInSaysItIsLoading() {
        AppHost.startServers();
        AppStartup.ensureStarted();
        FragmentActivity screen = Robolectric.buildActivity(XiaoMiThirdPartyLoginActivity.class).setup().visible().get();
        WebView web = screen.findViewById(R.id.a8);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mobile.example/?code=c1&user_id=42");
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(screen), shown(screen).contains("正在加载..."));
    }

    /** The owner deletes his album's only photo on the album's management screen: it says there is nothing left. */
    @Test
    public void emptiedAlbumSaysSo() throws Exception {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        RequestManager.getInstance().init(app, "http");
        AppStartup.ensureStarted();
        CoreManager.getAuthCore().login("curator", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !CoreManager.getAuthCore().isLogined(); i++) {
            AppHost.settle(100);
        }
        long uid = CoreManager.getAuthCore().getUserId();
        GalleryCore gallery = CoreManager.getCore(GalleryCore.class);
        gallery.createAlbum(uid, "空相册", "", 0);
        for (int i = 0; i < 40 && gallery.getDefaultAlbumInfo(uid) == null; i++) {
            AppHost.settle(100);
        }
        AlbumInfo album = gallery.getDefaultAlbumInfo(uid);
        File photo = new File(app.getCacheDir(), "p.png");
        Files.copy(Paths.get("stubs/data/gallery/photo.png"), photo.toPath());
        GalleryCore.GalleryImage image = new GalleryCore.GalleryImage();
        image.path = photo.getPath();
        gallery.uploadImages(Collections.singletonList(image), uid, album.albumId, "", 0);
        for (int i = 0; i < 40 && gallery.isUploading(); i++) {
            AppHost.settle(100);
        }

        Activity wall = AppHost.open(new Intent(app, StaggeredGridActivity.class).putExtra("key_anchor_id", uid)
                .putExtra("key_alum_id", album.albumId).putExtra("key_anchor_name", "空相册"));
        clickText(wall.getWindow().getDecorView(), "更多");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "管理相册");
        Activity manage = AppHost.open(AppHost.nextStartedActivity());
        ListView photos = ((PullToRefreshListView) manage.findViewById(R.id.am8)).getRefreshableView();
        photos.getChildAt(photos.getHeaderViewsCount()).performClick();
        manage.findViewById(R.id.am_).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除1张图片");
        for (int i = 0; i < 40 && !shown(manage).contains("还没有相册"); i++) {
            AppHost.settle(100);
        }
        assertTrue(shown(manage), shown(manage).contains("还没有相册"));
    }
}
