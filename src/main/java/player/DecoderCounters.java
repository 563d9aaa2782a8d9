/*
 * Empty type handed to listeners when video is disabled.
 */
package player;

public final class DecoderCounters {
}
