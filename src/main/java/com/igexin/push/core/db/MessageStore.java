/*
 * Keeps pending push messages in an in-memory list and mirrors each change to the ral table by
 * queuing insert and delete tasks on the shared executor. The list changes at once, and the table
 * changes later when the executor runs the tasks. add enforces a total cap and per-type caps
 * before storing, and removeById drops the first entry with a matching id. onUpgrade is the load
 * path: it reads every ral row into the list and queues deletion of rows older than three days.
 */
package com.igexin.push.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.codec.ByteCodec;
import com.igexin.base.runtime.task.TaskExecutor;
import com.igexin.push.core.bean.PushMessage2;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageStore implements DbCallback {

    /**
     * A copy-on-write list, so each scan below iterates a snapshot and removing during a loop does
     * not throw.
     */
    private List<PushMessage2> messages;
    private static MessageStore instance;

    private MessageStore() {
        messages = new CopyOnWriteArrayList();
    }

    public static MessageStore getInstance() {
        if(instance == null) {
            instance = new MessageStore();
        }

        return instance;
    }

    /**
     * Converts the data string to bytes with the default charset and encodes them with ByteCodec;
     * onUpgrade reverses this with decode followed by new String.
     */
    private static ContentValues toContentValues(PushMessage2 message) {
        ContentValues values = new ContentValues();
        values.put("id", Long.valueOf(message.getId()));
        values.put("data", ByteCodec.encode(message.getData().getBytes()));
        values.put("type", Byte.valueOf(message.getType()));
        values.put("time", Long.valueOf(message.getTime()));
        return values;
    }

    /**
     * Linear scan, so every add of a capped type costs time proportional to the list size.
     */
    private int countByType(byte type) {
        int count = 0;

        PushMessage2 message;
        for(Iterator iterator = this.messages.iterator(); iterator.hasNext(); ) {
            message = (PushMessage2)iterator.next();
            if(message.getType() == type) {
                count++;
            }
        }

        return count;
    }

    /**
     * If no entry has the type, found stays null, getId throws, and the catch swallows it, so
     * nothing is removed.
     */
    private void removeFirstOfType(byte type) {
        try {
            PushMessage2 found = null;
            Iterator iterator = this.messages.iterator();

            while(iterator.hasNext()) {
                PushMessage2 message = (PushMessage2)iterator.next();
                if(message.getType() == type) {
                    found = message;
                    break;
                }
            }

            this.removeById(found.getId());
        } catch (Throwable ignored) {
        }

    }

    /**
     * Returns the first entry with the id, or null when there is none.
     */
    private PushMessage2 findById(long id) {
        PushMessage2 message;
        for(Iterator iterator = this.messages.iterator(); iterator.hasNext(); ) {
            message = (PushMessage2)iterator.next();
            if(message.getId() == id) {
                return message;
            }
        }

        return null;
    }

    /**
     * Returns the live list itself, so changes made through it skip the caps and never reach the
     * table.
     */
    public List<PushMessage2> getMessages() {
        return messages;
    }

    public void add(PushMessage2 message) {
        // A message is accepted while fewer than 108 are held, but types 2 and 7 bypass that cap.
        // Example: with 108 held, a type 3 message is dropped silently, while a type 7 message
        // replaces the earlier type 7 entry.
        if(message != null && (this.messages.size() < 108 || message.getType() == 2 || message.getType() == 7)) {
            switch(message.getType()) {
                case 2:
                case 7:
                    // Each add of type 2 or 7 first removes the oldest entry of that type, if
                    // there is one, both from the list and, through a queued task, from the table.
                    this.removeFirstOfType(message.getType());
                    break;
                case 3:
                    // Per-type caps are 90 for type 3, 3 for types 5 and 8, and 10 for type 6. A
                    // message over its cap is dropped without error, and other types face only the
                    // overall cap.
                    if(this.countByType((byte) 3) >= 90) {
                        return;
                    }
                    break;
                case 5:
                    if(this.countByType((byte) 5) >= 3) {
                        return;
                    }
                    break;
                case 6:
                    if(this.countByType((byte) 6) >= 10) {
                        return;
                    }
                    break;
                case 8:
                    if(this.countByType((byte) 8) >= 3) {
                        return;
                    }
                    break;
                default:
                    break;
            }

            this.messages.add(message);
            // The list already holds the message here; its row is written only when the executor
            // later runs this task.
            TaskExecutor.getInstance().submit(new InsertMessageTask(this, toContentValues(message)), true, false);
        }
    }

    /**
     * Returns false and queues nothing when no entry has the id.
     */
    public boolean removeById(long id) {
        boolean removed = false;
        PushMessage2 message = this.findById(id);
        if(message != null) {
            removed = true;
            this.messages.remove(message);
            TaskExecutor.getInstance().submit(new DeleteMessageTask(this, toContentValues(message), id), true, false);
        }

        return removed;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("select id,data,type,time from ral", (String[])null);
            // Read once, so every row is aged against the same moment.
            long now = System.currentTimeMillis();
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    byte type = (byte)cursor.getInt(2);
                    long time = cursor.getLong(3);
                    // Rows are loaded without add's caps and without queuing inserts, because they
                    // are already stored.
                    this.messages.add(new PushMessage2(id, new String(ByteCodec.decode(cursor.getBlob(1))), type, time));
                    // drop entries older than three days
                    if(now - time > 259200000L) {
                        // The row is added to the list first and then removed through removeById,
                        // which also queues its table delete. Example: a row stored four days ago
                        // gives about 345600000 ms, which is over 259200000, so it is dropped.
                        this.removeById(id);
                    }
                }
            }
        } catch (Exception e) {
            // Rows read before the exception stay in the list, and the finally block still closes
            // the cursor.
            return;
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

    }

    @Override
    public void onRefresh(SQLiteDatabase database) {
    }
}
