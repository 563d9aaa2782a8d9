package analytics;

import util.ListenerSet;

/** Kind 6: tells a listener the video input format changed. */
public final class EventAction implements ListenerSet.Event<AnalyticsCollector.Listener> {
    public final int kind;

    public EventAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void invoke(AnalyticsCollector.Listener listener) {
        listener.onVideoInputFormatChanged();
    }
}
