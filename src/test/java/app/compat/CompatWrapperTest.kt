/*
 * Robolectric tests for CompatWrapper, built from a target and a kind number, covering flows, clip
 * content, connectivity queries, a versioned state cache, a DataStore, swipe dismissal, WebView
 * boundary calls and manifest parsing. The collector and every boundary proxy append to the shared
 * list got, so tests assert on the exact order of recorded values. await runs a suspend block
 * inline with no dispatcher.
 */
package app.compat

import android.content.ClipData
import android.content.ClipDescription
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.datastore.core.DataStore
import com.google.android.material.behavior.SwipeDismissBehavior
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.flow.FlowCollector
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParserFactory

@RunWith(RobolectricTestRunner::class)
class CompatWrapperTest {
    /**
     * The Robolectric application, used to build views and to fetch the shadowed
     * ConnectivityManager.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance per test method, so got always starts empty.
     */
    private val got = ArrayList<Any?>()
    /**
     * Appends each emitted value to got, so flow tests compare got with the expected emission
     * order.
     */
    private val collector = FlowCollector<Any?> { got.add(it) }

    private fun <T> await(block: suspend () -> T): T {
        var result: Result<T>? = null
        // Runs the block on this thread up to its first suspension, with an empty context and so
        // no dispatcher to resume it later.
        block.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
        // A null result means the block suspended and never finished, so !! throws
        // NullPointerException, while a failed result rethrows its own exception.
        return result!!.getOrThrow()
    }

