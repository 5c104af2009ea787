/*
 * Immutable action that carries an integer start type to the app store; getActionTypeName returns
 * the fully qualified class name, which identifies this action type.
 */
package com.yy.mobile.host.model.action;

import com.yy.mobile.model.Action;

public class UpdateStartTypeAction implements Action {
    private static final String logTag = UpdateStartTypeAction.class.getSimpleName();

    private final int startType;

    public UpdateStartTypeAction(final int startType) {
        this.startType = startType;
    }

    public int getStartType() {
        return startType;
    }

    @Override
    public String getActionTypeName() {
        return UpdateStartTypeAction.class.getName();
    }
}
