/*
 * Declares the callbacks a listener implements to receive message-center results: the unread
 * count, classify groups with their top three messages, the messages of one group, read-state
 * updates and cache writes. Each result method carries a CoreError alongside its data, and
 * showMessageCenterRedDot takes an int flag for the red dot.
 */
package com.garvato.core.messagenotifycenter;

import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;
import com.garvato.core.messagenotifycenter.templetmessage.MessageNotifyItem;
import com.garvato.core.messagenotifycenter.templetmessage.MessageNotifyTemplate;

import java.util.List;

public interface IMessageNotifyCenterClient extends ICoreClient {

    /*内存数据操作*/
    //查询未读消息ID...
    public void onQueryMessageNotifyCenterStatus(int number,CoreError coreError);
    //查询所有分组及其最优三条消息
    public void onQueryMessageNotifyCenterClassifyAndThreeMessage(List<MessageNotifyTemplate> messageItemLists ,CoreError coreError);
    //根据分组ID 查询消息
    public void onQueryMessageNotifyCenterByClassifyId(List<MessageNotifyItem> messageNotifyItems ,CoreError coreError);
    /**
     * 根据消息Id 更新该消息的阅读状态
     * @param classifyId 分组Id
     * @param messageId messageId
     */
    public void onUpdateAllMessageNotifyCenterStatusByMessageId(long classifyId ,int messageId ,CoreError coreError);
    /*db数据操作*/
    //缓存 拉取消息中心信息
    public void onCreateOrUpdateMessageNotifyCenterComplete(List<Uint64> MessageIdList,CoreError coreError);
    /**
     * The two deletion results pass a classify id and an int status instead of a message list.
     */
    public void onDeleteMessageNotifyCenterByMessageId(long classlfyId ,int status ,CoreError coreError);
    public void onDeleteMessageNotifyCenterByClassifyId(long classlfyId ,int status ,CoreError coreError);

    //显示消息中心红点
    public void showMessageCenterRedDot(int show);
}
