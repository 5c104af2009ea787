package com.yy.mobile.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.duowan.mobile.AppHost;
import com.duowan.mobile.R;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.user.UserInfo;
import com.google.gson.JsonObject;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {
    private final List<String> events = new ArrayList<>();

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        events.add("login");
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onCreateAlbum(boolean ok, String msg, AlbumInfo album, int via) {
        events.add("album " + album.albumId);
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onUploadFinish(int count, int stored, String msg, JsonObject answer) {
        events.add("upload " + count + " " + stored + " " + answer.getAsJsonObject("photo").get("albumId"));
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

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    private static List<String> shows(Activity activity, String text) {
        for (int i = 0; i < 30; i++) {
            List<String> texts = AppHost.texts(activity.getWindow().getDecorView());
            if (texts.contains(text)) {
                return texts;
            }
            AppHost.settle(100);
        }
        throw new AssertionError(AppHost.texts(activity.getWindow().getDecorView()) + " lacks " + text);
    }

    /** The album picker lists the anchor's albums from the gallery server; a photo's page shows its detail from it. */
    @Test
    public void albumListAndPhotoDetail() throws Exception {
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "http");
        Intent albums = new Intent(RuntimeEnvironment.getApplication(), AlbumSelectActivity.class)
                .putExtra("params_requested_anchor_id", 10000001L);
        List<String> texts = shows(AppHost.open(albums), "演出现场");
        assertTrue(texts.toString(), texts.contains("2张") && texts.contains("日常"));

        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GalleryAnchorDetailActivity.class)
                .putExtra(GalleryAnchorDetailActivity.KEY_ANCHOR_FLAG, GalleryAnchorDetailActivity.FLAG_PHOTO_ID)
                .putExtra(GalleryAnchorDetailActivity.KEY_ANCHOR_ID, 10000001L)
                .putExtra(GalleryAnchorDetailActivity.KEY_ALBUM_ID, 501L)
                .putExtra(GalleryAnchorDetailActivity.KEY_PHOTO_ID, 7001L)
                .putExtra("gallery_photo_type", 100);
        Activity page = AppHost.open(detail);
        for (int i = 0; i < 30 && !AppHost.texts(page.getWindow().getDecorView()).toString().contains("由小鹿主播"); i++) {
            AppHost.settle(100);
        }
        texts = AppHost.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.toString().contains("由小鹿主播") && texts.contains("图片详情"));
    }

    /** A hot photo list that failed (the core hands on no list) leaves the photo page as it is. */
    @Test
    public void failedHotListKeepsThePhotoPage() throws Exception {
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "http");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GalleryAnchorDetailActivity.class)
                .putExtra(GalleryAnchorDetailActivity.KEY_ANCHOR_FLAG, GalleryAnchorDetailActivity.FLAG_PHOTO_ID)
                .putExtra(GalleryAnchorDetailActivity.KEY_ANCHOR_ID, 10000001L)
                .putExtra(GalleryAnchorDetailActivity.KEY_ALBUM_ID, 501L)
                .putExtra(GalleryAnchorDetailActivity.KEY_PHOTO_ID, 7001L)
                .putExtra("gallery_photo_type", 101);
        GalleryAnchorDetailActivity page = (GalleryAnchorDetailActivity) AppHost.open(detail);
        page.onBatchHotPhotoList(null, 1, false);
        assertFalse(page.isFinishing());
    }

    /** A signed-in user picks a photo for his new album on the upload screen; it goes up to the gallery server. */
    @Test
    public void photoUpload() throws Exception {
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "http");
        CoreManager.addClient(this);
        new EntCorePlugin().run();
        CoreManager.getAuthCore().login("gallerist", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        await("login");
        long uid = CoreManager.getAuthCore().getUserId();
        CoreManager.getCore(GalleryCore.class).createAlbum(uid, "新相册", "", 0);
        long albumId = Long.parseLong(await("album").substring(6));

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        Files.copy(Paths.get("stubs/data/gallery/photo.png"), photo.toPath());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), PhotoUploadActivity.class)
                .putExtra("params_anchor_id", uid).putExtra("params_album_id", albumId)
                .putStringArrayListExtra("params_selected_paths", paths);
        Activity screen = AppHost.open(upload);
        shows(screen, "新相册");
        screen.findViewById(R.id.go).performClick();
        assertEquals("upload 1 1 " + albumId, await("upload"));
        CoreManager.removeClient(this);
    }

    /** The upload grid's add button, set again as a cell and then over the photo, stays one button. */
    @Test
    public void gridAddButtonSetAgain() {
        ImageManageGridLayout grid = new ImageManageGridLayout(RuntimeEnvironment.getApplication(), 9);
        List<String> photos = Arrays.asList(new File("stubs/data/gallery/photo.png").getAbsolutePath());
        grid.setImageList(photos);
        View add = new View(RuntimeEnvironment.getApplication());
        grid.setOperationBtn(add, -1);
        grid.setOperationBtn(add, -1);
        assertEquals(2, grid.getChildCount());
        grid.setOperationBtnPosition(0);
        grid.setOperationBtnPosition(0);
        grid.setImageList(photos);
        assertEquals(1, grid.getChildCount());
    }

    /** An album with its cover and photos goes through Java serialization, as into an intent or bundle. */
    @Test
    public void albumSerializes() throws Exception {
        AlbumInfo album = new AlbumInfo();
        album.cover = new PhotoInfo();
        album.cover.comments.add(new CommentInfo());
        album.photos.add(album.cover);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(album);
    }

    /** The upload preview, made anew as on a rotation, keeps its photos and the user's choice. */
    @Test
    public void photoPreviewSurvivesRecreation() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(new File("stubs/data/gallery/photo.png").getAbsolutePath());
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), PhotoUploadPreviewActivity.class)
                .putStringArrayListExtra("params_preview_photos", paths);
        ActivityController<PhotoUploadPreviewActivity> screen = Robolectric.buildActivity(PhotoUploadPreviewActivity.class, preview).setup();
        ((CheckBox) screen.get().findViewById(R.id.azl)).setChecked(false);
        screen.recreate();
        assertFalse(((CheckBox) screen.get().findViewById(R.id.azl)).isChecked());
    }
}
