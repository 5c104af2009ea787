/*
 * A bottom-anchored dialog where the user types a free-text report reason of at least 10
 * characters. As the text changes, a counter and the submit button's colors update live.
 * Submitting checks the network, tells the click listener, fires a statistic event and dismisses
 * the dialog. It then sends the report through ReportCore with the typed text merged into the
 * extProductorParm JSON under "extraData". Like the sheet, it registers as an IReportClient before
 * sending and unregisters in onReport or whenever it decides not to send.
 */
package com.yy.mobile.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.yy.mobile.memoryrecycle.views.YYButton;
import com.yy.mobile.memoryrecycle.views.YYEditText;
import com.yy.mobile.memoryrecycle.views.YYTextView;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportReasonPopupDialog extends Dialog implements IReportClient {
    private Context context;
    private int reportType;
    private long channelId;
    private long suid;
    private String content;
    private String extParUrlEncoder;
    private String extProductorParm;
    private Map<String, String> extendInfo;
    private ReportPopupDialog.ReportItemClickListener itemClickListener;
    private ReportPopupDialog.BeforeReportListener beforeReportListener;
    private int reasonCode;
    /**
     * Computed once in the constructor. Without a BeforeReportListener, a report is sent only when
     * this is true.
     */
    private boolean hasExtProductorParm = false;

    private YYEditText reasonEditText;
    private YYTextView countText;
    private YYButton submitButton;


    public ReportReasonPopupDialog(Context context, int reportType, long channelId, long suid, String content, String extParUrlEncoder,
                                   String extProductorParm, Map<String, String> extendInfo, ReportPopupDialog.ReportItemClickListener itemClickListener , ReportPopupDialog.BeforeReportListener beforeReportListener) {
        super(context, R.style.Dialog_Edit_Text);

        Logger2.info(this, "type = %d ,chid = %d , suid = %d ,content = %s ,extParUrlEncoder = %s ,extProductorParm = %s ,extendInfo = %s",
                reportType , channelId , suid ,content ,  extParUrlEncoder,  extProductorParm , "");

        // Every construction fires this statistic event, so each tap on the reason-dialog path
        // counts once.
        StatisticCore statisticCore = ServiceLocator.getCore(StatisticCore.class);
        statisticCore.sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(),"51034","0002");
            this.context = context;
            this.reportType = reportType;
            this.channelId = channelId;
            this.suid = suid;
            this.content = content;
            this.extParUrlEncoder = extParUrlEncoder;
            this.extProductorParm = extProductorParm;
            // A null map becomes an empty HashMap, so sendReport never receives a null extendInfo.
            this.extendInfo = (extendInfo == null ? new HashMap<String, String>() : extendInfo);
            this.itemClickListener = itemClickListener;
            this.beforeReportListener = beforeReportListener;

            hasExtProductorParm = !TextUtils.isEmpty(extProductorParm);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_report_reason, null);
        setContentView(view);

        // The dialog is anchored at the bottom, full width and content height. The keyboard
        // resizes the window and starts hidden.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);

        // These ids must exist in R.layout.dialog_report_reason. initListeners dereferences all
        // three, so a missing view would fail right there.
        reasonEditText = (YYEditText)view.findViewById(R.id.et_report_reason);
        submitButton = (YYButton)view.findViewById(R.id.btn_report);
        countText = (YYTextView)view.findViewById(R.id.tv_current_count);
        initListeners();
    }


    private void initListeners(){
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minimum is 10 characters. Example: "too short" has 9 characters, so the
                // toast appears and nothing is sent.
                if (TextUtils.isEmpty(reasonEditText.getText().toString()) || reasonEditText.getText().toString().length() < 10) {
                    Toast.makeText(getContext() , "至少填写10个字" ,Toast.LENGTH_SHORT).show();
                    return;
                }

                submitReason();
            }
        });

        reasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Re-reads the whole text on every change. With 9 characters the button keeps the
                // white-text selector style; at 10 it switches to black text and the enabled
                // background, the same threshold the submit check uses.
                int currentLength = reasonEditText.getText().toString().length();

                countText.setText(String.valueOf(currentLength));
                countText.setTextColor(currentLength == 0 ? context.getResources().getColor(R.color.report_btn_not_enable) : context.getResources().getColor(R.color.bg_high_light));

                submitButton.setTextColor(currentLength >= 10 ?  context.getResources().getColor(R.color.black) : context.getResources().getColor(R.color.white));
                submitButton.setBackgroundResource(currentLength >= 10 ? R.drawable.bg_report_btn_enable : R.drawable.bg_selector_report_btn);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Code 0 shows the success toast and code 1 the already-reported toast; the client is removed
     * whatever the code.
     */
    @CoreEvent(coreClientClass = IReportClient.class)
    @Override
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
     * The click listener hears the typed reason before any send decision, so it is notified even
     * if shouldSend later vetoes the report.
     */
    private void submitReason() {
        Logger2.info(this, "report reason is--->%s" ,reasonEditText.getText().toString());
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getText(R.string.str_network_not_capable), Toast.LENGTH_SHORT).show();
        } else {
            if(itemClickListener != null){
                itemClickListener.onReasonSelected(reasonCode , reasonEditText.getText().toString());
            }

            StatisticCore statisticCore = ServiceLocator.getCore(StatisticCore.class);
            statisticCore.sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(),"51034","0003");

            // The dialog is dismissed before sending. The overridden dismiss swallows exceptions,
            // so the send still goes ahead.
            this.dismiss();

            // Each branch that does not send removes the client again, so only a real send leaves
            // it waiting for onReport.
            CoreManager2.addClient(this);
            if (beforeReportListener == null) {
                if (hasExtProductorParm) {
                    CoreManager2.getCore(ReportCore.class).sendReport(
                            reportType, channelId, reasonCode, suid, content, extParUrlEncoder,
                            appendExtraData(extProductorParm), extendInfo);
                } else {
                    CoreManager2.removeClient(this);
                }
            }else {
                if (beforeReportListener.shouldSend(reasonCode)) {
                    CoreManager2.getCore(ReportCore.class).sendReport(
                            reportType, channelId, reasonCode, suid, content, extParUrlEncoder, appendExtraData(extProductorParm), extendInfo);
                }else{
                    CoreManager2.removeClient(this);
                }
            }

        }
    }

    /**
     * Adds the typed reason to the JSON object. Example: rawData {"a":1} with the text "spam spam
     * spam" gives {"a":1,"extraData":"spam spam spam"}. A null rawData starts from an empty
     * object, and unparseable rawData returns "".
     */
    private String appendExtraData(String rawData){
        try {
            JSONObject jsonObject = rawData == null ? new JSONObject() : new JSONObject(rawData);
            jsonObject.put("extraData" , reasonEditText.getText().toString());
           return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void dismiss(){
        try{
            super.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
