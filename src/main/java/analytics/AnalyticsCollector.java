/*
 * Tracks the playing period and passes analytics events to its listeners. readingPeriodEventTime
 * builds an event time from periodTracker.playingPeriodId, so PlayerImpl.updatePlaybackInfo must
 * set that field first; sendEvent runs the event on every listener in the set.
 */
package analytics;

import player.DecoderCounters;
import source.PeriodId;
import util.ListenerSet;

public final class AnalyticsCollector {
    public interface Listener {
        default void onVideoInputFormatChanged() {
        }

        default void onVideoDisabled(EventTime eventTime, DecoderCounters counters) {
        }
    }

    public static final class PeriodTracker {
        /**
         * Null until updatePlaybackInfo writes it, so an earlier event time carries a null period
         * id.
         */
        public PeriodId playingPeriodId;
    }

    public final PeriodTracker periodTracker = new PeriodTracker();
    public final ListenerSet<Listener> listeners = new ListenerSet<>();

    public EventTime eventTimeFor(PeriodId periodId) {
        return new EventTime(periodId);
    }

    /** Nothing reads ahead of the playing period here, so it is also the reading period. */
    public EventTime readingPeriodEventTime() {
        return eventTimeFor(periodTracker.playingPeriodId);
    }

    public void sendEvent(EventTime eventTime, int eventFlag, ListenerSet.Event<Listener> event) {
        listeners.sendEvent(eventFlag, event);
    }
}
