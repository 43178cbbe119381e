/*
 * Keeps pending events in one SQLite table so they survive restarts until an upload removes them.
 * The autoincrementing _id sets the upload order. query returns the oldest rows of the requested
 * types, and after a successful send the same Row objects go to delete, which removes them by _id.
 */
package com.wellevia.dfga.sdk.event.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The events waiting for upload, kept across launches.
 */
class EventDatabase extends SQLiteOpenHelper {

    /**
     * One stored event as query reads it back; id is the _id that delete matches on.
     */
    static class Row {
        long id;
        int taskId;
        String eventKey;
        String props;
        String time;
        int type;
    }

    EventDatabase(Context context) {
        super(context, "dfga_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time holds the event's epoch milliseconds as text, and type holds the log kind, 0 for
        // client and 1 for monitor.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, event_key TEXT, props TEXT, time TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    boolean insert(int taskId, String eventKey, String props, String time, int type) {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("event_key", eventKey);
        values.put("props", props);
        values.put("time", time);
        values.put("type", type);
        // SQLite's insert returns -1 on failure, so false means nothing was stored and the caller
        // does not count the event as saved.
        return getWritableDatabase().insert("events", null, values) != -1;
    }

    /**
     * The oldest events of the given types, at most limit of them.
     */
    List<Row> query(int limit, int... types) {
        StringBuilder in = new StringBuilder();
        // One placeholder per type, with the limit bound last; types 0 and 1 with limit 50 give IN
        // (?,?) and args ["0","1","50"].
        String[] args = new String[types.length + 1];
        for (int i = 0; i < types.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(types[i]);
        }
        args[types.length] = String.valueOf(limit);
        List<Row> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, task_id, event_key, props, time, type FROM events WHERE type IN ("
                + in + ") ORDER BY _id LIMIT ?", args)) {
            while (cursor.moveToNext()) {
                Row row = new Row();
                row.id = cursor.getLong(0);
                row.taskId = cursor.getInt(1);
                row.eventKey = cursor.getString(2);
                row.props = cursor.getString(3);
                row.time = cursor.getString(4);
                row.type = cursor.getInt(5);
                rows.add(row);
            }
        }
        return rows;
    }

    void delete(List<Row> rows) {
        SQLiteDatabase db = getWritableDatabase();
        // All deletes share one transaction: if any throws, endTransaction rolls every one back,
        // so a batch is removed whole or kept whole.
        db.beginTransaction();
        try {
            for (Row row : rows) {
                db.delete("events", "_id = ?", new String[]{String.valueOf(row.id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
