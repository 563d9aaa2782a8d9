/*
 * Declares no fields or methods and carries only its type.
 */
package player;

public final class ReuseEvaluation {
}
