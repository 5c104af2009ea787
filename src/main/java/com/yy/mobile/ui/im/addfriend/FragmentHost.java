package com.yy.mobile.ui.im.addfriend;

/** The screen that hosts the validation pages. */
public interface FragmentHost {

    void setTitleText(String text);

    void replaceFragment(ValidateFragment fragment);
}
