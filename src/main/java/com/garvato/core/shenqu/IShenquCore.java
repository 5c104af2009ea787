package com.garvato.core.shenqu;

import android.support.v4.app.FragmentManager;

/** The short-video part's sharing of a guess-word result. */
public interface IShenquCore {

    void showGuessWordShare(FragmentManager fragmentManager, String address, String answer, String rightCount,
                            String ranking, String defeatRate);
}
