// Stand-in for the VLC player library (vlc-android-sdk), which no package registry serves: only the members this app calls.
package org.videolan.libvlc;

import android.net.Uri;

/**
 * A stream to play: its address and decoder options.
 */
public class Media {
    private final LibVLC libVLC;
    private final Uri uri;
    private boolean hwDecoderEnabled;
    private boolean hwDecoderForced;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    /**
     * Enables hardware decoding; force means no fallback to software decoding.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
        hwDecoderForced = enabled && force;
    }

    public Uri getUri() {
        return uri;
    }

    public LibVLC getLibVLC() {
        return libVLC;
    }

    public boolean isHWDecoderEnabled() {
        return hwDecoderEnabled;
    }

    public boolean isHWDecoderForced() {
        return hwDecoderForced;
    }
}
