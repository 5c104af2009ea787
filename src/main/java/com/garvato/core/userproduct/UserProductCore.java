package com.garvato.core.userproduct;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.yyprotocol.core.Uint64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An anchor's works (the anchor page's works tab), hottest (sort type 0) or newest first, a page at a
 * time from a cursor, and the anchor's duanpai (clips of the anchor's shows, newest first); answers
 * from the short-video server reach IShenquClient.
 */
public class UserProductCore {

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    /**
     * A page of the anchor's works after the cursor (null or "" from the first). The answer reaches
     * IShenquClient.onQueryAnchorArtisticWorksRsp (result, anchor, hasmore - 1 on the last page, as
     * the tab reads it -, the next cursor, the works, the extension with the "sortType" asked); a
     * failure onQueryAnchorArtisticWorksError.
     */
    public void requestAnchorWorks(final long anchorUid, int pageSize, final int sortType, String lastCursor) {
        CoreRequests.get(url("/shenqu/anchor/works"), CoreRequests.params("uid", anchorUid, "size", pageSize,
                "sort", sortType == 0 ? "hot" : "new", "cursor", lastCursor == null ? "" : lastCursor),
                new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) throws Exception {
                        List<ShenquDetailMarshall> list = videos(answer.getJSONArray("list"));
                        Map<String, String> extension = new HashMap<>();
                        extension.put("sortType", String.valueOf(sortType));
                        CoreManager.notifyClients(IShenquClient.class, "onQueryAnchorArtisticWorksRsp", answer.optInt("result"),
                                anchorUid, answer.optInt("hasmore"), answer.optString("lastCursor"), list, extension);
                    }

                    @Override
                    public void onFailure(String reason) {
                        CoreManager.notifyClients(IShenquClient.class, "onQueryAnchorArtisticWorksError", new EntError(reason));
                    }
                });
    }

    /**
     * A page of the anchor's duanpai from the offset: IShenquClient onQueryAnchorDuanpaiRsp(result,
     * anchor, offset, whether it is the last page, the clips); a failure onQueryAnchorDuanpaiError.
     */
    public void requestAnchorDuanpai(final long anchorUid, final int offset, int pageSize) {
        CoreRequests.get(url("/shenqu/anchor/duanpai"), CoreRequests.params("uid", anchorUid, "offset", offset, "size", pageSize),
                new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) throws Exception {
                        CoreManager.notifyClients(IShenquClient.class, "onQueryAnchorDuanpaiRsp", answer.optInt("result"),
                                anchorUid, offset, answer.optBoolean("end"), videos(answer.getJSONArray("list")));
                    }

                    @Override
                    public void onFailure(String reason) {
                        CoreManager.notifyClients(IShenquClient.class, "onQueryAnchorDuanpaiError", new EntError(reason));
                    }
                });
    }

    private static List<ShenquDetailMarshall> videos(JSONArray videos) throws Exception {
        List<ShenquDetailMarshall> list = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject v = videos.getJSONObject(i);
            ShenquDetailMarshall item = new ShenquDetailMarshall();
            item.resId = new Uint64(v.getLong("resId"));
            item.resurl = v.optString("resurl");
            item.snapshoturl = v.optString("snapshoturl");
            item.originalSnapshotUrl = v.optString("originalSnapshotUrl");
            item.songname = v.optString("songname");
            item.watchCount = v.optString("watchCount");
            item.heightRatio = (float) v.optDouble("heightRatio", 1);
            ShenquUtils.setResourceType(v.getLong("resId"), v.optInt("resType"));
            list.add(item);
        }
        return list;
    }
}
