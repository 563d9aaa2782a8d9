/*
 * Holds a player listener reference, null until assigned.
 */
package video;

import player.PlayerListener;

public final class VideoEventDispatcher {
    public PlayerListener listener;
}
