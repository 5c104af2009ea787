package com.garvato.core.foundation;

/**
 * What is known of other users beyond their IM profile.
 */
public class UserInfoProvider {

    /** Where and when a user was last located: the distance from the current user and the time. */
    public static class UserLbsInfo {
    }
}
