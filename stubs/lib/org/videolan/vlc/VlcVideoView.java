// Stand-in for the VLC player library (vlc-android-sdk), which no package registry serves: only the members this app calls.
package org.videolan.vlc;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.videolan.libvlc.Media;
import org.videolan.vlc.listener.MediaListenerEvent;
import org.videolan.vlc.util.VLCInstance;

/**
 * Video view that decodes nothing: it keeps the media and reports the events a real player would
 * on start and stop.
 */
public class VlcVideoView extends FrameLayout {
    /**
     * Event code reported through eventError when there is nothing to play.
     */
    public static final int ERROR_NO_MEDIA = -1;

    private MediaListenerEvent listener;
    private Media media;
    private boolean playing;

    public VlcVideoView(Context context) {
        this(context, null);
    }

    public VlcVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VlcVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaListenerEvent(MediaListenerEvent listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Plays path, or the media set before when path is null: reports eventPlayInit(true),
     * eventBuffing(0, 100f) and eventPlay(true). With nothing to play it reports
     * eventError(ERROR_NO_MEDIA, true) instead.
     */
    public void startPlay(String path) {
        if (path != null) {
            media = new Media(VLCInstance.get(getContext()), Uri.parse(path));
        }
        if (media == null) {
            playing = false;
            if (listener != null) {
                listener.eventError(ERROR_NO_MEDIA, true);
            }
            return;
        }
        playing = true;
        if (listener != null) {
            listener.eventPlayInit(true);
            listener.eventBuffing(0, 100f);
            listener.eventPlay(true);
        }
    }

    /**
     * Stops playback and reports eventStop(false); the media is kept for a later start.
     */
    public void onStop() {
        playing = false;
        if (listener != null) {
            listener.eventStop(false);
        }
    }

    public boolean isPlaying() {
        return playing;
    }
}
