package org.galdalin.ringtonesen.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.galdalin.ringtonesen.RingtonesBoxApplication;

/**
 * String settings of the app (cached config, the dialogs' "don't notify") in one preferences file.
 */
public class SharedPreferencesManager {

    private static final String PreferencesName = "ringtones_preferences";
    private static volatile SharedPreferencesManager instance;

    private SharedPreferencesManager() {
    }

    public static SharedPreferencesManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (instance == null) {
                    instance = new SharedPreferencesManager();
                }
            }
        }
        return instance;
    }

    /**
     * The preferences of the running application, looked up on each call.
     */
    private SharedPreferences getPreferences() {
        return RingtonesBoxApplication.getInstance().getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
    }

    public void updateString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }
}
