/*
 * Touch-receiving like control: adds likes by count, reports guest state, shows or hides, and
 * registers callbacks told of added likes.
 */
package com.yy.mobile.ui.basicchanneltemplate.behavior;

import com.yy.mobile.ui.touch.ITouchListener;

public interface LikeComponentBehavior extends ITouchListener {

    void addLike(long digCount);

    boolean isGuest();

    void addCallback(LikeCallback callback);

    void removeCallback(LikeCallback callback);

    void show();

    void hide();

    public interface LikeCallback {
        void onLikeAdded(long addDig);
    }
}
