package com.garvato.core.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.user.UserInfo;
import com.google.gson.JsonObject;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.host.plugin.EntCorePlugin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryCoreTest {
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onQueryGalleryMainList(List<AlbumInfo> albums, int page, boolean isEnd, long anchorId) {
        events.add("albums " + albums.get(0).albumName + " " + albums.get(0).totalNum + " " + albums.size() + " " + isEnd);
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onNewQueryPhotoDec(int result, String msg, PhotoInfo photo) {
        events.add("photo " + result + " " + photo.photoName + " " + photo.praiseNum + " " + photo.comments.get(0).content);
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onGetAuthFinish(boolean authorized) {
        events.add("auth " + authorized);
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onUploadFinish(int count, int stored, String msg, JsonObject answer) {
        events.add("upload " + count + " " + stored + " " + answer.getAsJsonObject("photo").get("width"));
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onQueryStaggerList(StaggeredGridInfo info, int page) {
        events.add("wall " + info.albumName + " " + info.photos.size() + " " + info.photos.get(0).photoName);
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        events.add("login");
    }

    private String await(String prefix) {
        for (int i = 0; i < 50; i++) {
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    events.remove(e);
                    return e;
                }
            }
            AppHost.settle(100);
        }
        throw new AssertionError(events + " lacks " + prefix);
    }

    /** An anchor's albums and a photo's detail come from the gallery server; a signed-in user uploads into his own gallery. */
    @Test
    public void albumsPhotoAndUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");
        CoreManager.addClient(this);
        GalleryCore core = CoreManager.getCore(GalleryCore.class);

        core.requestAlbumList(10000001L, 1, 20);
        assertEquals("albums 演出现场 2 2 true", await("albums"));
        core.queryPhotoDetail(100, 10000001L, 501L, 7001L, 0, 1);
        assertEquals("photo 0 周五夜唱 2 好听！", await("photo"));

        new EntCorePlugin().run();
        CoreManager.getAuthCore().login("gallerist", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        await("login");
        long uid = CoreManager.getAuthCore().getUserId();
        core.requestAuth(uid);
        assertEquals("auth true", await("auth"));
        File photo = new File(app.getCacheDir(), "p.png");
        Files.copy(Paths.get("stubs/data/gallery/photo.png"), photo.toPath());
        GalleryCore.GalleryImage image = new GalleryCore.GalleryImage();
        image.path = photo.getPath();
        core.uploadImages(Collections.singletonList(image), uid, 0, "新照片", 0);
        assertEquals("upload 1 1 64", await("upload"));
        assertTrue(core.shouldRefresh());
        core.queryAlbumInfos(uid);
        AppHost.settle(500);
        core.queryStaggerPhotoList(uid, core.getDefaultAlbumInfo(uid).albumId, 1, 30, 0);
        assertEquals("wall 默认相册 1 新照片", await("wall"));
        CoreManager.removeClient(this);
    }
}
