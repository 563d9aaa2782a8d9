/*
 * Turns a message into the form Messenger sends, and ProxyRegistrar supplies one.
 */
package messaging;

public interface MessageCodec {
    Object encode(Object message);
}
