/*
 * Empty type, kept by PlayerImpl as its video format.
 */
package media;

public final class TrackFormat {
}
