package com.yy.mobile.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.home.ITabId;
import com.yy.mobile.ui.moment.msgParser.MomentTimeFormatter;
import com.yy.mobile.ui.moment.refer.ReferMomentActivity;
import com.yy.mobile.ui.moment.share.ShareMomentFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.host.plugin.EntCorePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The moment screens from the app's start, against the replacement server's moments. */
@RunWith(RobolectricTestRunner.class)
public class MomentScreensTest {
    private final List<MomentInfo> feed = new ArrayList<>();

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentsListRsp(long result, List<MomentInfo> data, int livingNum) {
        feed.addAll(data);
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentDetailListRsp(int result, int type, List<MomentInfo> list, String requestId) {
        feed.addAll(list);
    }

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        RequestManager.getInstance().init(app, "http");
        AppHost.startServers();
    }

    private void login() {
        new EntCorePlugin().run();
        CoreManager.getAuthCore().login("mia", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 50 && !CoreManager.getAuthCore().isLogined(); i++) {
            AppHost.settle(100);
        }
    }

    /** The screen the navigator started, opened. */
    private Activity next() throws Exception {
        return AppHost.open(AppHost.nextStartedActivity());
    }

    private static String text(List<Msg> msgs) {
        StringBuilder s = new StringBuilder();
        for (Msg m : msgs) {
            s.append(m instanceof TxtMsg ? ((TxtMsg) m).txt : m.getType());
        }
        return s.toString();
    }

