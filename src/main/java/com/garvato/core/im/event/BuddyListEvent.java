package com.garvato.core.im.event;

import com.garvato.core.im.model.store.state.BuddyStateStore;

import java.util.List;

/**
 * The buddy list the IM SDK answered: the buddies' uids, their folders, and the uids of the vague list.
 */
public final class BuddyListEvent {
  public final List<Long> buddyList;
  public final BuddyStateStore store;
  public final List<Long> vagueList;

  public BuddyListEvent(List<Long> buddyList, BuddyStateStore store, List<Long> vagueList) {
    this.buddyList = buddyList;
    this.store = store;
    this.vagueList = vagueList;
  }
}
