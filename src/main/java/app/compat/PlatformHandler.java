/*
 * Keeps the ProxyRegistrar given at construction and exposes it unchanged.
 */
package app.compat;

public final class PlatformHandler {
    public final ProxyRegistrar registrar;

    public PlatformHandler(ProxyRegistrar registrar) {
        this.registrar = registrar;
    }
}
