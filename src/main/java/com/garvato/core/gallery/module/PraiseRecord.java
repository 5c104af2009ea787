package com.garvato.core.gallery.module;

/**
 * A bubble comment the user has praised: the anchor who owns the photo, the photo and the comment.
 */
public class PraiseRecord {
    public long ownerId;
    public long albumId;
    public long commentId;

    public PraiseRecord() {
    }

    public PraiseRecord(long ownerId, long albumId, long commentId) {
        this.ownerId = ownerId;
        this.albumId = albumId;
        this.commentId = commentId;
    }
}
