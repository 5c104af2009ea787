package com.garvato.core.im.event;

/**
 * The remark the user gave a buddy was stored by the IM service.
 */
public final class RemarkUpdatedEventArgs {
  private final long uid;
  private final int remarkType;
  private final String remarks;

  public RemarkUpdatedEventArgs(long uid, int remarkType, String remarks) {
    this.uid = uid;
    this.remarkType = remarkType;
    this.remarks = remarks;
  }

  public long getUid() {
    return uid;
  }

  public String getRemarks() {
    return remarks;
  }
}
