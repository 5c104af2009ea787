package com.garvato.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.garvato.core.logupload.ILogUploadClient;
import com.garvato.core.utils.CoreCallDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreManagerTest {

    @Test
    public void lookupsShareOneInstanceAndUnboundInterfacesAnswerNull() {
        CoreCallDispatcher dispatcher = CoreManager.getCore(CoreCallDispatcher.class);
        assertSame(dispatcher, ServiceLocator.getService(CoreCallDispatcher.class));
        assertSame(dispatcher, CoreManager2.getCore(CoreCallDispatcher.class));
        assertNull(CoreManager.getCore(Runnable.class));
    }

    @Test
    public void eventsReachAnnotatedHandlersOnTheMainThread() throws Exception {
        final List<String> calls = new ArrayList<>();
        Object thrower = new Object() {
            @CoreEvent(coreClientClass = ILogUploadClient.class)
            public void startLogCollectNotify(long start, long end) {
                throw new IllegalStateException("handler fault");
            }
        };
        Object once = new Object() {
            @CoreEvent(coreClientClass = ILogUploadClient.class)
            void startLogCollectNotify(long start, long end) {
                calls.add("once " + start + "-" + end + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
                CoreManager.unregisterClient(this);
            }
        };
        Object other = new Object() {
            @CoreEvent(ILogUploadClient.class)
            public void onReceiveUpLoadUrl(String url) {
                calls.add("url " + url);
            }
        };
        CoreManager.addClient(thrower);
        CoreManager2.addClient(once);
        CoreManager.registerClient(ILogUploadClient.class, once);
        CoreManager.register(other);

        Thread worker = new Thread(() -> CoreManager.notifyClients(ILogUploadClient.class, "startLogCollectNotify", 1, 2L));
        worker.start();
        worker.join();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        CoreManager.getCore(CoreCallDispatcher.class).dispatch(ILogUploadClient.class, "startLogCollectNotify", 3L, 4L);
        CoreManager.notifyClients(ILogUploadClient.class, "onReceiveUpLoadUrl", (Object) null);

        assertEquals("[once 1-2 main=true, url null]", calls.toString());
        CoreManager.removeClient(thrower);
        CoreManager.removeClient(other);
    }

    @Test
    public void removeDropsThatClientNotAnEqualOne() {
        final List<String> calls = new ArrayList<>();
        class Named {
            final String name;

            Named(String name) {
                this.name = name;
            }

            @CoreEvent(ILogUploadClient.class)
            public void onReceiveUpLoadUrl(String url) {
                calls.add(name);
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof Named;
            }

            @Override
            public int hashCode() {
                return 0;
            }
        }
        Named first = new Named("first");
        Named second = new Named("second");
        CoreManager.addClient(first);
        CoreManager.addClient(second);
        CoreManager.removeClient(second);
        CoreManager.notifyClients(ILogUploadClient.class, "onReceiveUpLoadUrl", "u");
        CoreManager.removeClient(first);
        assertEquals("[first]", calls.toString());
    }
}
