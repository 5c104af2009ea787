/*
 * Event argument saying whether something was added, removed or updated. The two ids are passed
 * straight to BaseImEventArgs.
 */
package com.garvato.core.im.event;

import com.dodola.rocoo.Hack;

public final class GroupOrFolderChangedEventArgs extends BaseImEventArgs {

  public static enum ChangeType {
    ADD,
    REMOVE,
    UPDATE;

    ChangeType() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
  }

  private ChangeType changeType;

  /**
   * changeType is stored as given, with no null check, so getChangeType can return null.
   */
  public GroupOrFolderChangedEventArgs(long sid, ChangeType changeType, long ssid) {
    super(sid, ssid);
    this.changeType = changeType;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public ChangeType getChangeType() {
    return changeType;
  }
}
