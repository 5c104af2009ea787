package com.yy.mobile.common;

import android.app.Activity;

import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;

import java.util.Map;

/**
 * Opens the report menu for a channel, a user or a piece of content; the chosen reason goes to the
 * report core.
 */
public class ReportHelper {

    public static void showReportView(Activity activity, int type, long channelId, long suid, String content,
                                      String extParUrlEncoder, String extProductParam, Map<String, String> extendInfo,
                                      ReportPopupDialog.ReportItemClickListener itemClickListener,
                                      ReportPopupDialog.BeforeReportListener beforeReportListener) {
        ReportPopupDialog dialog = new ReportPopupDialog(activity, type, channelId, suid, content, extParUrlEncoder,
                extProductParam, extendInfo, itemClickListener);
        dialog.setBeforeReportListener(beforeReportListener);
        dialog.show();
    }
}
