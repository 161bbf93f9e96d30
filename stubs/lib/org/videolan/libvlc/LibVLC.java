// Stand-in for the VLC player library (vlc-android-sdk), which no package registry serves: only the members this app calls.
package org.videolan.libvlc;

import android.content.Context;

/**
 * The player engine handle that media are created against; holds only the application context.
 */
public class LibVLC {
    private final Context context;

    public LibVLC(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }
}
