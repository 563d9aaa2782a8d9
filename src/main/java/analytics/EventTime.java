package analytics;

import source.PeriodId;

/** Names the period an event is for. */
public final class EventTime {
    public final PeriodId periodId;

    public EventTime(PeriodId periodId) {
        this.periodId = periodId;
    }
}
