package com.yy.mobile.ui.profile.anchor;

import android.view.View;

/** A works or replay tab whose "more" switcher was tapped. */
public interface UserMoreListentner {

    void clickMoreListentner(View view);
}
