/*
 * Base for copy-action click handlers: the copy text defaults to empty and a click does nothing.
 */
package com.yy.mobile.share;

import android.view.View;

public class BaseCopyClickListener implements View.OnClickListener {


    public String makeCopyText(){
        return "";
    }

    @Override
    public void onClick(View view) {

    }
}
