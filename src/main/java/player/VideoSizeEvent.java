/*
 * Built once around a VideoSize. ListenerSet.sendEvent calls invoke for each listener, so every
 * listener receives that same size object.
 */
package player;

import media.VideoSize;
import util.ListenerSet;

/** Tells a player listener the video size. */
public final class VideoSizeEvent implements ListenerSet.Event<PlayerImpl.Listener> {
    public final VideoSize videoSize;

    public VideoSizeEvent(VideoSize videoSize) {
        this.videoSize = videoSize;
    }

    @Override
    public void invoke(PlayerImpl.Listener listener) {
        listener.onVideoSizeChanged(videoSize);
    }
}
