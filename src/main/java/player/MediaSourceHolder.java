/*
 * Holds one mutable timeline, and PlayerImpl keeps a list of these.
 */
package player;

import media.Timeline;

public final class MediaSourceHolder {
    public Timeline timeline;
}
