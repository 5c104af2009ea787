/*
 * Queued database task that deletes the ral rows whose id matches the id it was given when the
 * executor runs it.
 */
package com.igexin.push.core.db;

import android.content.ContentValues;

import com.igexin.push.database.DbTask;

class DeleteMessageTask extends DbTask {

    final MessageStore owner;
    final long id;

    DeleteMessageTask(MessageStore store, ContentValues values, long id) {
        super(values);
        this.owner = store;
        this.id = id;
    }

    @Override
    public void execute() {
        // The id is bound as a string argument, and the ContentValues passed to the super
        // constructor play no part in this delete.
        this.db.delete("ral", "id=?", new String[]{String.valueOf(this.id)});
    }
}
