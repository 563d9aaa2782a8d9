/*
 * Flattens the child timelines into one period array in child order. Each copy keeps the uid and
 * position, and its window index is rewritten to the child's index.
 */
package player;

import java.util.ArrayList;
import java.util.List;

import media.Period;
import media.Timeline;

/** A timeline over child timelines: child i's periods are in window i. */
public final class PlaylistTimeline extends Timeline {
    public final Timeline[] timelines;

    public PlaylistTimeline(Timeline... timelines) {
        super(periodsOf(timelines));
        this.timelines = timelines;
    }

    private static Period[] periodsOf(Timeline[] timelines) {
        List<Period> periods = new ArrayList<>();
        for (int i = 0; i < timelines.length; i++) {
            for (Period period : timelines[i].periods) {
                // Children [p, q] and [r] give p and q in window 0 and r in window 1, and the
                // child periods themselves are not changed.
                periods.add(new Period(period.uid, i, period.positionInWindowUs));
            }
        }
        return periods.toArray(new Period[0]);
    }
}
