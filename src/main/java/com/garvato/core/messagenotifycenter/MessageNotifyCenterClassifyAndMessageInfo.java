/*
 * Pairs one classify header with the stored messages under it, in the form given to
 * onQueryMessageNotifyCenterClassifyAndThreeMessage.
 */
package com.garvato.core.messagenotifycenter;

import com.dodola.rocoo.Hack;
import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageNotifyCenterClassifyAndMessageInfo implements Serializable {
    public ClassifyTemplateMessage classifyInfo;
    /**
     * Starts as an empty list, so callers can add to it without a null check.
     */
    public List<MessageNotifyCenterInfo> messageNotifyCenterInfo = new ArrayList<MessageNotifyCenterInfo>();

    public MessageNotifyCenterClassifyAndMessageInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "MessageNotifyCenterClassifyAndMessageInfo{"+
                "classifyInfo = "+classifyInfo+" messageNotifyCenterInfos = "+messageNotifyCenterInfo+"}";
    }
}
