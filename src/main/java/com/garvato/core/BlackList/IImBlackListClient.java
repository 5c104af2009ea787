package com.garvato.core.BlackList;

import com.garvato.core.ICoreClient;

/**
 * Black list changes: onMoveBuddyToBackListNotify(long uid, int resCode), 200 for a user moved to the
 * black list.
 */
public interface IImBlackListClient extends ICoreClient {
}
