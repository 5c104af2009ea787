package com.yy.mobile.richtext;

import android.app.Activity;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Emoticon, image and link filters render into a TextView. */
@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    @Test
    public void emoticonImageAndGroupLink() {
        String base = AppHost.startServers();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.getInstance().init(activity.getApplication());
        RequestManager.getInstance().init(activity, "test/http");

        String img = "[dyimg]" + base + "/baselib/files/photo.png[/dyimg]";
        String text = "hi /{wx " + img + " join yy://qun-[gaid=123&action=add]";
        TextView view = new TextView(activity);
        activity.setContentView(view);
        Spannable rich = RichTextManager.getInstance().getSizedRichText(activity, text, Arrays.asList(
                RichTextManager.Feature.EMOTICON, RichTextManager.Feature.IMAGE, RichTextManager.Feature.GROUP_LINK), 24);
        view.setText(rich, TextView.BufferType.SPANNABLE);
        Spanned shown = (Spanned) view.getText();

        RichTextSpans.EmoticonSpan[] emoticons = shown.getSpans(0, shown.length(), RichTextSpans.EmoticonSpan.class);
        assertEquals(1, emoticons.length);
        assertEquals("/{wx", emoticons[0].code);
        assertEquals(3, shown.getSpanStart(emoticons[0]));

        GroupLinkRichText.GroupIdSpan[] groups = shown.getSpans(0, shown.length(), GroupLinkRichText.GroupIdSpan.class);
        assertEquals(1, groups.length);
        assertEquals(123L, groups[0].groupId);

        int imgStart = text.indexOf(img);
        // The image filter sets its spans on the Spannable it was given once the image arrives.
        for (int i = 0; i < 100 && rich.getSpans(imgStart, imgStart + 1, ClickableSpan.class).length == 0; i++) {
            AppHost.settle(100);
        }
        assertTrue("image not loaded", rich.getSpans(imgStart, imgStart + 1, ClickableSpan.class).length > 0);
        view.setText(rich);

        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 400, view.getMeasuredHeight());
        assertTrue(view.getLayout().getLineCount() > 0);
    }
}
