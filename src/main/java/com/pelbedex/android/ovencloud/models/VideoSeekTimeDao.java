/*
 * Maps VideoSeekTime objects to and from rows of VIDEO_SEEK_TIME for greenDAO, keyed by the Long
 * _id column. The column order (0 id, 1 CONTENT_ID, 2 SEEKTIME) is shared by the Properties
 * ordinals, the CREATE statement, bindValues (as 1-based parameters 1 to 3) and both readEntity
 * methods. Adding or reordering a column means changing all of them together.
 */
package com.pelbedex.android.ovencloud.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table VIDEO_SEEK_TIME.
 */
public class VideoSeekTimeDao extends AbstractDao<VideoSeekTime, Long> {

    public static final String TABLENAME = "VIDEO_SEEK_TIME";

    /**
     * Properties of entity VideoSeekTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContentId = new Property(1, String.class, "contentId", false, "CONTENT_ID");
        public final static Property Seektime = new Property(2, Long.class, "seektime", false, "SEEKTIME");
    };


    public VideoSeekTimeDao(DaoConfig config) {
        super(config);
    }

    public VideoSeekTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither CONTENT_ID nor SEEKTIME has a NOT NULL or UNIQUE constraint, so either may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO_SEEK_TIME' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTENT_ID' TEXT," + // 1: contentId
                "'SEEKTIME' INTEGER);"); // 2: seektime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO_SEEK_TIME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VideoSeekTime entity) {
        // The compiled statement is reused between entities; clearing it first means a null field
        // is bound as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // With a null id, parameter 1 stays NULL and SQLite gives the INTEGER PRIMARY KEY column a
        // new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(2, contentId);
        }

        Long seektime = entity.getSeektime();
        if (seektime != null) {
            stmt.bindLong(3, seektime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key is read from the
        // column at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public VideoSeekTime readEntity(Cursor cursor, int offset) {
        // Cursor.getLong returns 0 for a NULL column, so the isNull checks keep null values as
        // null instead of turning them into 0.
        VideoSeekTime entity = new VideoSeekTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // seektime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoSeekTime entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeektime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VideoSeekTime entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so later updates or deletes of
        // that object find its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(VideoSeekTime entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on existing VIDEO_SEEK_TIME rows.
        return true;
    }

}
