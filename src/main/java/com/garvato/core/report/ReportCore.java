package com.garvato.core.report;

import java.util.Map;

/**
 * Sends a user's report of a channel, a user or a piece of content; the answer comes back as
 * {@link IReportClient#onReport}.
 */
public interface ReportCore {
    void sendReport(int type, long channelId, int reasonCode, long suid, String content, String extParUrlEncoder,
                    String extProductorParm, Map<String, String> extendInfo);
}
