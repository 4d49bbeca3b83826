/*
 * A lazily created singleton holds one method, setVoice, which describes a file path in
 * ContentValues, enters it in the media store, and then points one of the three system default
 * sounds at the URI that the insert returns. Callers give a path that already exists on disk, such
 * as a file in the ringtone cache, because its length is read here.
 */
package org.galdalin.ringtonesen.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.RingtonesBoxApplication;

/**
 * Makes a downloaded file the device's default call, notification or alarm sound.
 */
public class SystemRingtoneManager {
    /**
     * Volatile is needed for the double-checked locking below, so another thread never sees a
     * half-built instance.
     */
    private static volatile SystemRingtoneManager systemRingtoneManager = null;

    private SystemRingtoneManager() {
    }

    public static SystemRingtoneManager getSystemRingtoneManager() {
        if (systemRingtoneManager == null) {
            synchronized (SystemRingtoneManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (systemRingtoneManager == null) {
                    systemRingtoneManager = new SystemRingtoneManager();
                }
            }
        }
        return systemRingtoneManager;
    }

    /**
     * Enters the file in the media store, replacing any row for the same path, and sets it as the
     * default sound. type is AppConstants.RINGTONE (0, call), NOTIFICATION (1, message) or ALARM
     * (2, alarm).
     */
    public void setVoice(String path, int type) {
        Context context = RingtonesBoxApplication.getInstance();
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // The MIME type is guessed from the file name's extension, so a name with an unknown
        // extension stores null here.
        values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        // For a type of 0, 1 or 2 exactly one of these three flags is true.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == AppConstants.RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == AppConstants.NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == AppConstants.ALARM);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        ContentResolver resolver = context.getContentResolver();
        // Deleting by DATA first keeps only one row per path, so setting the same file again does
        // not pile up rows.
        resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        Uri newUri = resolver.insert(uri, values);

        // Type is used as the index, so this order must match 0, 1, 2: for example, type 1 selects
        // TYPE_NOTIFICATION.
        int[] ringtoneTypes = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneTypes[type], newUri);
    }
}
