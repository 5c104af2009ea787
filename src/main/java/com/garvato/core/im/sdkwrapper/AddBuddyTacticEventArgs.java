package com.garvato.core.im.sdkwrapper;

/**
 * The user's rule for being added as a buddy: the answer to a query, or to setting it (setResult).
 */
final class AddBuddyTacticEventArgs {
    private final boolean setResult;
    private final BuddyTactic tactic;

    AddBuddyTacticEventArgs(boolean setResult, BuddyTactic tactic) {
        this.setResult = setResult;
        this.tactic = tactic;
    }

    boolean isSetResult() {
        return setResult;
    }

    BuddyTactic getTactic() {
        return tactic;
    }
}
