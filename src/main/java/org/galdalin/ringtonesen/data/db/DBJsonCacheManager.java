package org.galdalin.ringtonesen.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.galdalin.ringtonesen.RingtonesBoxApplication;

/**
 * The last JSON reply of each cached screen, keyed by its cache name (AppConstants' *Cache keys).
 */
public class DBJsonCacheManager extends SQLiteOpenHelper {

    private static final String DBName = "json_cache.db";
    private static final String Table = "json_cache";
    private static volatile DBJsonCacheManager instance;
    private final Context context;

    private DBJsonCacheManager(Context context) {
        super(context, DBName, null, 1);
        this.context = context;
    }

    /**
     * The manager of the running application (a new application, as each Robolectric test has,
     * gets its own).
     */
    public static DBJsonCacheManager getDBJsonCacheManager() {
        RingtonesBoxApplication application = RingtonesBoxApplication.getInstance();
        if (instance == null || instance.context != application) {
            synchronized (DBJsonCacheManager.class) {
                if (instance == null || instance.context != application) {
                    instance = new DBJsonCacheManager(application);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Table + " (cache_key TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The JSON stored under key, null when there is none.
     */
    public String getJsonFromCache(String key) {
        try (Cursor cursor = getReadableDatabase().query(Table, new String[]{"json"}, "cache_key = ?",
                new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Stores json under key; an existing entry is overwritten only when replace is set.
     */
    public void cacheJson(String key, String json, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("json", json);
        getWritableDatabase().insertWithOnConflict(Table, null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void clearCache() {
        getWritableDatabase().delete(Table, null, null);
    }
}
