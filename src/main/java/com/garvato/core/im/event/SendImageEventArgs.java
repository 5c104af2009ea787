/*
 * Immutable event for an image upload. Type says whether it reports progress, success or failure.
 * The event also carries the local image path and the one-to-one message the image belongs to.
 * Each value is fixed at construction and only exposed through getters.
 */
package com.garvato.core.im.event;

import com.dodola.rocoo.Hack;
import com.garvato.core.im.Im1v1MsgInfo;

public final class SendImageEventArgs {

  public static enum Type {
    /**
     * 上传进度更新事件
     */
    PROGRESS,
    /**
     * 上传成功事件
     */
    SUCCESS,
    /**
     * 上传失败事件
     */
    ERROR;

    Type() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
  }

  private final Type type;
  private final String imagePath;
  private final Im1v1MsgInfo msgInfo;

  /**
   * None of the arguments is checked, so a subscriber may receive null for any of them.
   */
  public SendImageEventArgs(Type type, String imagePath, Im1v1MsgInfo msgInfo) {
    this.type = type;
    this.imagePath = imagePath;
    this.msgInfo = msgInfo;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public Type getType() {
    return type;
  }

  public String getImagePath() {
    return imagePath;
  }

  public Im1v1MsgInfo getMsgInfo() {
    return msgInfo;
  }
}
