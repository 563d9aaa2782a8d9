/*
 * Holds one size listener, which DeliveryTest reaches through a StateHolder's value.
 */
package video;

import media.VideoSize;

public final class VideoFrameSink {
    public interface Listener {
        void onVideoSizeChanged(VideoSize videoSize);
    }

    public Listener listener;
}
