package com.torlavio.callrecorderforandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the recorded calls and the to-dos. Lists come newest first. Each call opens
 * the database and closes it again, as the screens make stores freely.
 */
public class RecordingStore extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "recordings.db";
    /**
     * Version 1 makes SQLiteOpenHelper create the tables on a new file. A higher number on an
     * existing file calls onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String RECORDINGS = "recordings";
    private static final String TODOS = "todos";

    /**
     * Selections for getRecords: the inbox holds the recordings not saved.
     */
    static final String INBOX = "saved = 0";
    static final String SAVED = "saved = 1";
    static final String STARRED = "starred = 1";
    /**
     * This works because remarks is NOT NULL DEFAULT '', so a recording without remarks holds an
     * empty string, never null.
     */
    static final String REMARKED = "remarks <> ''";
    /**
     * A null selection makes query add no WHERE clause, so getRecords(ALL) returns every
     * recording.
     */
    static final String ALL = null;

    public RecordingStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The remarks and flag columns have defaults, so a row from addRecord starts with empty
        // remarks and with saved, starred and uploaded at 0. That puts it both in the inbox and in
        // getRecordingsToUpload.
        db.execSQL("CREATE TABLE " + RECORDINGS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                + "number TEXT, date TEXT, time TEXT, remarks TEXT NOT NULL DEFAULT '', callType INTEGER, "
                + "filePath TEXT, saved INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0, "
                + "uploaded INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TODOS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
                + "description TEXT, dateTime TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores only the call details. The id comes from AUTOINCREMENT, and remarks and the three
     * flags take the column defaults whatever the record holds.
     */
    public void addRecord(CallRecord record) {
        ContentValues values = new ContentValues();
        values.put("name", record.getName());
        values.put("number", record.getNumber());
        values.put("date", record.getDate());
        values.put("time", record.getTime());
        values.put("callType", record.getCallType());
        values.put("filePath", record.getFilePath());
        getWritableDatabase().insert(RECORDINGS, null, values);
        close();
    }

    /**
     * Writes what can change after a call is stored: remarks and the saved, starred and uploaded
     * marks.
     */
    public void updateRecord(CallRecord record) {
        ContentValues values = new ContentValues();
        values.put("remarks", record.getRemarks());
        values.put("saved", record.isSaved());
        // ContentValues binds a Boolean as 1 or 0, which is what the SAVED and STARRED selections
        // compare against.
        values.put("starred", record.isStarred());
        values.put("uploaded", record.isUploaded());
        // The row is matched by id. When no row has that id, nothing is written and the returned
        // row count is ignored.
        getWritableDatabase().update(RECORDINGS, values, "id = ?", new String[]{String.valueOf(record.getId())});
        close();
    }

    /**
     * null when no recording has this id.
     */
    public CallRecord getRecord(int id) {
        // id is the primary key, so the list holds at most one record.
        List<CallRecord> records = getRecords("id = ?", String.valueOf(id));
        return records.isEmpty() ? null : records.get(0);
    }

    public List<CallRecord> getRecords(String selection, String... selectionArgs) {
        ArrayList<CallRecord> records = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so id DESC lists the newest rows first. Each ? in selection
        // takes the next selectionArgs value, as getRecord does with id = ?.
        Cursor cursor = getReadableDatabase().query(RECORDINGS, null, selection, selectionArgs, null, null, "id DESC");
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing. The
            // three flags come back as 0 or 1 and become booleans through != 0.
            records.add(new CallRecord(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("number")),
                    cursor.getString(cursor.getColumnIndexOrThrow("date")),
                    cursor.getString(cursor.getColumnIndexOrThrow("time")),
                    cursor.getString(cursor.getColumnIndexOrThrow("remarks")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("callType")),
                    cursor.getString(cursor.getColumnIndexOrThrow("filePath")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("saved")) != 0,
                    cursor.getInt(cursor.getColumnIndexOrThrow("starred")) != 0,
                    cursor.getInt(cursor.getColumnIndexOrThrow("uploaded")) != 0));
        }
        // The cursor is closed before the database. The returned list holds copies, so it stays
        // usable after close.
        cursor.close();
        close();
        return records;
    }

    public List<CallRecord> getInboxItems() {
        return getRecords(INBOX);
    }

    public List<CallRecord> getRecordingsToUpload() {
        // Ignores saved, so inbox and saved recordings alike are listed until UploadTask marks
        // them uploaded.
        return getRecords("uploaded = 0");
    }

    public void addTodo(TodoItem todo) {
        ContentValues values = new ContentValues();
        values.put("title", todo.getTitle());
        values.put("description", todo.getDescription());
        values.put("dateTime", todo.getDateTime());
        values.put("status", todo.getStatus());
        getWritableDatabase().insert(TODOS, null, values);
        close();
    }

    public void updateTodoStatus(TodoItem todo) {
        ContentValues values = new ContentValues();
        // Only status is written; title, description and dateTime keep what addTodo stored.
        values.put("status", todo.getStatus());
        getWritableDatabase().update(TODOS, values, "id = ?", new String[]{String.valueOf(todo.getId())});
        close();
    }

    public List<TodoItem> getAllTodos() {
        ArrayList<TodoItem> todos = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TODOS, null, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            todos.add(new TodoItem(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    cursor.getString(cursor.getColumnIndexOrThrow("description")),
                    cursor.getString(cursor.getColumnIndexOrThrow("dateTime")),
                    cursor.getString(cursor.getColumnIndexOrThrow("status"))));
        }
        cursor.close();
        close();
        return todos;
    }
}
