// Replacement for the push server the push SDK's native link (libyypushsvc) talks to: a TCP server on
// 127.0.0.1 at a port chosen at start. Frames are [u32 length][u32 type][body], little-endian, with the
// bodies of com.yy.pushsvc.Marshallable. It logs a device in (PushSvcInfo, type 23) with a token it
// issues from the device id, answers pings, keeps the accounts apps bind (types 19 / 21) and, when asked
// through push() or the HTTP path /pushserver/send, sends a message to the connected devices of an app
// (PushMsgDirect, type 14). The log pull's uploads reach the core's /feedback path (CorePaths).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class PushServer {
    private static ServerSocket server;
    private static final List<Device> devices = new CopyOnWriteArrayList<>();
    private static final AtomicLong nextMsgId = new AtomicLong(System.currentTimeMillis());

    /** A logged-in device: its token, its apps and the accounts bound per app. */
    static final class Device {
        final Socket socket;
        String token;
        final List<Integer> appKeys = new ArrayList<>();
        final Map<Integer, Set<String>> accounts = new LinkedHashMap<>();

        Device(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int type, byte[] body) throws IOException {
            ByteBuffer head = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            head.putInt(body.length + 4).putInt(type);
            OutputStream out = socket.getOutputStream();
            out.write(head.array());
            out.write(body);
            out.flush();
        }
    }

    private PushServer() {
    }

    /** Starts the server once; points the app's push setting (the test access point) at it. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(PushServer::acceptLoop, "push-server");
            accept.setDaemon(true);
            accept.start();
            ReplacementServer.handle("/pushserver/send", exchange -> {
                Map<String, String> p = ReplacementServer.params(exchange, ReplacementServer.body(exchange));
                int sent = push(Integer.parseInt(p.get("appKey")), p.get("account"), p.get("title"), p.get("text"),
                        p.getOrDefault("payload", "").getBytes(StandardCharsets.UTF_8));
                ReplacementServer.json(exchange, "{\"sent\":" + sent + "}");
            });
        }
        System.setProperty("yypush.ap.ip", "127.0.0.1");
        System.setProperty("yypush.ap.port", String.valueOf(server.getLocalPort()));
        return server.getLocalPort();
    }

    /** The bodies of the feedback posts (log uploads) received so far, on the core's /feedback path. */
    public static List<byte[]> feedbacks() {
        List<byte[]> feedbacks = new ArrayList<>();
        for (String received : CorePaths.RECEIVED) {
            if (received.startsWith("/feedback ")) {
                feedbacks.add(received.substring("/feedback ".length()).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return feedbacks;
    }

    /** Tokens of the devices logged in now. */
    public static List<String> tokens() {
        List<String> out = new ArrayList<>();
        for (Device d : devices) {
            if (d.token != null) {
                out.add(d.token);
            }
        }
        return out;
    }

    /** Whether a connected device of the app has the account bound. */
    public static boolean isBound(int appKey, String account) {
        for (Device d : devices) {
            Set<String> set = d.accounts.get(appKey);
            if (set != null && set.contains(account)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a pass-through message (type 300) to the logged-in devices of the app, or only to those with
     * the account bound when account is given; returns how many devices it went to.
     */
    public static int push(int appKey, String account, String title, String text, byte[] payload) {
        int sent = 0;
        for (Device d : devices) {
            if (d.token == null || !d.appKeys.contains(appKey)) {
                continue;
            }
            Set<String> bound = d.accounts.get(appKey);
            if (account != null && !account.isEmpty() && (bound == null || !bound.contains(account))) {
                continue;
            }
            long uid = 0;
            String who = account != null && !account.isEmpty() ? account
                    : bound != null && !bound.isEmpty() ? bound.iterator().next() : null;
            if (who != null && who.matches("\\d+")) {
                uid = Long.parseLong(who);
            }
            long msgId = nextMsgId.incrementAndGet();
            Out body = new Out().str(title).str(text).str("").bytes(payload).map(new LinkedHashMap<>());
            Out msg = new Out().i64(msgId).i32(appKey).i32(300).i64(uid).bytes(body.bytes());
            Out direct = new Out().i32(1).bytes(msg.bytes()).i64(msgId);
            try {
                d.send(14, direct.bytes());
                sent++;
            } catch (IOException e) {
                devices.remove(d);
            }
        }
        return sent;
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(new Device(s)), "push-server-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Device d) {
        devices.add(d);
        try (Socket s = d.socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int len = h.getInt();
                int type = h.getInt();
                byte[] body = new byte[len - 4];
                in.readFully(body);
                handle(d, type, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
            }
        } catch (IOException e) {
            // the device went away
        } finally {
            devices.remove(d);
        }
    }

    private static void handle(Device d, int type, ByteBuffer in) throws IOException {
        switch (type) {
            case 23: { // PushSvcInfo: log the device in
                in.get();
                bytes(in);
                in.getInt();
                in.getLong();
                for (int i = 0; i < 4; i++) {
                    str(in);
                }
                in.getInt();
                bytes(in);
                in.getInt();
                bytes(in);
                bytes(in);
                String token = new String(bytes(in), StandardCharsets.UTF_8);
                String deviceId = new String(bytes(in), StandardCharsets.UTF_8);
                bytes(in);
                d.appKeys.clear();
                for (int n = in.getInt(); n > 0; n--) {
                    d.appKeys.add(in.getInt());
                }
                d.token = token.isEmpty() ? issueToken(deviceId) : token;
                login(d);
                break;
            }
            case 301:
            case 302: // reconnect: log in again
                if (d.token != null) {
                    login(d);
                }
                break;
            case 2: // ping
                d.send(3, new Out().i64(System.currentTimeMillis()).i64(0).bytes());
                break;
            case 19: { // RegPushAppV2Req: bind the account
                int appId = in.getInt();
                bytes(in);
                String account = str(in);
                d.accounts.computeIfAbsent(appId, k -> new java.util.LinkedHashSet<>()).add(account);
                d.send(20, new Out().i32(appId).str(account).i32(200).bytes());
                break;
            }
            case 21: { // UnRegPushAppV2Req: unbind the account
                int appId = in.getInt();
                bytes(in);
                String account = str(in);
                Set<String> set = d.accounts.get(appId);
                boolean had = set != null && set.remove(account);
                d.send(22, new Out().i32(appId).str(account).i32(had ? 200 : 404).bytes());
                break;
            }
            case 17: { // PushMsgStat: acknowledge the reported states as they are
                ByteBuffer copy = in.duplicate();
                d.send(18, toArray(copy));
                break;
            }
            default:
                break;
        }
    }

    private static void login(Device d) throws IOException {
        d.send(1, new Out().i32(200).bytes(d.token.getBytes(StandardCharsets.UTF_8)).bytes());
        d.send(99, new Out().i32(1).bytes());
    }

    private static String issueToken(String deviceId) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest(("push:" + deviceId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", h[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] toArray(ByteBuffer b) {
        byte[] out = new byte[b.remaining()];
        b.get(out);
        return out;
    }

    private static byte[] bytes(ByteBuffer in) {
        byte[] b = new byte[in.getInt()];
        in.get(b);
        return b;
    }

    private static String str(ByteBuffer in) {
        byte[] b = new byte[in.getShort() & 0xffff];
        in.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Little-endian writer of message bodies. */
    private static final class Out {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Out i32(int v) {
            ByteBuffer b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v);
            out.write(b.array(), 0, 4);
            return this;
        }

        Out i64(long v) {
            ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v);
            out.write(b.array(), 0, 8);
            return this;
        }

        Out bytes(byte[] v) {
            byte[] b = v == null ? new byte[0] : v;
            i32(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        Out str(String v) {
            byte[] b = v == null ? new byte[0] : v.getBytes(StandardCharsets.UTF_8);
            out.write(b.length & 0xff);
            out.write((b.length >> 8) & 0xff);
            out.write(b, 0, b.length);
            return this;
        }

        Out map(Map<String, String> m) {
            i32(m.size());
            for (Map.Entry<String, String> e : m.entrySet()) {
                str(e.getKey()).str(e.getValue());
            }
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
