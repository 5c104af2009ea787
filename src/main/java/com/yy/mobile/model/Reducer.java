package com.yy.mobile.model;

import android.support.annotation.NonNull;

/**
 * Reducer use the give action parameter to compute new state with the prev state parameter.
 * <p>
 * reduce action to new state, new state component.
 * </p>
 *
 * @param <TState>  Model state
 * @param <TAction> Action reducing the state
 */
public interface Reducer<TState, TAction extends Action> {

    /**
     * Compute the new state using the give action argument and prev state.
     * <p>
     * use the action @currentAction to update the current state @previousState
     *
     * @return return final new state
     */
    @NonNull
    TState reduce(TAction currentAction, TState previousState);

    /**
     * return type of action, to reduce the action instance to the return type instance, it definitely need exactly type decision
     *
     * @return action type for action instance reducing
     */
    @NonNull
    Class<TAction> getActionClass();

}
