package com.garvato.core.im;

import android.database.sqlite.SQLiteDatabase;

import com.garvato.core.CoreManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * The IM database of the signed-in user (im_&lt;uid&gt;.db) on SQLite through ORMLite: the friend list, the
 * groups, the recent conversations, the group messages and, in a table per buddy (named in
 * im_say_hello_user_list), the one-to-one messages.
 */
public class ImDbCoreImpl implements IImDbCore {
    private static final String TAG = "ImDbCoreImpl";

    private static class UserDb extends OrmLiteSqliteOpenHelper {
        final long uid;

        UserDb(long uid) {
            super(AppConfig.getInstance().getContext(), "im_" + uid + ".db", null, 1);
            this.uid = uid;
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, ImFriendInfo.class);
                TableUtils.createTableIfNotExists(connectionSource, ImGroupInfo.class);
                TableUtils.createTableIfNotExists(connectionSource, MyMessageInfo.class);
                TableUtils.createTableIfNotExists(connectionSource, ImDivideTableReferenceInfo.class);
            } catch (SQLException e) {
                Logger2.error(TAG, "create tables failed", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }

    private UserDb db;

    /** The connection to the signed-in user's database, opened again when another user signs in. */
    private synchronized ConnectionSource getConnectionSource() {
        long uid = CoreManager.getAuthCore().getUserId();
        if (db == null || db.uid != uid) {
            if (db != null) {
                db.close();
            }
            db = new UserDb(uid);
        }
        return db.getConnectionSource();
    }

    private <T, K> Dao<T, K> dao(Class<T> cls) throws SQLException {
        return DaoManager.createDao(getConnectionSource(), cls);
    }

    /** The message table of the buddy, made (and named in the reference table) on first use. */
    private Dao<Im1v1MsgInfo, Long> messageDao(long buddyUid) throws SQLException {
        Dao<ImDivideTableReferenceInfo, Long> refs = dao(ImDivideTableReferenceInfo.class);
        ImDivideTableReferenceInfo ref = refs.queryForId(buddyUid);
        if (ref == null) {
            ref = new ImDivideTableReferenceInfo();
            ref.uid = buddyUid;
            ref.divide_table_name = "im_1v1_msg_" + buddyUid;
            refs.create(ref);
        }
        DatabaseTableConfig<Im1v1MsgInfo> config = DatabaseTableConfig.fromClass(getConnectionSource(), Im1v1MsgInfo.class);
        config.setTableName(ref.divide_table_name);
        TableUtils.createTableIfNotExists(getConnectionSource(), config);
        return DaoManager.createDao(getConnectionSource(), config);
    }

    // ---- conversations ----

    @Override
    public Single<ImFriendInfo> updateFriendInfo(final ImFriendInfo info) {
        return Single.fromCallable(new Callable<ImFriendInfo>() {
            @Override
            public ImFriendInfo call() throws Exception {
                ImDbCoreImpl.this.<ImFriendInfo, Long>dao(ImFriendInfo.class).createOrUpdate(info);
                return info;
            }
        });
    }

    @Override
    public List<MyMessageInfo> queryConversations() {
        try {
            return this.<MyMessageInfo, Long>dao(MyMessageInfo.class).queryBuilder()
                    .orderBy(MessageInfo.SENDTIME_FIELD_NAME, false).query();
        } catch (SQLException e) {
            Logger2.error(TAG, "queryConversations failed", e);
            return new ArrayList<>();
        }
    }

    @Override
    public MyMessageInfo findConversation(MessageType type, long senderUid, long senderGid, long senderFid) {
        try {
            return this.<MyMessageInfo, Long>dao(MyMessageInfo.class).queryBuilder().where()
                    .eq(MessageInfo.MSGTYPE_FIELD_NAME, type).and().eq(MessageInfo.SENDERUID_FIELD_NAME, senderUid)
                    .and().eq(MessageInfo.SENDERGID_FIELD_NAME, senderGid).and().eq(MessageInfo.SENDERFID_FIELD_NAME, senderFid)
                    .queryForFirst();
        } catch (SQLException e) {
            Logger2.error(TAG, "findConversation failed", e);
            return null;
        }
    }

    @Override
    public void saveConversation(MyMessageInfo info) {
        try {
            this.<MyMessageInfo, Long>dao(MyMessageInfo.class).createOrUpdate(info);
        } catch (SQLException e) {
            Logger2.error(TAG, "saveConversation failed", e);
        }
    }

    @Override
    public void deleteConversation(long id) {
        try {
            this.<MyMessageInfo, Long>dao(MyMessageInfo.class).deleteById(id);
        } catch (SQLException e) {
            Logger2.error(TAG, "deleteConversation failed", e);
        }
    }

    // ---- friends ----

    @Override
    public List<ImFriendInfo> queryFriends() {
        try {
            return this.<ImFriendInfo, Long>dao(ImFriendInfo.class).queryForAll();
        } catch (SQLException e) {
            Logger2.error(TAG, "queryFriends failed", e);
            return new ArrayList<>();
        }
    }

    @Override
    public void saveFriends(List<ImFriendInfo> friends) {
        try {
            Dao<ImFriendInfo, Long> dao = dao(ImFriendInfo.class);
            dao.deleteBuilder().delete();
            for (ImFriendInfo f : friends) {
                dao.createOrUpdate(f);
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "saveFriends failed", e);
        }
    }

    @Override
    public void deleteFriend(long uid) {
        try {
            this.<ImFriendInfo, Long>dao(ImFriendInfo.class).deleteById(uid);
        } catch (SQLException e) {
            Logger2.error(TAG, "deleteFriend failed", e);
        }
    }

    // ---- messages ----

    @Override
    public void saveMessage(long buddyUid, Im1v1MsgInfo msg) {
        try {
            messageDao(buddyUid).createOrUpdate(msg);
        } catch (SQLException e) {
            Logger2.error(TAG, "saveMessage failed", e);
        }
    }

    @Override
    public List<Im1v1MsgInfo> queryMessages(long buddyUid) {
        try {
            List<Im1v1MsgInfo> list = messageDao(buddyUid).queryBuilder()
                    .orderBy(ImMsgInfo.MSG_SEND_TIMESTAMP, true).orderBy(ImMsgInfo.LOCAL_SEQ_ID_COLUMN_NAME, true).query();
            for (Im1v1MsgInfo m : list) {
                m.peerUid = buddyUid;
            }
            return list;
        } catch (SQLException e) {
            Logger2.error(TAG, "queryMessages failed", e);
            return Collections.emptyList();
        }
    }

    @Override
    public void deleteMessage(long buddyUid, long seqId) {
        try {
            messageDao(buddyUid).deleteById(seqId);
        } catch (SQLException e) {
            Logger2.error(TAG, "deleteMessage failed", e);
        }
    }

    @Override
    public void clearMessages(long buddyUid) {
        try {
            messageDao(buddyUid).deleteBuilder().delete();
        } catch (SQLException e) {
            Logger2.error(TAG, "clearMessages failed", e);
        }
    }

    @Override
    public void markMessagesRead(long buddyUid) {
        try {
            com.j256.ormlite.stmt.UpdateBuilder<Im1v1MsgInfo, Long> update = messageDao(buddyUid).updateBuilder();
            update.updateColumnValue(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.READ)
                    .where().eq(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.NOT_READ);
            update.update();
        } catch (SQLException e) {
            Logger2.error(TAG, "markMessagesRead failed", e);
        }
    }

    private Dao<ImGroupMsgInfo, String> groupMessageDao() throws SQLException {
        DatabaseTableConfig<ImGroupMsgInfo> config = DatabaseTableConfig.fromClass(getConnectionSource(), ImGroupMsgInfo.class);
        config.setTableName("im_group_msg");
        TableUtils.createTableIfNotExists(getConnectionSource(), config);
        return DaoManager.createDao(getConnectionSource(), config);
    }

    @Override
    public void saveGroupMessage(ImGroupMsgInfo msg) {
        try {
            groupMessageDao().createOrUpdate(msg);
        } catch (SQLException e) {
            Logger2.error(TAG, "saveGroupMessage failed", e);
        }
    }

    @Override
    public List<ImGroupMsgInfo> queryGroupMessages(long groupId, long folderId) {
        try {
            return groupMessageDao().queryBuilder().orderBy(ImGroupMsgInfo.SEND_TIME_COLUMN_NAME, true)
                    .orderBy("local_seq_id", true).where().eq(ImGroupMsgInfo.GID_COLUMN_NAME, groupId)
                    .and().eq(ImGroupMsgInfo.FID_COLUMN_NAME, folderId).query();
        } catch (SQLException e) {
            Logger2.error(TAG, "queryGroupMessages failed", e);
            return Collections.emptyList();
        }
    }

    // ---- groups ----

    @Override
    public List<ImGroupInfo> queryGroups() {
        try {
            return this.<ImGroupInfo, Long>dao(ImGroupInfo.class).queryForAll();
        } catch (SQLException e) {
            Logger2.error(TAG, "queryGroups failed", e);
            return new ArrayList<>();
        }
    }

    @Override
    public void saveGroups(List<ImGroupInfo> groups) {
        try {
            Dao<ImGroupInfo, Long> dao = dao(ImGroupInfo.class);
            dao.deleteBuilder().delete();
            for (ImGroupInfo g : groups) {
                dao.createOrUpdate(g);
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "saveGroups failed", e);
        }
    }
}
