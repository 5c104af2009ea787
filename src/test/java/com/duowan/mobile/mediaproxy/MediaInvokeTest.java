package com.duowan.mobile.mediaproxy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A media command is an event code plus its payload, packed in field order. */
@RunWith(RobolectricTestRunner.class)
public class MediaInvokeTest {

    @Test
    public void joinChannelPacksCodeFlagAndIds() {
        MediaInvoke.MediaInvokeEvent event = MediaInvoke.joinInfo(true, 1001L, 0xFFFFFFFEL, 3003L);

        assertEquals(MediaInvoke.MediaInvokeEventType.MIET_JOIN_CHANNEL, event.evtType);
        ByteBuffer data = ByteBuffer.wrap(event.data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(4 + 1 + 4 * 3, event.data.length);
        assertEquals(event.evtType, data.getInt());
        assertEquals(1, data.get());
        assertEquals(1001, data.getInt());
        assertEquals(0xFFFFFFFEL, data.getInt() & 0xFFFFFFFFL);
        assertEquals(3003, data.getInt());
    }
}
