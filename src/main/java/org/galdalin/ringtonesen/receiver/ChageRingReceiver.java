/*
 * Makes an audio file the notification sound of the "com.android.mms" package when a broadcast
 * names that file. It opens that package's context, removes any MediaStore audio row for the file,
 * and inserts a new row flagged as a notification sound only. It then stores the inserted row's
 * content URI under "pref_key_ringtone" in that package's "com.android.mms_preferences" file. The
 * lookups and prints around the insert only log paths and URIs. It stops early if the package
 * cannot be opened or the insert returns null.
 */
package org.galdalin.ringtonesen.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;

import com.orhanobut.logger.Logger;

import java.io.File;

import org.galdalin.ringtonesen.FileUtils;
import org.galdalin.ringtonesen.RingtonesBoxApplication;

public class ChageRingReceiver extends BroadcastReceiver {
    /**
     * Only broadcasts with this exact action are handled; any other action falls through onReceive
     * with no effect.
     */
    private static final String mACTION = "com.android.mms.change.ring";
    private static  ChageRingReceiver sInstance ;
    static PowerManager.WakeLock mStartingService;
    static final Object mStartingServiceSync = new Object();
    /**
     * Returns the same receiver on every call after the first, creating it on first use.
     */
    public static  ChageRingReceiver getInstance() {
        if (sInstance == null )
                sInstance = new ChageRingReceiver();
        return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry an action, since equals is called on it directly.
        if (intent.getAction().equals(mACTION)) {
			
			Context packageContext = null;
			try {
				// The package context supplies both the content resolver used for the insert and
				// the preference file that is written. If the package is not installed, nothing is
				// changed.
				packageContext = context.createPackageContext(
						"com.android.mms", Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return;
			}
			
	        // The "path" extra must hold a non-null file path; its absolute form is the key for
	        // both the delete and the new row.
	        String path = intent.getStringExtra("path");
	        File sdfile = new File(path);
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.MediaColumns.DATA,sdfile.getAbsolutePath());
	        values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
	        values.put(MediaStore.MediaColumns.SIZE, sdfile.length());
	        // These four flags mark the file as a notification sound only, not as a ringtone,
	        // alarm or music track.
	        values.put(MediaStore.Audio.Media.IS_RINGTONE,false);
	        values.put(MediaStore.Audio.Media.IS_NOTIFICATION,true);
	        values.put(MediaStore.Audio.Media.IS_ALARM, false);
	        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
	        // getContentUriForPath picks the external audio table for paths under external storage
	        // and the internal table for any other path.
	        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
	        String oldPath = FileUtils.getPath(packageContext, uri);
	        Logger.d("path_"+oldPath);
	        System.out.println("newUri------222------------->"+uri);
	        // Removing any row with the same DATA path first keeps the insert from adding a second
	        // entry for the same file.
	        RingtonesBoxApplication.getInstance().getContentResolver().delete(uri,MediaStore.MediaColumns.DATA + "=?",new String[]{sdfile.getAbsolutePath()});
	        // insert returns the new row's URI, or null when the row could not be added.
	        Uri newUri = packageContext.getContentResolver().insert(uri, values);
	        String newPath = FileUtils.getPath(packageContext, uri);
	        Logger.d("path_222"+newPath);
	        System.out.println("newUri------222------------->"+newUri);

            // A null URI means there is nothing valid to store, so the preference keeps its old
            // value.
            if (newUri == null) {
                return;
            }
            SharedPreferences share = packageContext.getSharedPreferences("com.android.mms_preferences",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            // The old value is read only for the log line below; "11112" is what is logged when
            // the key is unset.
            String oldRingtone = share.getString("pref_key_ringtone", "11112");
            System.out.println("s-------222------------->"+oldRingtone);
            editor.putString("pref_key_ringtone", newUri.toString());
            // apply() queues the write in the background and commit() then writes it to disk
            // before returning.
            try {
                editor.apply();
                editor.commit();
            } catch (AbstractMethodError unused) {
                // The concrete SharedPreferences class does not have an apply method.
                // Fall back to commit.
            	editor.commit();
            }
        }

    }
}
