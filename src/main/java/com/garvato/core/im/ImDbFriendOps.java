package com.garvato.core.im;

import java.util.List;

/** The stored friend list. */
public interface ImDbFriendOps {

    List<ImFriendInfo> queryFriends();

    /** Replaces the stored friend list with the given one. */
    void saveFriends(List<ImFriendInfo> friends);

    void deleteFriend(long uid);
}
