/*
 * Holds a player reference, null until assigned.
 */
package player;

public final class PlayerListener {
    public PlayerImpl player;
}
