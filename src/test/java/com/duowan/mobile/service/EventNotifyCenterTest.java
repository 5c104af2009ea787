package com.duowan.mobile.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A message posted by a sender reaches the handlers of that id registered for that sender. */
@RunWith(RobolectricTestRunner.class)
public class EventNotifyCenterTest {

    static class Player {
    }

    static class Listener {
        final List<String> got = new ArrayList<>();

        @EventNotifyCenter.MessageHandler(messageId = 7)
        void onProgress(String file, Integer percent) {
            got.add(file + ":" + percent);
        }

        @EventNotifyCenter.MessageHandler(messageId = 8)
        void onEnd() {
            got.add("end");
        }
    }

    @Test
    public void deliversBySenderAndIdUntilUnregistered() {
        Listener listener = new Listener();
        EventNotifyCenter.register(Player.class, listener);

        EventNotifyCenter.post(new Player(), 7, "a.mp3", 40);
        EventNotifyCenter.post(Player.class, 8);
        EventNotifyCenter.post(String.class, 7, "other sender", 1);
        EventNotifyCenter.post(Player.class, 9, "no handler", 1);
        EventNotifyCenter.unregister(listener);
        EventNotifyCenter.post(Player.class, 8);

        assertEquals(java.util.Arrays.asList("a.mp3:40", "end"), listener.got);
    }
}