    /** A boundary object whose calls are recorded in got and answered by answer. */
    private fun <T> boundary(type: Class<T>, answer: (String) -> Any? = { null }): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            got.add(listOf(method.name) + args.orEmpty())
            // Records before answering, with each entry the method name followed by its arguments,
            // for example [setDefaultTrafficStatsTag, 7].
            answer(method.name)
        })

    @Test
    fun blockEmitsThroughReleasedSafeCollector() {
        // Captures the collector the block emits through, so it can be used after collection ends.
        var safe: FlowCollector<Any?>? = null
        await { CompatWrapper { safe = this; emit(1) }.collect(collector) }
        // Emitting after collect has returned must throw IllegalStateException and add nothing,
        // which is why 2 never appears in got.
        assertThrows(IllegalStateException::class.java) { await { safe!!.emit(2) } }
        // Collecting this kind 16 form adds the edit text's content, "typed", to got.
        await { CompatWrapper(B2.n(EditText(context).apply { setText("typed") }, 13), 16).collect(collector) }
        assertEquals(listOf(1, "typed"), got)
    }

    @Test
    fun contentInfoBuilderAndReadBack() {
        val clip = ClipData.newPlainText("label", "text")
        val extras = Bundle()
        val link = Uri.parse("https://example.org")
        // Kind 2 over the clip gives the builder whose build result is read back below.
        val builder = CompatWrapper(clip, 2)
        builder.j(1)
        builder.setExtras(extras)
        builder.f(link)
        val info = builder.build().a as CompatWrapper
        // Expects kind 9, d() equal to the 1 passed to j, h() equal to the 2 passed to the
        // constructor, a() the clip, and e() echoing the extras and link.
        assertEquals(listOf(9, 1, 2, clip, extras, link), listOf(info.kind, info.d(), info.h(), info.a(), info.e().extras, info.e().linkUri))
        // toString wraps e()'s own string form in ContentInfoCompat{...}.
        assertEquals("ContentInfoCompat{${info.e()}}", info.toString())
    }

    @Test
    fun inputContentInfoHoldsPlatformValue() {
        val uri = Uri.parse("content://a/b")
        // The three-argument form, with a URI, a description and null, gives a target whose a
        // field reports the same content URI.
        val target = CompatWrapper(uri, ClipDescription("d", arrayOf("image/png")), null).target as M.g
        assertEquals(uri, target.a.contentUri)
    }

    @Test
    fun eventSinkIsStoredAndCleared() {
        val sink = q3.h_2 {}
        val stream = U2.c_2()
        val other = W2.c_2()
        // Kind 20 over the stream and kind 0 over the other both store the sink, which the
        // assertions expect in stream.t and other.a.
        CompatWrapper(stream, 20).k(sink)
        CompatWrapper(other, 0).k(sink)
        assertSame(sink, stream.t)
        assertSame(sink, other.a)
        // onCancel on a fresh wrapper clears both fields, so the sink lives on the target and not
        // on the wrapper that stored it.
        CompatWrapper(stream, 20).onCancel()
        CompatWrapper(other, 0).onCancel()
        assertEquals(listOf(null, null), listOf(stream.t, other.a))
    }

    @Test
    fun checkAnswersActiveTransportsAndOtherMethodsAreNotImplemented() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        // Gives the shadowed active network the internet capability and the Wi-Fi transport, so
        // check should answer ["wifi"].
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, NetworkCapabilities.Builder().addCapability(NET_CAPABILITY_INTERNET).addTransportType(TRANSPORT_WIFI).build())
        // Kind 0 wraps the manager, and a second kind 0 wraps that into the method-call handler
        // under test.
        val handler = CompatWrapper(CompatWrapper(manager, 0), 0)
        val check = p3.l_2()
        val other = p3.l_2()
        // check gets the transport list as its answer, and listen ends in notImplemented.
        handler.onMethodCall(q3.n("check"), check)
        handler.onMethodCall(q3.n("listen"), other)
        assertEquals(listOf("wifi"), check.answer)
        assertTrue(other.notImplemented)
    }

    @Test
    fun transportNamesRules() {
        // Builds capabilities with the internet capability when asked and each given transport.
        fun names(internet: Boolean, vararg transports: Int) = CompatWrapper.transportNames(NetworkCapabilities.Builder().apply {
            if (internet) addCapability(NET_CAPABILITY_INTERNET)
            transports.forEach { addTransportType(it) }
        }.build())
        // Null capabilities give ["none"], as do capabilities without internet even when Wi-Fi is
        // present.
        assertEquals(listOf("none"), CompatWrapper.transportNames(null))
        assertEquals(listOf("none"), names(false, TRANSPORT_WIFI))
        // Internet with no transport listed gives ["other"].
        assertEquals(listOf("other"), names(true))
        // Transports added as cellular, VPN, Wi-Fi come back as wifi, vpn, mobile, so the output
        // order is not the insertion order.
        assertEquals(listOf("wifi", "vpn", "mobile"), names(true, TRANSPORT_CELLULAR, TRANSPORT_VPN, TRANSPORT_WIFI))
    }

    @Test
    fun stateCacheVersionRules() {
        val cache = CompatWrapper(17)
        // Kind 17 alone starts with currentState() returning R.j0_2.b itself.
        assertSame(R.j0_2.b, cache.currentState())
        val data = R.c_2(2)
        cache.updateState(data)
        // R.c_2(1) arriving after R.c_2(2) is dropped, so the state stays data.
        cache.updateState(R.c_2(1))
        assertSame(data, cache.currentState())
        val closed = R.Y_2(3)
        cache.updateState(closed)
        // Once R.Y_2(3) is stored, even R.c_2(9) is dropped.
        cache.updateState(R.c_2(9))
        assertSame(closed, cache.currentState())
        // A cache seeded with X3.q_2(R.a0_2(5)) still accepts data.
        val afterError = CompatWrapper(X3.q_2(R.a0_2(5)), 17).apply { updateState(data) }
        assertSame(data, afterError.currentState())
        val unset = CompatWrapper(X3.q_2(null), 17)
        assertNull(unset.currentState())
        // Seeded with X3.q_2(null), the cache reads null, and updateState throws
        // NoWhenBranchMatchedException, Kotlin's error for an exhaustive when with no matching
        // branch.
        assertThrows(NoWhenBranchMatchedException::class.java) { unset.updateState(data) }
    }

    @Test
    fun storeCallsPassThrough() {
        val store = object : DataStore<Any?> {
            // Applies the transform to 1, so the +1 transform below yields 2.
            override suspend fun updateData(transform: suspend (Any?) -> Any?): Any? = transform(1)
            // Only this flow's identity matters, checked later with assertSame.
            override val data = CompatWrapper(B2.n(EditText(context), 13), 16)
        }
        // Kind 0 over a DataStore forwards updateData and data to the store.
        val wrapper = CompatWrapper(store, 0)
        assertEquals(2, await { wrapper.updateData { it as Int + 1 } })
        assertSame(store.data, wrapper.data)
    }

    private fun swipe(behavior: SwipeDismissBehavior<View>, rtl: Boolean): List<Any> {
        val view = object : View(context) {
            // Layout direction 1 is right-to-left and 0 left-to-right, matching View's constants.
            override fun getLayoutDirection() = if (rtl) 1 else 0
        }
        // Places the view at left 0 with width 10, so a dismissal moves left to +10 or -10.
        view.layout(0, 0, 10, 10)
        // Returns the Boolean from b, then the view's left and alpha after the call.
        return listOf(CompatWrapper(behavior, 0).b(view), view.left, view.alpha)
    }

    @Test
    fun swipeDismissMovesViewByDirectionAndLayoutDirection() {
        fun direction(c: Int) = SwipeDismissBehavior<View>().apply { this.c = c }
        // With c 0 the view moves by +width left-to-right and -width right-to-left, c 1 reverses
        // both, and alpha ends at 0 in all four cases.
        assertEquals(listOf(true, 10, 0f), swipe(direction(0), rtl = false))
        assertEquals(listOf(true, -10, 0f), swipe(direction(0), rtl = true))
        assertEquals(listOf(true, -10, 0f), swipe(direction(1), rtl = false))
        assertEquals(listOf(true, 10, 0f), swipe(direction(1), rtl = true))
        val dismissed = mutableListOf<View>()
        // A listener assigned to b receives the dismissed view exactly once.
        swipe(direction(0).apply { b = SwipeDismissBehavior.OnDismissListener { dismissed += it } }, rtl = false)
        assertEquals(1, dismissed.size)
        val refusing = object : SwipeDismissBehavior<View>() {
            override fun r(view: View) = false
        }
        // When r refuses the view, nothing changes, so the result is false, left stays 0 and alpha
        // stays 1.
        assertEquals(listOf(false, 0, 1f), swipe(refusing, rtl = false))
    }

    @Test
    fun webViewProviderBoundary() {
        // getSupportedFeatures answers ["FEATURE"], and every other call answers with the handler
        // of a recording Runnable proxy, so calls on getStatics' and getWebkitToCompatConverter's
        // results also land in got.
        val factory = boundary(WebViewProviderFactoryBoundaryInterface::class.java) { method ->
            if (method == "getSupportedFeatures") arrayOf("FEATURE") else Proxy.getInvocationHandler(boundary(Runnable::class.java))
        }
        val provider = CompatWrapper(factory, 0)
        assertArrayEquals(arrayOf("FEATURE"), provider.c())
        provider.getStatics().setDefaultTrafficStatsTag(7)
        provider.getWebkitToCompatConverter().convertWebStorage("storage")
        // setPaymentEnabled(true) reaches the boundary as setPaymentRequestEnabled(true), as the
        // last expected entry shows.
        CompatWrapper(boundary(WebSettingsBoundaryInterface::class.java), 0).setPaymentEnabled(true)
        val expected = listOf(
            listOf("getSupportedFeatures"), listOf("getStatics"), listOf("setDefaultTrafficStatsTag", 7),
            listOf("getWebkitToCompatConverter"), listOf("convertWebStorage", "storage"), listOf("setPaymentRequestEnabled", true))
        // got must match call for call and in order across all the proxied objects.
        assertEquals(expected, got)
    }

    @Test
    fun manifestParse() {
        val parser = CompatWrapper(0)
        val uri = Uri.parse("file:///AndroidManifest.xml")
        // Each parse goes through v with the manifest URI and the stream wrapped in l0.j_2.
        fun parse(input: InputStream) = parser.v(uri, l0.j_2(input))
        val manifest = parse("<manifest package=\"a.b\"><application/></manifest>".byteInputStream()) as C0.c_2
        // Expects the root element's name and its attributes as a map of name to value.
        assertEquals(listOf("manifest", mapOf("package" to "a.b")), listOf(manifest.name, manifest.attributes))
        // A mismatched end tag fails with g0.F rather than an IOException.
        assertThrows(g0.F::class.java) { parse("<manifest><application></manifest>".byteInputStream()) }
        val failure = IOException()
        // An IOException from the stream is rethrown as the very same object, not wrapped.
        assertSame(failure, assertThrows(IOException::class.java) { parse(object : InputStream() { override fun read(): Int = throw failure }) })
    }

    @Test
    fun constructedTargets() {
        val text = TextView(context)
        // true gives an AtomicBoolean that reads true.
        assertTrue((CompatWrapper(true).target as AtomicBoolean).get())
        // A TextView is kept as the a field of an X.g target.
        assertSame(text, (CompatWrapper(text).target as X.g).a)
        assertTrue(CompatWrapper(EditText(context)).target is B2.n)
        // The int 2 gives no target at all, while 3 gives an h3.i_2 whose a field is 3.
        assertNull(CompatWrapper(2).target)
        assertEquals(3, (CompatWrapper(3).target as h3.i_2).a)
        val provider = CompatWrapper(10)
        // Kind 10's target points back at the wrapper itself through its a field.
        assertSame(provider, (provider.target as L.i_2).a)
        // Kind 15 gives an AtomicInteger starting at 0, and kind 5 gives an XmlPullParserFactory.
        assertEquals(0, (CompatWrapper(15).target as AtomicInteger).get())
        assertSame(R.j0_2.b, CompatWrapper(17).currentState())
        assertTrue(CompatWrapper(5).target is XmlPullParserFactory)
    }
}
