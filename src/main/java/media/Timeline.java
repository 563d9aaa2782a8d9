package media;

public class Timeline {
    public final Period[] periods;

    public Timeline(Period... periods) {
        this.periods = periods;
    }

    public boolean isEmpty() {
        return periods.length == 0;
    }

    /** Fills the given period with the one that has this uid, and returns it. */
    public Period getPeriodByUid(Object uid, Period period) {
        for (Period candidate : periods) {
            if (candidate.uid.equals(uid)) {
                period.uid = candidate.uid;
                period.windowIndex = candidate.windowIndex;
                period.positionInWindowUs = candidate.positionInWindowUs;
                break;
            }
        }
        return period;
    }
}
