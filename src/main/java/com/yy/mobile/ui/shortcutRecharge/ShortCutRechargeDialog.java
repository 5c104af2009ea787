package com.yy.mobile.ui.shortcutRecharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import com.garvato.core.CoreManager;
import com.garvato.core.pay.IPayCore;
import com.yy.mobile.ui.basicchanneltemplate.component.BasicComponent;

/**
 * The quick recharge dialog: the balance, and the amounts to recharge by Alipay; the page that
 * opened it gets onShortCutRechargeClosed() when it closes.
 */
public class ShortCutRechargeDialog extends BasicComponent implements ShortCutRechargeController {

    private static final int[] AMOUNTS = {6, 30, 98};

    private boolean showing;
    private boolean fromWeb;
    private int balance;
    private WebView webView;

    public static ShortCutRechargeDialog newInstance(int source) {
        ShortCutRechargeDialog dialog = new ShortCutRechargeDialog();
        Bundle args = new Bundle();
        args.putInt("source", source);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        showing = true;
        final int source = getArguments().getInt("source");
        String[] items = new String[AMOUNTS.length];
        for (int i = 0; i < AMOUNTS.length; i++) {
            items[i] = AMOUNTS[i] + " 元";
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("余额 " + balance + "，请选择充值金额")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IPayCore pay = CoreManager.getCore(IPayCore.class);
                        pay.rechargeByAlipay("红钻", AMOUNTS[which], IPayCore.PayUnit.CNY, null,
                                CoreManager.getAuthCore().getUserId(), "shortcut" + source);
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
        if (fromWeb && webView != null) {
            webView.loadUrl("javascript:if(window.onShortCutRechargeClosed)onShortCutRechargeClosed()");
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    @Override
    public void setFromWeb(boolean fromWeb) {
        this.fromWeb = fromWeb;
    }

    @Override
    public void setBalance(int balance) {
        this.balance = balance;
    }

    @Override
    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
