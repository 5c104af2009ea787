package com.yy.mobile.model;

/**
 * Actions sent to the model.
 *
 */
public interface Action {
    /**
     * The name of this action.
     */
    String getActionTypeName();

}
