package com.garvato.core.im.event;

/**
 * Base of the IM events that concern a channel: its top channel (sid) and sub channel (ssid).
 */
public class BaseImEventArgs {
  protected final long sid;
  protected final long ssid;

  public BaseImEventArgs(long sid, long ssid) {
    this.sid = sid;
    this.ssid = ssid;
  }
}
