package com.yy.mobile.ui.im.addfriend;

/** A page of the validation form; the host shows it as a Fragment. */
public interface ValidateFragment {
}
