package org.galdalin.ringtonesen;

/**
 * Holds the platform permission name as an app-level constant.
 */
public final class Manifest {

    public static final class permission {
        /** Required to be able to access the microphone. */
        public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    }
}
