/*
 * Holds a single uid as an immutable Action whose type name is a fixed string equal to this
 * class's fully qualified name.
 */
package com.yy.mobile.model.action;

import com.yy.mobile.model.Action;

public class UpdateCurrentUidAction implements Action {
    private static final String ACTION_NAME="UpdateCurrentUidAction";
    private final long uid;

    public UpdateCurrentUidAction(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public String getActionTypeName() {
        // The returned literal matches the qualified class name, not the shorter ACTION_NAME
        // constant.
        return "com.yy.mobile.model.action.UpdateCurrentUidAction";
    }
}
