package app.compat;

import analytics.AnalyticsCollector;
import analytics.EventTime;
import player.DecoderCounters;
import util.ListenerSet;

/** Kind 22: tells a listener the video was disabled, with the event time and the counters. */
public final class EventCallback implements ListenerSet.Event<AnalyticsCollector.Listener> {
    public final EventTime eventTime;
    public final DecoderCounters counters;
    public final int kind;

    public EventCallback(EventTime eventTime, DecoderCounters counters, int kind) {
        this.eventTime = eventTime;
        this.counters = counters;
        this.kind = kind;
    }

    @Override
    public void invoke(AnalyticsCollector.Listener listener) {
        listener.onVideoDisabled(eventTime, counters);
    }
}
