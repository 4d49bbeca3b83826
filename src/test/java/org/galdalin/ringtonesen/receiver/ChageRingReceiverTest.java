package org.galdalin.ringtonesen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
 * Job 20: the messaging app's ring change broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ChageRingReceiverTest {

    @Test
    public void mmsBroadcastEntersTheFileAndSetsTheMessagingRingtone() throws Exception {
        Context context = RingtonesBoxApplication.getInstance();
        // The device's messaging app.
        PackageInfo mms = new PackageInfo();
        mms.packageName = "com.android.mms";
        mms.applicationInfo = new ApplicationInfo();
        mms.applicationInfo.packageName = mms.packageName;
        mms.applicationInfo.dataDir = new File(context.getDataDir().getParentFile(), mms.packageName).getAbsolutePath();
        shadowOf(context.getPackageManager()).installPackage(mms);
        File file = new File(context.getCacheDir(), "ring.wav");
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        context.sendBroadcast(new Intent("com.android.mms.change.ring").putExtra("path", file.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();

        Context mmsContext = context.createPackageContext("com.android.mms", Context.CONTEXT_IGNORE_SECURITY);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(mmsContext.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(insert.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        String ringtone = mmsContext.getSharedPreferences("com.android.mms_preferences", Context.MODE_PRIVATE)
                .getString("pref_key_ringtone", null);
        assertTrue(ringtone, ringtone.startsWith(insert.getUri().toString() + "/"));
    }
}
