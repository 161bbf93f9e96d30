// Stand-in for the VLC player library (vlc-android-sdk), which no package registry serves: only the members this app calls.
package org.videolan.vlc.listener;

/**
 * Playback events reported by a {@link org.videolan.vlc.VlcVideoView}.
 */
public interface MediaListenerEvent {
    void eventBuffing(int event, float buffing);

    void eventPlayInit(boolean openClose);

    void eventStop(boolean isPlayError);

    void eventError(int event, boolean show);

    void eventPlay(boolean isPlaying);
}
