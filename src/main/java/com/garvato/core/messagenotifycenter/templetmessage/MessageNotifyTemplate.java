package com.garvato.core.messagenotifycenter.templetmessage;

import com.garvato.core.messagenotifycenter.MessageNotifyCenterInfo;

/**
 * An entry of the message center list, built from a stored message and its XML body.
 */
public abstract class MessageNotifyTemplate {

    public abstract void init(MessageNotifyCenterInfo messageNotifCenterInfo);

    public abstract void xmlParseMessage(String xmlMessage);
}
