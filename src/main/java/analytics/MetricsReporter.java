/*
 * Holds the platform playback metrics session given at construction.
 */
package analytics;

import android.media.metrics.PlaybackSession;

public final class MetricsReporter {
    public final PlaybackSession session;

    public MetricsReporter(PlaybackSession session) {
        this.session = session;
    }
}
