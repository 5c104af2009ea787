package com.garvato.core.im.event;

/**
 * A buddy was removed from the user's buddy list (from the folder folderId).
 */
public final class BuddyDeletedEventArgs {
  private final long uid;
  private final int folderId;

  public BuddyDeletedEventArgs(long uid, int folderId) {
    this.uid = uid;
    this.folderId = folderId;
  }

  public long getUid() {
    return uid;
  }
}
