// The paths of the UI frame's cores (co-host replies, picture-code verification, reports, the discover tab's
// configuration) on the replacement server.
// Answers are computed from what the requests sent.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class UiFramePaths {
    /** The co-host replies taken, "inviter invitee top sub result" each. */
    public static final Set<String> LIANMAI_REPLIES = ConcurrentHashMap.newKeySet();
    /** uid type channel suid of each report taken */
    private static final Set<String> REPORTS = ConcurrentHashMap.newKeySet();

    /** uid -> the code its verification picture shows */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    private UiFramePaths() {
    }

    /** A new code for the user, drawn as a PNG, base64. */
    private static String picture(String uid) throws IOException {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        CODES.put(uid, code);
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.BLACK);
        g.setFont(g.getFont().deriveFont(24f));
        g.drawString(code, 20, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    public static void register() throws IOException {
        // a co-host reply: an accepted one gets the go-ahead to start the live (type 2)
        ReplacementServer.handle("/lianmai/reply", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            LIANMAI_REPLIES.add(p.get("fromUid") + " " + p.get("toUid") + " " + p.get("topCid") + " "
                    + p.get("subCid") + " " + p.get("result"));
            ReplacementServer.json(ex, "{\"result\":0,\"type\":" + ("0".equals(p.get("result")) ? 2 : 0) + "}");
        });
        // the verification picture: a new code for the user
        ReplacementServer.handle("/verification/picture", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            ReplacementServer.json(ex, "{\"result\":0,\"picture\":\"" + picture(p.get("uid")) + "\"}");
        });
        // a typed code: 0 right; otherwise 1 with a new picture
        ReplacementServer.handle("/verification/check", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            String code = CODES.get(p.get("uid"));
            if (code != null && code.equals(p.get("code"))) {
                CODES.remove(p.get("uid"));
                ReplacementServer.json(ex, "{\"result\":0}");
            } else {
                ReplacementServer.json(ex, "{\"result\":1,\"picture\":\"" + picture(p.get("uid")) + "\"}");
            }
        });
        // a report: 0 taken, 1 the same user already reported it
        ReplacementServer.handle("/report", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            boolean first = REPORTS.add(p.get("uid") + " " + p.get("type") + " " + p.get("channelId") + " " + p.get("suid"));
            ReplacementServer.json(ex, "{\"result\":" + (first ? 0 : 1) + "}");
        });
        // the discover tab's configuration: the sub-tab it opens on, the entry heading its list (its page at its full address)
        ReplacementServer.handle("/discovery/tabconfig", ex -> ReplacementServer.json(ex, new String(java.nio.file.Files.readAllBytes(
                ReplacementServer.data("frame/tabconfig.json").toPath()), "UTF-8").replace("\"/web/", "\"" + HomePaths.base(ex) + "/web/")));
    }
}
