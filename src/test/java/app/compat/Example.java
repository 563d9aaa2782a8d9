/*
 * Runs a host registration and a method call end to end, printing what each yields. Messages
 * posted on the channel are gathered by the registrar's callback as "channel message" strings, but
 * only after the main looper is idled. The "check" call goes through two nested CompatWrapper
 * layers over the ConnectivityManager, and its answer is read back from the result object.
 */
package app.compat;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part: a Messenger that keeps what arrives, a registered channel, and a method call. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        List<String> arrived = new ArrayList<>();
        ProxyRegistrar registrar = new ProxyRegistrar((channel, message, reply) -> arrived.add(channel + " " + message));
        JsChannel jsChannel = new JsChannel("example", new PlatformHandler(registrar));
        // The channel is added to the registrar's instance manager before anything is posted on
        // it.
        registrar.instanceManager.addInstance(jsChannel);
        jsChannel.postMessage("hello");
        jsChannel.postMessage("world");
        // Runs whatever is queued on the main looper, so anything posted there has reached the
        // callback before arrived is printed.
        shadowOf(Looper.getMainLooper()).idle();
        arrived.forEach(System.out::println);

        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        p3.l_2 result = new p3.l_2();
        new CompatWrapper(new CompatWrapper(manager, 0), 0).onMethodCall(new q3.n("check"), result);
        // getAnswer is the Java getter for the result's Kotlin answer property, which stays null
        // if the call never answered.
        System.out.println("check: " + result.getAnswer());
    }
}
