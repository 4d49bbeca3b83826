/*
 * Checks the receiver for the "com.android.mms.change.ring" broadcast, whose path extra names an
 * audio file. With the messaging app installed, the receiver deletes the file's media store row
 * and inserts it as a notification sound through the messaging app's package context. It then
 * writes a URI under that insert to the app's "pref_key_ringtone" preference. Each broadcast is
 * followed by idling the main looper, so the receiver has run before the assertions. Without the
 * package, or when the media store refuses the insert, the preference stays unset.
 */
package org.galdalin.ringtonesen.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The messaging app's ring change broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ChageRingReceiverTest {

    @Test
    public void mmsBroadcastEntersTheFileAndSetsTheMessagingRingtone() throws Exception {
        Context context = RingtonesBoxApplication.getInstance();
        installMessagingApp(context);
        File file = ringFile(context);

        // Sending only queues the broadcast; idle() below delivers it to the receiver.
        context.sendBroadcast(new Intent("com.android.mms.change.ring").putExtra("path", file.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the file's own row is replaced.
        List<ShadowContentResolver.DeleteStatement> deletes = shadowOf(context.getContentResolver()).getDeleteStatements();
        // The delete's selection arguments hold only the file's path, so only that path's rows are
        // matched.
        assertArrayEquals(new String[]{file.getAbsolutePath()}, deletes.get(deletes.size() - 1).getSelectionArgs());
        // CONTEXT_IGNORE_SECURITY lets the test open the messaging app's context, whose resolver
        // logged the insert.
        Context mmsContext = context.createPackageContext("com.android.mms", Context.CONTEXT_IGNORE_SECURITY);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(mmsContext.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(insert.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        String ringtone = mmsContext.getSharedPreferences("com.android.mms_preferences", Context.MODE_PRIVATE)
                .getString("pref_key_ringtone", null);
        // The preference holds a row URI under the insert URI, not the insert URI itself. The
        // value is shown as the message if the check fails.
        assertTrue(ringtone, ringtone.startsWith(insert.getUri().toString() + "/"));
    }

    @Test
    public void withoutTheMessagingAppOrTheMediaRowNothingIsSet() throws Exception {
        Context context = RingtonesBoxApplication.getInstance();
        // The same intent is sent twice: first before the messaging app exists, then with it
        // installed but the media store failing.
        Intent change = new Intent("com.android.mms.change.ring").putExtra("path", ringFile(context).getAbsolutePath());
        context.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();

        // The media store refuses the row.
        installMessagingApp(context);
        // Registers a provider for the "media" authority whose insert returns null and whose other
        // calls return null or 0, so no row URI is available to store.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });
        context.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // Checked once at the end, this covers both broadcasts: neither one left a preference.
        assertNull(context.createPackageContext("com.android.mms", Context.CONTEXT_IGNORE_SECURITY)
                .getSharedPreferences("com.android.mms_preferences", Context.MODE_PRIVATE).getString("pref_key_ringtone", null));
    }

    /** The device's messaging app. */
    private static void installMessagingApp(Context context) {
        PackageInfo mms = new PackageInfo();
        mms.packageName = "com.android.mms";
        mms.applicationInfo = new ApplicationInfo();
        mms.applicationInfo.packageName = mms.packageName;
        // The data directory sits next to this app's own data directory, so the package context
        // has a place for its preferences.
        mms.applicationInfo.dataDir = new File(context.getDataDir().getParentFile(), mms.packageName).getAbsolutePath();
        shadowOf(context.getPackageManager()).installPackage(mms);
    }

    private static File ringFile(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "ring.wav");
        // Writes a three-byte file in the cache directory, so the path in the broadcast names an
        // existing file.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }
}
