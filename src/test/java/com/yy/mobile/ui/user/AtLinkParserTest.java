package com.yy.mobile.ui.user;

import android.text.SpannableString;
import android.util.Base64;

import com.yy.mobile.ui.profile.anchor.AtLinkParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 34: a push message's "@" links become "@nickname", as the push receiver asks of the parser. */
@RunWith(RobolectricTestRunner.class)
public class AtLinkParserTest {

    private static String field(String... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String v : values) {
            byte[] b = v.getBytes(StandardCharsets.UTF_8);
            out.write(b.length & 0xFF);
            out.write((b.length >> 8) & 0xFF);
            out.write(0);
            out.write(0);
            out.write(b, 0, b.length);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void atLinksBecomeNicknames() {
        String link = "yy://at/10086-[" + field("10086", "1", "0", "小鹿主播", "x", "y") + "]";
        String msg = "快来看 " + link + " 的直播, yy://at/42 在线";
        assertTrue(AtLinkParser.containsAtLink(msg));
        assertFalse(AtLinkParser.containsAtLink("没有链接"));

        AtLinkParser parser = new AtLinkParser();
        SpannableString text = new SpannableString(msg);
        parser.addSpans(null, text, text.length());
        // the link with its data is replaced; a bare link stays as it is
        assertEquals("快来看 @小鹿主播 的直播, yy://at/42 在线", parser.getMessage());
    }
}
