package com.yy.mobile.ui.likelamp.core;

import com.garvato.core.ICoreClient;

/** Told when a web page asks for the editor of the like lamp of the room. */
public interface ILikeLampClient extends ICoreClient {

    void openLampLikeEditFragment();
}
