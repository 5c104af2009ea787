/*
 * A bottom action sheet that offers six report reasons plus a cancel item and turns a tapped
 * reason into a report. Each reason item sets reasonCode and then does one of two things. It
 * either sends the report straight to ReportCore through sendReport, or, when useReasonDialog is
 * true, opens a ReportReasonPopupDialog so the user can type a reason. Before sending, the dialog
 * registers itself with CoreManager2 as an IReportClient, so the result arrives in onReport, which
 * shows a toast and unregisters it. The payload fields and listeners are read when the user taps
 * an item, so setters must be called before then.
 */
package com.yy.mobile.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.baseapi.R;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager2;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.report.IReportClient;
import com.garvato.core.report.ReportCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportPopupDialog extends BottomMenuDialog implements IReportClient {
    /**
     * Report payload. sendReport passes these values unchanged to ReportCore, and showReasonDialog
     * hands them to the reason dialog.
     */
    private Context context;
    private int reportType;
    private long channelId;
    private long suid;
    private String content;
    private String extParUrlEncoder;
    private String extProductorParm;
    private Map<String, String> extendInfo;

    private ReportItemClickListener itemClickListener;
    private BeforeReportListener beforeReportListener;

    /**
     * Written by the tapped menu item just before the report is sent: politics 1, porn/vulgar 2,
     * ad 3, insult 4, other 5, sound 6.
     */
    private int reasonCode;
    private boolean isFullReport = false;  //构造函数中传入了完整的举报数据
    /**
     * When true, menu items open the reason dialog instead of sending. initItems also uses it to
     * fire a statistic event at construction.
     */
    private boolean useReasonDialog = false;

    /**
     * Payload fields keep their defaults and isFullReport stays false. Unless a
     * BeforeReportListener is set later, a tapped reason registers and then immediately
     * unregisters without sending anything.
     */
    public ReportPopupDialog(Context context) {
        super(0, context, null, null, new ActionSheetItem(context.getString(R.string.str_report_button_cancel), null));
        this.context = context;
        initItems();
    }

    public ReportPopupDialog(Context context, int reportType, long channelId, long suid, String content, String extParUrlEncoder,
                             String extProductorParm, Map<String, String> extendInfo, ReportItemClickListener itemClickListener) {
        super(0, context, null, null, new ActionSheetItem(context.getString(R.string.str_report_button_cancel), null));
        this.context = context;
        this.reportType = reportType;
        this.channelId = channelId;
        this.suid = suid;
        this.content = content;
        this.extParUrlEncoder = extParUrlEncoder;
        this.extProductorParm = extProductorParm;
        // A null map becomes an empty HashMap, so ReportCore never receives null. A non-null map
        // is stored as the caller's own reference.
        this.extendInfo = (extendInfo == null ? new HashMap<String, String>() : extendInfo);
        this.itemClickListener = itemClickListener;
        // Without a BeforeReportListener, this flag is the only thing that lets sendReport reach
        // ReportCore.
        isFullReport = true;
        initItems();
    }

    public ReportPopupDialog(Context context, int reportType, long channelId, long suid, String content, String extParUrlEncoder,
                             String extProductorParm, Map<String, String> extendInfo, ReportItemClickListener itemClickListener, boolean useReasonDialog) {
        super(0, context, null, null, new ActionSheetItem(context.getString(R.string.str_report_button_cancel), null));
        this.context = context;
        this.reportType = reportType;
        this.channelId = channelId;
        this.suid = suid;
        this.content = content;
        this.extParUrlEncoder = extParUrlEncoder;
        this.extProductorParm = extProductorParm;
        this.extendInfo = (extendInfo == null ? new HashMap<String, String>() : extendInfo);
        this.itemClickListener = itemClickListener;
        isFullReport = true;
        this.useReasonDialog = useReasonDialog;
        // initItems runs after useReasonDialog is assigned, because it reads that flag to decide
        // whether to send the statistic event.
        initItems();
    }

    /**
     * Leaves the payload at its defaults. Whether anything is sent is decided entirely by the
     * listener's shouldSend.
     */
    public ReportPopupDialog(Context context, BeforeReportListener beforeReportListener) {
        super(0, context, null, null, new ActionSheetItem(context.getString(R.string.str_report_button_cancel), null));
        this.context = context;
        this.beforeReportListener = beforeReportListener;
        initItems();
    }

    public ReportPopupDialog(Context context, boolean useReasonDialog) {
        super(0, context, null, null, new ActionSheetItem(context.getString(R.string.str_report_button_cancel), null));
        this.context = context;
        this.useReasonDialog = useReasonDialog;
        initItems();
    }

    /**
     * Read at tap time, by sendReport or showReasonDialog, so it must be called before the user
     * picks an item.
     */
    public void setSuid(long suid) {
        this.suid = suid;
    }

    public void setExtParUrlEncoder(String extParUrlEncoder) {
        this.extParUrlEncoder = extParUrlEncoder;
    }

    /**
     * Builds six items with the same click logic; only reasonCode differs. On the direct path the
     * click listener gets an empty reason string. On the reason-dialog path it is not notified
     * here, because the reason dialog reports the typed text itself.
     */
    private List<ActionSheetItem> createMenuItems(final Context context) {
        ActionSheetItem politics = new ActionSheetItem(context.getString(R.string.str_report_button_politics),
                new ActionSheetItem.ActionSheetItemListener() {

                    @Override
                    public void onClick() {
                        reasonCode = 1;
                        if (!useReasonDialog) {
                            if (itemClickListener != null) {
                                itemClickListener.onReasonSelected(reasonCode, "");
                            }
                            sendReport();

                        } else {
                            showReasonDialog();
                        }
                    }
                });

        ActionSheetItem porn_vulgar = new ActionSheetItem(context.getString(R.string.str_report_button_porn_vulgar),
                new ActionSheetItem.ActionSheetItemListener() {

                    @Override
                    public void onClick() {
                        reasonCode = 2;
                        if (!useReasonDialog) {
                            if (itemClickListener != null) {
                                itemClickListener.onReasonSelected(reasonCode, "");
                            }
                            sendReport();

                        } else {
                            showReasonDialog();
                        }
                    }
                });

        ActionSheetItem ad = new ActionSheetItem(context.getString(R.string.str_report_button_ad),
                new ActionSheetItem.ActionSheetItemListener() {

                    @Override
                    public void onClick() {
                        reasonCode = 3;
                        if (!useReasonDialog) {
                            if (itemClickListener != null) {
                                itemClickListener.onReasonSelected(reasonCode, "");
                            }
                            sendReport();
                        } else {
                            showReasonDialog();
                        }
                    }
                });

        ActionSheetItem insult = new ActionSheetItem(context.getString(R.string.str_report_button_insult),
                new ActionSheetItem.ActionSheetItemListener() {

                    @Override
                    public void onClick() {
                        reasonCode = 4;
                        if (!useReasonDialog) {
                            if (itemClickListener != null) {
                                itemClickListener.onReasonSelected(reasonCode, "");
                            }
                            sendReport();
                        } else {
                            showReasonDialog();
                        }
                    }
                });

        ActionSheetItem sound = new ActionSheetItem(context.getString(R.string.str_report_button_sound_violation),
                new ActionSheetItem.ActionSheetItemListener() {

                    @Override
                    public void onClick() {
                        // Sound uses code 6 even though it sits before "other" (code 5). The codes
                        // follow the fixed numbers, not the list position.
                        reasonCode = 6;
                        if (!useReasonDialog) {
                            if (itemClickListener != null) {
                                itemClickListener.onReasonSelected(reasonCode, "");
                            }
                            sendReport();
                        } else {
                            showReasonDialog();
                        }
                    }
                });


        ActionSheetItem other = new ActionSheetItem(context.getString(R.string.str_report_button_other),
                new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        reasonCode = 5;
                        if (!useReasonDialog) {
                            if (itemClickListener != null) {
                                itemClickListener.onReasonSelected(reasonCode, "");
                            }
                            sendReport();
                        } else {
                            showReasonDialog();
                        }
                    }
                });


        // The insertion order here is the order in which the rows appear in the sheet.
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(politics);
        items.add(porn_vulgar);
        items.add(ad);
        items.add(insult);
        items.add(sound);
        items.add(other);
        return items;
    }

    /**
     * Called at the end of every constructor, so fields set before the call are visible here.
     */
    private void initItems() {
        if (useReasonDialog) {
            StatisticCore statisticCore = ServiceLocator.getCore(StatisticCore.class);
            statisticCore.sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(),"51034","0001");
        }

        List<ActionSheetItem> items;
        items = createMenuItems(context);
        if (items != null) {
            itemContainer.setVisibility(View.VISIBLE);
            // A divider goes before every item except the first, so six items get five dividers.
            for (int i = 0; i < items.size(); i++) {
                if (i != 0) {
                    addDivider();
                }
                addItem(items.get(i));
            }
        }
    }


    /**
     * Creates a new reason dialog on each tap, copying the current field values. This sheet does
     * not dismiss itself here.
     */
    private void showReasonDialog() {
        ReportReasonPopupDialog reasonDialog = new ReportReasonPopupDialog(context
                ,reportType , channelId , suid , content , extParUrlEncoder ,
                extProductorParm ,
                extendInfo ,
                itemClickListener , beforeReportListener);
        reasonDialog.setCancelable(true);
        reasonDialog.setCanceledOnTouchOutside(true);
        reasonDialog.show();
    }

    /**
     * Without a network connection, only a toast is shown and nothing is registered or sent.
     */
    private void sendReport() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(context, context.getText(R.string.str_network_not_capable), Toast.LENGTH_SHORT).show();
        } else {
            // Registration happens before the send so the asynchronous result can reach onReport.
            // Every branch that does not send removes the client again, so the dialog is not left
            // registered.
            CoreManager2.addClient(this);
            if (beforeReportListener == null) {
                if (isFullReport) {
                    CoreManager2.getCore(ReportCore.class).sendReport(
                            reportType, channelId, reasonCode, suid, content, extParUrlEncoder, extProductorParm, extendInfo);
                } else {
                    CoreManager2.removeClient(this);
                }
            }else {
                // shouldSend returning false cancels the report. Example: if it returns false for
                // reasonCode 3, the client is removed and ReportCore is never called.
                if (beforeReportListener.shouldSend(reasonCode)) {
                    CoreManager2.getCore(ReportCore.class).sendReport(
                            reportType, channelId, reasonCode, suid, content, extParUrlEncoder, extProductorParm, extendInfo);
                }else{
                    CoreManager2.removeClient(this);
                }
            }
        }
    }

    /**
     * Code 0 shows the success toast and code 1 the already-reported toast; any other code shows
     * nothing. The toasts use the application context, so they do not depend on this dialog still
     * being shown. The client is unregistered in every case.
     */
    @Override
    @CoreEvent(coreClientClass = IReportClient.class)
    public void onReport(int code, Map<String, String> extendInfo) {
        Logger2.info(ReportPopupDialog.class, "onReport: code=" + code);
        if (code == 0) {
            Toast.makeText(context.getApplicationContext(), context.getText(R.string.str_report_success), Toast.LENGTH_SHORT).show();
        } else if (code == 1) {
            Toast.makeText(context.getApplicationContext(), context.getText(R.string.str_report_repeat), Toast.LENGTH_SHORT).show();
        }
        CoreManager2.removeClient(this);
    }

    /**
     * Sends with caller-supplied values and skips the fields, the network check and
     * BeforeReportListener. The style argument goes in the same position that sendReport uses for
     * reasonCode.
     */
    public void notifySendReport(int type, int style, long chid, long suid, String content, String extParUrlEncoder, String extProductorParm, Map<String, String> extendInfo) {
        CoreManager2.addClient(this);
        Logger2.debug(this, "report,style:" + style);
        CoreManager2.getCore(ReportCore.class).sendReport(type, chid, style, suid, content, extParUrlEncoder, extProductorParm, extendInfo);
    }

    public void setBeforeReportListener(BeforeReportListener beforeReportListener) {
        this.beforeReportListener = beforeReportListener;
    }

    public void setOnReportItemClickListener(ReportItemClickListener onReportItemClickListener) {
        this.itemClickListener = onReportItemClickListener;
    }

    /**
     * Called with an empty reason from this sheet, or with the typed text from
     * ReportReasonPopupDialog.
     */
    public interface ReportItemClickListener {
        void onReasonSelected(int styleCode, String reason);
    }

    /**
     * Consulted just before sending; returning false drops the report and unregisters the client.
     */
    public interface BeforeReportListener {
        boolean shouldSend(int styleCode);
    }
}
