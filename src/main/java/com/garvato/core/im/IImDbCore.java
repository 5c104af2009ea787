/*
 * IM database module contract composed from ICoreModule and five operation interfaces for
 * messages, conversations, friends, groups and reserve data; it adds only an unchecked exception
 * that wraps a CoreError.
 */
package com.garvato.core.im;

import android.annotation.SuppressLint;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreModule;

public interface IImDbCore extends ICoreModule, ImDbMessageOps, ImDbConversationOps, ImDbFriendOps,
        ImDbGroupOps, ImDbReserveOps {
    /**
     * 异常的包裹类
     */
    class DbCoreException extends RuntimeException {
        private final CoreError mCoreError;

        public DbCoreException(final CoreError coreError) {
            super(coreError.message, coreError.throwable);
            mCoreError = coreError;
        }

        public CoreError getCoreError() {
            return mCoreError;
        }

        public CoreError.Domain getDomain() {
            return mCoreError.domain;
        }

        public int getCode() {
            return mCoreError.code;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public String getMessage() {
            // Puts the CoreError code and domain before the superclass message, which is
            // coreError.message from the constructor, so code 5 yields text starting "Error code:
            // 5, domain: ".
            return String.format("Error code: %d, domain: %s, message: %s", mCoreError.code,
                    mCoreError.domain, super.getMessage());
        }
    }
}
