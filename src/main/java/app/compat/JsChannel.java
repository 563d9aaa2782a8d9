/*
 * Exposes postMessage to WebView JavaScript. Each call is wrapped as an ActionRunner of kind 0 and
 * handed to the registrar to run on the main thread.
 */
package app.compat;

import android.webkit.JavascriptInterface;

public final class JsChannel {
    public final String channelName;
    public final PlatformHandler manager;

    public JsChannel(String channelName, PlatformHandler manager) {
        this.channelName = channelName;
        this.manager = manager;
    }

    @JavascriptInterface
    public void postMessage(final String message) {
        manager.registrar.runOnMainThread(new ActionRunner(this, message, 0));
    }
}
