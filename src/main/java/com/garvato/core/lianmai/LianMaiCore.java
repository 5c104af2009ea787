package com.garvato.core.lianmai;

/**
 * Co-host (lian mai) state and replies: answers to an anchor's invitation, the pending anchor
 * authentication and whether the show has several co-hosts.
 */
public interface LianMaiCore {

    /** Answers an invitation: result 0 accepts, 1 refuses. */
    void replyInvite(long myUid, long fromUid, long toUid, long topCid, long subCid, int result);

    /** Refuses an invitation with a result code and reason text. */
    void replyInviteWithReason(long myUid, long fromUid, long toUid, long topCid, long subCid, int result, String reason);

    boolean isAudienceLianMai();

    boolean isMultiLianMai();

    void setMultiLianMai(boolean multi);

    /** Whether the phone is too weak to go live. */
    boolean isPhoneLow();

    /** The id of the last live-start request, to match the answer to it. */
    String getLastTimestamp();

    void setLastTimestamp(String timestamp);

    void clearAuthState();
}
