/*
 * One-to-one chat message extending ImMsgInfo and persisted by ORMLite, with the local seqId as
 * primary key beside the server's globSeqid and globSeqIdEx. equals and hashCode rest on seqId
 * alone, so copies with different text or server ids still match when their local ids agree.
 * update copies another message into this one after the superclass copy.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Im1v1MsgInfo extends ImMsgInfo<Im1v1MsgInfo> implements Serializable {

    public static final String SEQ_ID_COLUMN_NAME = "seq_id";
    public static final String SEQ_ID_EX_COLUMN_NAME = "seq_id_ex";

    /**
     * 1v1消息的发送方的uid；
     */
    @DatabaseField(columnName = "send_uid")
    public long sendUid;

    /**
     * 1v1消息的本地sequence id，注意和globSeqid以及timestamp的区别
     */
    @DatabaseField(columnName = "local_seq_id", id = true)
    public long seqId;

    /**
     * 是否为本端发送的消息
     */
    @DatabaseField
    public boolean isSend;

    /**
     * 客户端生成的消息guid
     */
    @DatabaseField
    public long clientGuid;

    /**
     * server返回的对该消息的全局的sequence id，注意和seqId以及timestamp的区别
     */
    @DatabaseField(columnName = SEQ_ID_COLUMN_NAME)
    public long globSeqid;

    /**
     * server返回的对该消息的全局的sequence id_ex，注意和seqId以及timestamp的区别
     */
    @DatabaseField(columnName = SEQ_ID_EX_COLUMN_NAME)
    public long globSeqIdEx;

    @DatabaseField
    public int mParam;
    /**peer id*/
    public long peerUid;
    public Im1v1MsgInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Im1v1MsgInfo msgInfo = (Im1v1MsgInfo) o;

        if (seqId != msgInfo.seqId)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit seqId into 32 bits by XOR of its halves, e.g. 4294967298 (2^32 + 2)
        // gives 1 ^ 2 = 3.
        return (int) (seqId ^ (seqId >>> 32));
    }

    @Override
    public String toString() {
        return "Im1v1MsgInfo{" +
                "sendUid=" + sendUid +
                ", seqId=" + seqId +
                ", text=" + msgText +
                ", timeStamp=" + timeStamp +
                ", globSeqid=" + globSeqid +
                ", globSeqIdEx=" + globSeqIdEx +
                "}";
    }

    @Override
    public boolean isSendByMe(long myUHid) {
        return isSend;
    }

    @Override
    public long getSeqId() {
        return seqId;
    }

    @Override
    public long getSendUid() {
        return sendUid;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void update(Im1v1MsgInfo msgInfo) {
        // A null argument leaves this message unchanged.
        if (msgInfo == null) {
            return;
        }
        super.update(msgInfo);
        this.sendUid = msgInfo.sendUid;
        // seqId is the equality key, so after this copy the object equals msgInfo and its hash
        // changes; one held in a HashSet or as a HashMap key can no longer be found under its old
        // hash.
        this.seqId = msgInfo.seqId;
        this.timeStamp = msgInfo.timeStamp;
        this.isSend = msgInfo.isSend;
        this.clientGuid = msgInfo.clientGuid;
        this.globSeqid = msgInfo.globSeqid;
        this.globSeqIdEx = msgInfo.globSeqIdEx;
        this.mParam = msgInfo.mParam;
        // peerUid has no @DatabaseField, so ORMLite neither stores nor loads it, and rows read
        // from the table carry its default of 0 until it is assigned.
        this.peerUid = msgInfo.peerUid;
    }
}