    /** Moments of the feed (type -1) or a moment's likes, comments or forwards, as the server has them now. */
    private List<MomentInfo> query(String mid, int type) {
        feed.clear();
        CoreManager.addClient(this);
        if (type < 0) {
            CoreManager.getCore(MomentCore.class).queryMomentList("", 0, 20, 1, 0);
        } else {
            CoreManager.getCore(MomentCore.class).queryMomentDetailList(mid, "", 0, 20, type);
        }
        for (int i = 0; i < 50 && feed.isEmpty(); i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(this);
        return new ArrayList<>(feed);
    }

    private MomentInfo moment(String mid) {
        for (MomentInfo m : query("", -1)) {
            if (mid.equals(m.mid)) {
                return m;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((android.widget.TextView) view).getText())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void write(Activity screen, String text) {
        ((EditText) find(screen.getWindow().getDecorView(), EditText.class, null)).setText(text);
    }

    private static void press(Activity screen, String label) {
        find(screen.getWindow().getDecorView(), Button.class, label).performClick();
        AppHost.settle(1500);
    }

    /** The emoticon switch puts the panel in the keyboard's place; the keyboard switch brings the keyboard back. */
    private static void switchInput(Activity screen) {
        InputMethodManager input = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        screen.findViewById(R.id.a2g).performClick();
        assertFalse(shadowOf(input).isSoftInputVisible());
        screen.findViewById(R.id.a2h).performClick();
        assertTrue(shadowOf(input).isSoftInputVisible());
    }

    /** The short-video home tab, made by name as the home screen's tab table makes it, shows its sub-tabs on the square. */
    @Test
    public void shortVideoTabs() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        Fragment tab = Fragment.instantiate(host, ITabId.HomeTabId.SMALLVIDEO.getFragment().getName());
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), tab).commitNow();
        AppHost.settle(500);
        List<String> texts = AppHost.texts(frame);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("关注", "广场", "神曲")));
        assertEquals(1, ((ViewPager) host.findViewById(R.id.a89)).getCurrentItem());
    }

    /** A selection from inside a picture to its end, where the picture ends the text, moves past the picture. */
    @Test
    public void selectionInsideAPictureAtTheEnd() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListenSelectionEditText edit = new ListenSelectionEditText(host);
        host.setContentView(edit);
        SpannableString text = new SpannableString("ab[]");
        text.setSpan(new ImageSpan(host, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit.setText(text);
        edit.setSelection(3, 4);
        assertEquals(4, edit.getSelectionStart());
        assertEquals(4, edit.getSelectionEnd());
    }

    /** The feed from the moment server; a moment's detail with its comments, and a like that the server counts. */
    @Test
    public void feedAndDetail() throws Exception {

        login();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yy.mobile.ui.moment.momentList.MomentListActivity").putExtra("userId", 0L).putExtra("listType", 0);
        Activity list = AppHost.open(intent);
        List<String> texts = AppHost.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(query("", -1).get(0).name));

        intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yy.mobile.ui.moment.detail.MomentDetailActivity").putExtra("moment_id", "m1");
        Activity detail = AppHost.open(intent);
        AppHost.settle(1500);
        texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Live tonight at eight", "See you there")));
        detail.findViewById(R.id.ap5).performClick();
        AppHost.settle(1500);
        assertEquals(3, moment("m1").loveNum);
    }

    /** A moment's video, tapped in Lina's moment list, opens the player, which plays the server's clip to its end. */
    @Test
    public void videoFromTheList() throws Exception {
        login();
        Activity list = AppHost.open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yy.mobile.ui.moment.momentList.MomentListActivity").putExtra("userId", 0L).putExtra("reqUid", 10001L)
                .putExtra("listType", 1));
        ViewGroup rows = (ViewGroup) find(list.getWindow().getDecorView(), android.widget.ListView.class, null);
        ((MomentTimeFormatter.MomentViewHolder) rows.getChildAt(0).getTag()).mediaView.performClick();
        Intent started = AppHost.nextStartedActivity();
        assertEquals(1, ShenquUtils.getResourceType(started.getLongExtra("moment_video_resid", 0)));
        Activity player = AppHost.open(started);
        SeekBar bar = (SeekBar) player.findViewById(R.id.qv);
        assertEquals(12000, bar.getMax());
        assertTrue(bar.getProgress() > 0);
        AppHost.settle(4000);
        assertEquals("00:12", ((TextView) player.findViewById(R.id.qw)).getText().toString());
    }

    /** A new moment with a picked photo: the photo goes up to the gallery server, then the moment with its text and photo. */
    @Test
    public void publishWithAPhoto() throws Exception {
        login();
        NavigationUtils.toPublishMoment(RuntimeEnvironment.getApplication());
        FragmentActivity screen = (FragmentActivity) next();
        File photo = new File(screen.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Fragment compose = screen.getSupportFragmentManager().findFragmentByTag("PublishMomentFragment");
        compose.getChildFragmentManager().findFragmentByTag("AddPhotosFragment").onActivityResult(2011, Activity.RESULT_OK,
                new Intent().putExtra("portrait_clip_key", new String[]{photo.getPath()}));
        write(screen, "Backstage");
        press(screen, "发布");
        AppHost.settle(2000);
        assertTrue(screen.isFinishing());
        MomentInfo newest = query("", -1).get(0);
        assertEquals("Backstageimg", text(newest.MsgList));
        assertTrue(((ImgMsg) newest.MsgList.get(1)).images.get(0).url.startsWith("http"));
    }

    /** A reply to a comment goes from the comment screen to the moment's comments. */
    @Test
    public void replyToAComment() throws Exception {
        login();
        NavigationUtils.toMomentReply(RuntimeEnvironment.getApplication(), "m2", 10002, "Bo");
        Activity screen = next();
        switchInput(screen);
        write(screen, "Count me in");
        press(screen, "发布");
        assertTrue(screen.isFinishing());
        List<MomentInfo> comments = query("m2", 1);
        assertEquals("回复@BoCount me in", text(comments.get(0).MsgList));
        assertEquals(1, comments.size());
    }

    /** A written comment, cancelled: the dialog's 退出 closes the screen. */
    @Test
    public void leaveAWrittenComment() throws Exception {
        NavigationUtils.toMomentComment(RuntimeEnvironment.getApplication(), "m2");
        Activity screen = next();
        write(screen, "Not sent");
        press(screen, "取消");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);
        assertTrue(screen.isFinishing());
    }

    /** A forward of a moment becomes the feed's newest moment, quoting the forwarded one. */
    @Test
    public void forwardAMoment() throws Exception {
        login();
        MomentInfo moment = moment("m1");
        NavigationUtils.toShareMoment(RuntimeEnvironment.getApplication(), moment);
        Activity screen = next();
        switchInput(screen);
        write(screen, "Do not miss it");
        press(screen, "发布");
        assertTrue(screen.isFinishing());
        MomentInfo newest = query("", -1).get(0);
        assertEquals("m1", newest.referMid);
        assertEquals("Do not miss it", text(newest.MsgList));

        // a replay shared into the feed
        MomentInfo replay = new MomentInfo();
        replay.uid = 10002;
        replay.name = "Bo";
        replay.shareTab = MomentInfo.ShareTab.REPLAY;
        replay.shareReplayPid = "p42";
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yy.mobile.ui.moment.share.ShareMomentActivity").putExtra("moment_info", replay);
        screen = AppHost.open(intent);
        switchInput(screen);
        write(screen, "Great show");
        press(screen, "发布");
        assertTrue(screen.isFinishing());
        assertEquals("Great showshare", text(query("", -1).get(0).MsgList));
    }

    /** A share the server refuses, then 取消 in its dialog: nothing is sent again. */
    @Test
    public void cancelARefusedShare() throws Exception {
        login();
        MomentInfo gone = new MomentInfo();
        gone.mid = "m999";
        Activity screen = AppHost.open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yy.mobile.ui.moment.share.ShareMomentActivity").putExtra("moment_info", gone));
        write(screen, "Great show");
        press(screen, "发布");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A forward of a moment without an id sends nothing, so it leaves no waiting dialog up. */
    @Test
    public void forwardAMomentWithoutId() throws Exception {
        NavigationUtils.toShareMoment(RuntimeEnvironment.getApplication(), new MomentInfo());
        Activity screen = next();
        write(screen, "Do not miss it");
        press(screen, "发布");
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A forward opened by a moment's id goes to the server for that id (which has no moment 42). */
    @Test
    public void forwardAMomentById() throws Exception {
        login();
        Activity screen = AppHost.open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yy.mobile.ui.moment.refer.ReferMomentActivity").putExtra("moment_id", 42L));
        write(screen, "Do not miss it");
        press(screen, "发布");
        assertEquals("no such moment", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** The forward screen, recreated (a rotation), quotes the moment once. */
    @Test
    public void forwardScreenRecreated() throws Exception {
        Intent intent = new Intent().putExtra("moment_info", new MomentInfo());
        FragmentActivity screen = Robolectric.buildActivity(ReferMomentActivity.class, intent).setup().recreate().get();
        Fragment compose = screen.getSupportFragmentManager().findFragmentByTag("ReferMomentFragment");
        assertEquals(1, compose.getChildFragmentManager().getFragments().size());
    }

    /** The share editor, restored with its page (a rotation), shows the shared moment once. */
    @Test
    public void shareEditorRecreated() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ShareMomentFragment.newInstance(new MomentInfo()), "share").commitNow();
        Fragment compose = host.recreate().get().getSupportFragmentManager().findFragmentByTag("share");
        assertEquals(1, compose.getChildFragmentManager().getFragments().size());
    }
}
