/*
 * Holds one classify (group) entry for the message center list: its id, display name, an int image
 * reference and its unread count.
 */
package com.garvato.core.messagenotifycenter.templetmessage;

import com.dodola.rocoo.Hack;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterInfo;

import java.io.Serializable;

public class ClassifyTemplateMessage extends MessageNotifyTemplate implements Serializable{
    public int templateId = -1000;
    public int classifyId;
    public String classifyName;
    public int classifyImage;
    public int noReadNum;

    public ClassifyTemplateMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Both overrides leave the object unchanged, so these fields are filled only by direct
     * assignment.
     */
    @Override
    public void init(MessageNotifyCenterInfo messageNotifCenterInfo) {
    }
    @Override
    public void xmlParseMessage(String xmlMessage) {
    }

    @Override
    public String toString() {
        // Prints under the label ClassifyTempletMessage and leaves out templateId.
        return "ClassifyTempletMessage{"+
                " classifyId= "+classifyId +
                " classifyName = "+classifyName +
                " classifyImge = "+classifyImage +
                " noReadNum = "+ noReadNum +
                "}";
    }
}
