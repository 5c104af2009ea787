package com.garvato.core.report;

import com.garvato.core.ICoreClient;

import java.util.Map;

/**
 * Told the result of a report: code 0 sent, 1 already reported.
 */
public interface IReportClient extends ICoreClient {
    void onReport(int code, Map<String, String> extendInfo);
}
