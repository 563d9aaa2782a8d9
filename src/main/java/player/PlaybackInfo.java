/*
 * Immutable snapshot of the timeline, the playing period id and two microsecond positions.
 * PlayerImpl replaces the whole object on each update instead of changing fields.
 */
package player;

import media.Timeline;
import source.PeriodId;

public final class PlaybackInfo {
    public final Timeline timeline;
    public final PeriodId periodId;
    public final long positionUs;
    public final long discontinuityPositionUs;

    public PlaybackInfo(Timeline timeline, PeriodId periodId, long positionUs, long discontinuityPositionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.positionUs = positionUs;
        this.discontinuityPositionUs = discontinuityPositionUs;
    }
}
