// Stand-in for the VLC player library (vlc-android-sdk), which no package registry serves: only the members this app calls.
package org.videolan.vlc.util;

import android.content.Context;

import org.videolan.libvlc.LibVLC;

/**
 * The app-wide {@link LibVLC}, created on first use.
 */
public final class VLCInstance {
    private static LibVLC instance;

    private VLCInstance() {
    }

    public static synchronized LibVLC get(Context context) {
        if (instance == null) {
            instance = new LibVLC(context);
        }
        return instance;
    }
}
