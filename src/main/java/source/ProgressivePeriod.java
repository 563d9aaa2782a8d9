/*
 * Keeps the last seek map given, replacing any earlier one.
 */
package source;

import extractor.SeekMap;

public final class ProgressivePeriod {
    public SeekMap seekMap;

    public void setSeekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }
}
