/*
 * Immutable event for voice playback, recording and sending problems. It carries the event kind, a
 * message id and the related one-to-one message. The id is stored separately from msgInfo, so it
 * is kept apart from whatever msgInfo holds.
 */
package com.garvato.core.im.event;

import com.dodola.rocoo.Hack;
import com.garvato.core.im.Im1v1MsgInfo;

public final class VoiceMessageEventArgs {
  private final EventType eventType;
  private final Im1v1MsgInfo msgInfo;
  private final long msgId;

  /**
   * The parameter order (eventType, msgId, msgInfo) differs from the field order, so check the
   * order when creating this event.
   */
  public VoiceMessageEventArgs(EventType eventType, long msgId, Im1v1MsgInfo msgInfo) {
    this.eventType = eventType;
    this.msgInfo = msgInfo;
    this.msgId = msgId;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public EventType getEventType() {
    return eventType;
  }

  public Im1v1MsgInfo getMsgInfo() {
    return msgInfo;
  }

  public long getMsgId() {
    return msgId;
  }

  public enum EventType{
    /**
     * 播放停止事件
     */
    PlayVoiceStop,
    /**
     * 录音错误
     */
    RecordError,
    /**
     * 发送语音错误
     */
    SendVoiceError,
    /**
     * 播放语音错误
     */
    PlayVoiceError,

    /**
     * 录音文件太短
     */
    RecordTooShort;

    EventType() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
  }
}
