package org.galdalin.ringtonesen;

import com.facebook.soloader.SoLoader;

/**
 * The application Robolectric starts in tests (it picks "Test" + the manifest's application
 * class): Fresco's SoLoader finds no native libraries on the JVM, so it is put in test mode
 * before the real application initializes Fresco.
 */
public class TestRingtonesBoxApplication extends RingtonesBoxApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
