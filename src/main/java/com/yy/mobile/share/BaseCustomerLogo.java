/*
 * Plain holder for one custom entry in the share dialog: an image as bitmap or drawable, a label
 * and the click handler to run.
 */
package com.yy.mobile.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BaseCustomerLogo {


    public Bitmap logo;

    public Drawable logoDrawable;

    public String label;

    public View.OnClickListener listener;


}
