/*
 * Declares the callbacks for database-side message-center results: ids of messages not deleted on
 * the server, classify-with-messages rows, the stored rows of one classify, and ids written or
 * marked as server-deleted. It also has notices for an account switch and an account login. Each
 * result arrives with a CoreError.
 */
package com.garvato.core.messagenotifycenter;

import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

public interface IMessageNotifyCenterDbClient extends ICoreClient {
    /*内存数据操作*/
    //查询未读消息ID...
    public void onQueryMessageNotifyCenterSeverNotDeleteStatus(List<Uint64> MessageIdList ,CoreError coreError);
    //查询所有分组及其最优三条消息
    public void onQueryMessageNotifyCenterClassifyAndThreeMessage(List<MessageNotifyCenterClassifyAndMessageInfo> messageNotifyCenterClassifyAndMessageInfos , CoreError coreError);
    //根据分组ID 查询消息
    public void onQueryMessageNotifyCenterByClassifyId(List<MessageNotifyCenterInfo> messageNotifyCenterInfos ,CoreError coreError);

    /*db*/
    public void onCreateOrUpdateMessageNotifyCenter(List<Uint64> MessageIdList,CoreError coreError);
    public void onUpdateMessageNotifyCenterSeverDeleteStatus(List<Uint64> MessageId,CoreError coreError);
    //切换账号时要执行的操作...
    public void onLastAccountMessageNotifyCenterDbReady(String account);
    //登录账号时要执行的操作。。
    public void onAuthLoginMessageNotifyCenterDbReady(String account);
}
