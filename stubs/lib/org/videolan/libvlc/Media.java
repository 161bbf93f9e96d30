// Stand-in for the VLC player library (vlc-android-sdk), which no package registry serves: only the members this app calls.
package org.videolan.libvlc;

import android.net.Uri;

/**
 * A stream to play: its address. The stand-in decodes nothing, so decoder options are not kept.
 */
public class Media {
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public Uri getUri() {
        return uri;
    }
}
