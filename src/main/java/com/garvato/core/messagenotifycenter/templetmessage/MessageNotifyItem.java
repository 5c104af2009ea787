package com.garvato.core.messagenotifycenter.templetmessage;

import com.garvato.core.messagenotifycenter.MessageNotifyCenterInfo;

import java.io.Serializable;

/**
 * One message of a group in the message center.
 */
public class MessageNotifyItem extends MessageNotifyTemplate implements Serializable {
    public long msgId;
    public long classifyId;
    public int templateId;
    public String title;
    public String text;
    public long time;
    public boolean read;

    @Override
    public void init(MessageNotifyCenterInfo info) {
        msgId = info.messageId;
        classifyId = info.classifyId;
        templateId = info.templateId;
        title = info.title;
        time = info.messageTime;
        read = info.messageStatus == MessageNotifyCenterInfo.MESSAGE_READ;
        xmlParseMessage(info.messageXml);
    }

    /** The body is kept as its text. */
    @Override
    public void xmlParseMessage(String xmlMessage) {
        text = xmlMessage;
    }
}
