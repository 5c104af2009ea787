package com.yy.mobile.ui.utils.dialog;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.yy.mobile.ui.utils.NavigationUtils;

import java.lang.ref.WeakReference;

/**
 * A link in a dialog's text that opens its page in the app's web page instead of the browser.
 */
public class HtmlLinkSpan extends URLSpan {

    private final WeakReference<Context> contextRef;

    public HtmlLinkSpan(Context context, String url) {
        super(url);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onClick(View widget) {
        Context context = contextRef.get() != null ? contextRef.get() : widget.getContext();
        NavigationUtils.toJSSupportedWebView(context, getURL());
    }
}
