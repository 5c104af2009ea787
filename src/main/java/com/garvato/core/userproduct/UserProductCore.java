package com.garvato.core.userproduct;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquFollowerCore;
import com.garvato.core.utils.CoreRequests;

import org.json.JSONObject;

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
                        List<ShenquDetailMarshall> list = ShenquFollowerCore.videos(answer.getJSONArray("list"));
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
                                anchorUid, offset, answer.optBoolean("end"), ShenquFollowerCore.videos(answer.getJSONArray("list")));
                    }

                    @Override
                    public void onFailure(String reason) {
                        CoreManager.notifyClients(IShenquClient.class, "onQueryAnchorDuanpaiError", new EntError(reason));
                    }
                });
    }
}
