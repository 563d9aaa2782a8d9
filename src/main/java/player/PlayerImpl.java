/*
 * Holds the current PlaybackInfo, player listeners and an AnalyticsCollector. updatePlaybackInfo
 * swaps in the new snapshot, points the collector's playing period at its period id, and sends
 * onPositionDiscontinuity to each listener only when a discontinuity is flagged; currentItemIndex
 * reads whatever snapshot the last update stored.
 */
package player;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsCollector;
import media.Period;
import media.Timeline;
import media.TrackFormat;
import media.VideoSize;
import source.PeriodId;
import util.Consumer;
import util.ListenerSet;

public final class PlayerImpl {
    public interface Listener {
        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onPositionDiscontinuity(int reason, long windowPositionUs, int previousIndex) {
        }
    }

    public Consumer videoReportTarget;
    public VideoSize videoSize;
    public TrackFormat videoFormat;
    public final ListenerSet<Listener> listeners = new ListenerSet<>();
    public final AnalyticsCollector analyticsCollector = new AnalyticsCollector();
    public int pendingOperationAcks;
    public int pendingDiscontinuityReason;
    public boolean pendingDiscontinuity;
    /**
     * Starts with an empty timeline and a null non-ad period id, so currentItemIndex returns
     * maskingWindowIndex until a non-empty timeline arrives.
     */
    public PlaybackInfo playbackInfo = new PlaybackInfo(new Timeline(), new PeriodId(null, -1), 0, 0);
    public int maskingWindowIndex;
    public long maskingWindowPositionMs;
    public final List<MediaSourceHolder> mediaSourceHolders = new ArrayList<>();
    /**
     * Scratch period that currentItemIndex passes to getPeriodByUid, so each lookup overwrites it.
     */
    public final Period period = new Period();

    /** The masking index while the timeline is empty, else the window of the playing period. */
    public int currentItemIndex() {
        Timeline timeline = playbackInfo.timeline;
        return timeline.isEmpty()
                ? maskingWindowIndex
                : timeline.getPeriodByUid(playbackInfo.periodId.periodUid, period).windowIndex;
    }

    public void updatePlaybackInfo(PlaybackInfo playbackInfo, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long windowPositionUs, int previousIndex, boolean repeatCurrentItem) {
        this.playbackInfo = playbackInfo;
        // Set together with the snapshot, so analytics event times name the period now playing.
        analyticsCollector.periodTracker.playingPeriodId = playbackInfo.periodId;
        if (positionDiscontinuity) {
            listeners.sendEvent(11, listener -> listener.onPositionDiscontinuity(
                    discontinuityReason, windowPositionUs, previousIndex));
        }
    }
}
