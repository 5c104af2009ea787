package com.garvato.core.subscribe;

/**
 * The answer to a follow request that a web page made: result 1 followed, 0 failed, with the reason.
 */
public class FollowResult {
    public int result;
    public String error;
}
