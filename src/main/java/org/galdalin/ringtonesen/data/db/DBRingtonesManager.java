package org.galdalin.ringtonesen.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.data.entity.Ringtone;

/**
 * The ringtone histories (liked, downloaded, listened, shared, set as call, message or alarm
 * sound). Each row holds a ringtone as JSON under a history name, keyed by its fullname, so a
 * ringtone is at most once in a history; adding it again moves it to the top.
 */
public class DBRingtonesManager extends SQLiteOpenHelper {

    public static final String LikeHistory = "LikeHistory";
    public static final String DownloadHistory = "DownloadHistory";
    public static final String ListenHistory = "ListenHistory";
    public static final String ShareHistory = "ShareHistory";
    public static final String SetCallHistory = "SetCallHistory";
    public static final String SetNotificationHistory = "SetNotificationHistory";
    public static final String SetAlarmHistory = "SetAlarmHistory";

    private static final String DBName = "ringtones.db";
    private static final String Table = "histories";
    private static volatile DBRingtonesManager instance;
    private final Context context;
    private final Gson gson = new Gson();

    private DBRingtonesManager(Context context) {
        super(context, DBName, null, 1);
        this.context = context;
    }

    /**
     * The manager of the running application (a new application, as each Robolectric test has,
     * gets its own).
     */
    public static DBRingtonesManager getDBRingtonesManager() {
        RingtonesBoxApplication application = RingtonesBoxApplication.getInstance();
        if (instance == null || instance.context != application) {
            synchronized (DBRingtonesManager.class) {
                if (instance == null || instance.context != application) {
                    instance = new DBRingtonesManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * The autoincrement id orders the rows: the highest is the newest.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " ringtone_key TEXT NOT NULL, json TEXT NOT NULL, UNIQUE (name, ringtone_key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String keyOf(Ringtone ringtone) {
        return String.valueOf(ringtone.getFullname());
    }

    /**
     * One page (0-based) of limit ringtones of the history, newest first.
     */
    public ArrayList<Ringtone> queryHistories(String name, int page, int limit) {
        ArrayList<Ringtone> ringtones = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(Table, new String[]{"json"}, "name = ?", new String[]{name},
                null, null, "id DESC", page * limit + "," + limit)) {
            while (cursor.moveToNext()) {
                ringtones.add(this.gson.fromJson(cursor.getString(0), Ringtone.class));
            }
        }
        return ringtones;
    }

    public int getHistoryCount(String name) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), Table, "name = ?", new String[]{name});
    }

    public void addHistory(String name, Ringtone ringtone) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("ringtone_key", keyOf(ringtone));
        values.put("json", this.gson.toJson(ringtone));
        getWritableDatabase().insertWithOnConflict(Table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(String name, Ringtone ringtone) {
        getWritableDatabase().delete(Table, "name = ? AND ringtone_key = ?", new String[]{name, keyOf(ringtone)});
    }

    public boolean isExist(String name, Ringtone ringtone) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), Table, "name = ? AND ringtone_key = ?",
                new String[]{name, keyOf(ringtone)}) > 0;
    }

    public void clearHistory(String name) {
        getWritableDatabase().delete(Table, "name = ?", new String[]{name});
    }
}
