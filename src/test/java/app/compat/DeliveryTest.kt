/*
 * Robolectric tests that values handed to ActionRunner reach their targets when run directly. They
 * also check that a JsChannel's page message reaches the Messenger only after the main looper
 * runs. The registrar's Messenger records each send as [channel, message] in sent, which every
 * test asserts on.
 */
package app.compat

import android.graphics.Typeface
import android.os.Looper
import channel.StateHolder
import extractor.SeekMap
import media.VideoSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import results.ResultDispatcher
import source.ProgressivePeriod
import util.Consumer
import video.VideoFrameSink

@RunWith(RobolectricTestRunner::class)
class DeliveryTest {
    private val sent = ArrayList<Any?>()
    /**
     * The lambda acts as the Messenger, ignoring the reply handler and recording the channel name
     * and the encoded message.
     */
    private val registrar = ProxyRegistrar { channel, message, _ -> sent.add(listOf(channel, message)) }
    private val jsChannel = JsChannel("name", PlatformHandler(registrar))

    @Test
    fun pageMessageReachesMessengerOnMainThreadWithChannelIdentifier() {
        // A fresh registrar per test makes this identifier 0, and the codec puts it in place of
        // the channel object.
        val identifier = registrar.instanceManager.addInstance(jsChannel)
        jsChannel.postMessage("hi")
        // Nothing is sent before the looper idles, so the send is posted to the main thread rather
        // than made inline.
        assertEquals(listOf<Any?>(), sent)
        shadowOf(Looper.getMainLooper()).idle()
        val name = "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage"
        // The message arrives as [identifier, "hi"], the channel object having been encoded to its
        // number.
        assertEquals(listOf(listOf(name, listOf(identifier, "hi"))), sent)
    }

    @Test
    fun channelMissingFromInstanceManagerSendsNothing() {
        // Without addInstance first, postMessage sends nothing even after the looper idles.
        jsChannel.postMessage("hi")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(), sent)
    }

    @Test
    fun fontReachesCallback() {
        ActionRunner(fonts.FontCallback { sent.add(it) }, Typeface.DEFAULT, 1).run()
        assertEquals(listOf(Typeface.DEFAULT), sent)
    }

    @Test
    fun valueReachesConsumer() {
        ActionRunner(Consumer { sent.add(it) }, "v", 2).run()
        assertEquals(listOf("v"), sent)
    }

    @Test
    fun seekMapReachesPeriod() {
        val period = ProgressivePeriod()
        val seekMap = object : SeekMap {}
        ActionRunner(period, seekMap, 3).run()
        assertSame(seekMap, period.seekMap)
    }

    @Test
    fun sizeReachesFrameSinkListener() {
        // The frame sink sits inside the holder's value, so kind 4 has to read the StateHolder to
        // reach the listener.
        val holder = StateHolder().apply { value = VideoFrameSink().apply { listener = VideoFrameSink.Listener { sent.add(it) } } }
        val size = VideoSize()
        ActionRunner(holder, size, 4).run()
        assertEquals(listOf(size), sent)
    }

    @Test
    fun eventsReachMainThreadSinkDelegate() {
        val sink = events.MainThreadSink { sent.add(it) }
        // Kinds 9 and 10 both forward to the delegate, in call order.
        ActionRunner(sink, "a", 9).run()
        ActionRunner(sink, "b", 10).run()
        assertEquals(listOf("a", "b"), sent)
    }

    @Test
    fun resultsReachListener() {
        val results = arrayListOf("r")
        ActionRunner(ResultDispatcher().apply { listener = ResultDispatcher.Listener { sent.add(it) } }, results, 13).run()
        assertEquals(listOf(results), sent)
    }
}
