/*
 * Mutable period record, whose empty form serves as the scratch object that
 * Timeline.getPeriodByUid copies a match into.
 */
package media;

public final class Period {
    public Object uid;
    public int windowIndex;
    public long positionInWindowUs;

    public Period() {
    }

    public Period(Object uid, int windowIndex, long positionInWindowUs) {
        this.uid = uid;
        this.windowIndex = windowIndex;
        this.positionInWindowUs = positionInWindowUs;
    }
}
