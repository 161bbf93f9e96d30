package xyz.valvovio.mix;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric starts this in place of MyApplication (it picks "Test" + the manifest's class):
 * the host has no native library folder, so SoLoader must not scan for .so files.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
