package org.galdalin.ringtonesen.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.data.SharedPreferencesManager;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.service.AWConfig;

/**
 * Helpers around the API server: share links, ringtone URL decoding, bundled default data, the
 * app's request parameters, and whether the rate and update dialogs are due.
 */
public class AWUtils {

    /**
     * The server's page of the ringtone; type is the share platform's code.
     */
    public static String buildShareUrl(Ringtone ringtone, String type) {
        return String.format("%s/share?id=%d&type=%s&%s", AppConstants.URLRoot, ringtone.getFullname(), type, getAppParams());
    }

    /**
     * A shorter link to the same page, for the platforms that want one.
     */
    public static String buildShareShortUrl(Ringtone ringtone, String type) {
        return String.format("%s/s/%d?t=%s", AppConstants.URLRoot, ringtone.getFullname(), type);
    }

    /**
     * The server sends ringtone URLs as URL-safe Base64 of their UTF-8 text; this gives the URL
     * back (null stays null).
     */
    public static String decryptionUrl(String url) {
        if (url == null) {
            return null;
        }
        return new String(Base64.decode(url, Base64.URL_SAFE), StandardCharsets.UTF_8);
    }

    /**
     * The bundled default JSON for a cache key (assets/&lt;name&gt;.json), null when none is shipped.
     */
    public static String getDefaultDataByName(String name) {
        try (InputStream in = RingtonesBoxApplication.getInstance().getAssets().open(name + ".json")) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The app id, version and market as a query string, sent with every API request.
     */
    public static String getAppParams() {
        return "app=" + Uri.encode(AppConstants.AppId) + "&version=" + Uri.encode(appVersion())
                + "&market=" + Uri.encode(AppConstants.MarketName);
    }

    /**
     * Due when the config's rt_current_version is newer than this app and "don't notify" was not
     * ticked for this app version.
     */
    public static boolean needShowUpdateDialog() {
        return hasNewVersion() && !isDontNotify(AppConstants.ShowUpdateDialogKey);
    }

    /**
     * Whether the config's rt_current_version is newer than this app.
     */
    public static boolean hasNewVersion() {
        return isNewer(AWConfig.getStringByName("rt_current_version", appVersion()), appVersion());
    }

    /**
     * Due unless "don't notify" was ticked for this app version.
     */
    public static boolean needShowRateDialog() {
        return !isDontNotify(AppConstants.ShowRateDialogKey);
    }

    /**
     * The dialogs store "&lt;version&gt;:&lt;checked&gt;" under their key.
     */
    private static boolean isDontNotify(String key) {
        return (appVersion() + ":true").equals(SharedPreferencesManager.getInstance().getString(key, null));
    }

    /**
     * Compares dotted numeric versions part by part ("1.10" is newer than "1.9", "1.0" equals "1").
     */
    private static boolean isNewer(String version, String than) {
        String[] parts = version.split("\\.");
        String[] thanParts = than.split("\\.");
        for (int i = 0; i < Math.max(parts.length, thanParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
            int thanPart = i < thanParts.length ? Integer.parseInt(thanParts[i].trim()) : 0;
            if (part != thanPart) {
                return part > thanPart;
            }
        }
        return false;
    }

    /**
     * The app's version name from its package, else AppConstants.VERSION.
     */
    public static String appVersion() {
        Context context = RingtonesBoxApplication.getInstance();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null) {
                return versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls back to the constant
        }
        return String.valueOf(AppConstants.VERSION);
    }
}
