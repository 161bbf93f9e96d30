// Stand-in for the VLC player library (vlc-android-sdk), which no package registry serves: only the members this app calls.
package org.videolan.libvlc;

import android.net.Uri;

/**
 * A stream to play: its address and whether hardware decoding was asked for. The stand-in decodes
 * nothing; it only keeps what it is given.
 */
public class Media {
    private final Uri uri;
    private boolean hwDecoderEnabled;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
    }

    public boolean isHWDecoderEnabled() {
        return hwDecoderEnabled;
    }

    public Uri getUri() {
        return uri;
    }
}
