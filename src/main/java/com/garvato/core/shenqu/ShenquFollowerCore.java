package com.garvato.core.shenqu;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.yyprotocol.core.Uint64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The short-video (shenqu) service of the screens: an anchor's videos page by page, the users the
 * signed-in user follows (to mention in a video), and whether playing over mobile data was allowed in
 * this run. Answers come from the short-video server and reach IShenquClient.
 */
public class ShenquFollowerCore {
    private boolean trafficPlayConfirmed;

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    /**
     * A page of an anchor's videos; the answer reaches IShenquClient.onQueryNewAnchorDetailPage (result,
     * 1 on the last page, anchor, offset, count, 0, column settings, videos), a failure
     * onQueryNewAnchorDetailPageListError.
     */
    public void queryAnchorShenquList(final long anchorUid, final int offset, final int count) {
        CoreRequests.get(url("/shenqu/anchor/list"), CoreRequests.params("uid", anchorUid, "offset", offset, "size", count),
                new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) throws Exception {
                        List<ShenquDetailMarshall> list = videos(answer.getJSONArray("list"));
                        Map<String, String> columns = new HashMap<>();
                        JSONObject setting = answer.optJSONObject("columnSetting");
                        for (Iterator<String> it = setting == null ? null : setting.keys(); it != null && it.hasNext(); ) {
                            String key = it.next();
                            columns.put(key, setting.getString(key));
                        }
                        CoreManager.notifyClients(IShenquClient.class, "onQueryNewAnchorDetailPage", answer.optInt("result"),
                                answer.optInt("endflag"), anchorUid, offset, count, 0L, columns, list);
                    }

                    @Override
                    public void onFailure(String reason) {
                        CoreManager.notifyClients(IShenquClient.class, "onQueryNewAnchorDetailPageListError", new EntError(reason));
                    }
                });
    }

    /**
     * A page (from 1) of the users the signed-in user follows; the answer reaches
     * IShenquClient.onQueryShenquFollowerList (code, users as uid / nick_name / logo_url / logo_idx,
     * whether more follow), a failure onQueryShenquFollowerListError.
     */
    public void requestFollowerList(int page, int size) {
        IAuthCore auth = CoreManager.getAuthCore();
        CoreRequests.get(url("/shenqu/follower/list"), CoreRequests.params("uid", auth == null ? 0 : auth.getUserId(),
                "page", page, "size", size), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                List<Map<String, String>> list = new ArrayList<>();
                JSONArray users = answer.getJSONArray("list");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    Map<String, String> user = new HashMap<>();
                    for (Iterator<String> it = u.keys(); it.hasNext(); ) {
                        String key = it.next();
                        user.put(key, u.getString(key));
                    }
                    list.add(user);
                }
                CoreManager.notifyClients(IShenquClient.class, "onQueryShenquFollowerList", answer.optInt("result"), list,
                        answer.optBoolean("hasMore"));
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IShenquClient.class, "onQueryShenquFollowerListError", new EntError(reason));
            }
        });
    }

    /** Whether the user allowed playing videos over mobile data in this run. */
    public synchronized boolean isTrafficPlayConfirmed() {
        return trafficPlayConfirmed;
    }

    public synchronized void setTrafficPlayConfirmed(boolean confirmed) {
        trafficPlayConfirmed = confirmed;
    }

    /**
     * The anchor page's song section. Its view came with the short-video plug-in, which this app does
     * not carry, so the section stays hidden.
     */
    public void attachFirstSectionView(FragmentManager fragmentManager, ViewGroup container, long anchorUid) {
        container.setVisibility(View.GONE);
    }

    /** The anchor page's second short-video section; hidden for the same reason as the first. */
    public void attachSecondSectionView(FragmentManager fragmentManager, ViewGroup container, long anchorUid) {
        container.setVisibility(View.GONE);
    }

    /** The videos of a list the short-video server sent; each one's type is noted for ShenquUtils.getResourceType. */
    public static List<ShenquDetailMarshall> videos(JSONArray videos) throws Exception {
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
