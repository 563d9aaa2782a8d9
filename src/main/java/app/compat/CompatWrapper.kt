/*
 * Wraps one untyped target object behind many interfaces, with a numeric kind recording what the
 * target holds. Each override casts the target to the type it expects and forwards to it, so
 * calling a method on a wrapper of the wrong kind fails with ClassCastException. The ContentInfo,
 * Flow, DataStore, XML parser, WebView boundary and swipe-dismiss overrides each serve a different
 * kind. Builder calls (j, setExtras, f) mutate the shared ContentInfo.Builder of a kind-8 wrapper
 * until build wraps the result in a new kind-9 wrapper.
 */
package app.compat

import android.content.ClipData
import android.content.ClipDescription
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.datastore.core.DataStore
import com.google.android.material.behavior.SwipeDismissBehavior
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * target is a var only because the kind-only constructor assigns it after delegating with null.
 */
class CompatWrapper(
    var target: Any?,
    val kind: Int,
) : H0.t_2, F0.e_2, H1.n, K.c_2, K.e_2, Flow<Any?>, DataStore<Any?>, q3.i_2, L.q_2, q3.o_2 {

    constructor(enabled: Boolean) : this(target = AtomicBoolean(enabled), kind = 18)

    constructor(view: TextView) : this(target = X.g(view), kind = 23)

    constructor(input: EditText) : this(target = B2.n(input, 13), kind = 22)

    /**
     * The result is kind 12 on every SDK level; the API 25 check only picks which helper builds
     * the target from the content URI, description and optional link URI.
     */
    constructor(
        contentUri: Uri,
        description: ClipDescription,
        linkUri: Uri?,
    ) : this(
        target = if (Build.VERSION.SDK_INT >= 25) {
            M.g(contentUri, description, linkUri)
        } else {
            C2.a_2(contentUri, description, linkUri, 5)
        },
        kind = 12,
    )

    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(target = block, kind = 25)

    constructor(info: ContentInfo) : this(target = info, kind = 9)

    /**
     * Kind 8 holds a mutable builder that j, setExtras, f and build all write to or read from.
     */
    constructor(data: ClipData, source: Int) : this(target = ContentInfo.Builder(data, source), kind = 8)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Kind 16 forwards to the wrapped B2.n collector through an adapter; every other kind is
        // assumed to hold a suspend block, as kind 25 does.
        when (kind) {
            16 -> (target as B2.n).collect(R.s_2(collector, 0))

            else -> {
                // The block runs against a wrapper bound to the caller's coroutine context, and
                // the finally makes n run on it even when the block throws or is cancelled.
                val safeCollector = Y3.m_2(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    (target as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
                } finally {
                    safeCollector.n()
                }
            }
        }
    }

    /**
     * d, h, a and e all read a kind-9 ContentInfo.
     */
    override fun d(): Int = (target as ContentInfo).flags

    override fun j(flags: Int) {
        (target as ContentInfo.Builder).setFlags(flags)
    }

    override fun onCancel() {
        // onCancel and k touch the same field: t on U2.c_2 for kind 20, a on W2.c_2 for any other
        // kind; k stores the sink and onCancel clears it to null.
        when (kind) {
            20 -> (target as U2.c_2).t = null
            else -> (target as W2.c_2).a = null
        }
    }

    override fun k(events: q3.h_2) {
        when (kind) {
            20 -> (target as U2.c_2).t = events
            else -> (target as W2.c_2).a = events
        }
    }

    /**
     * Builds a ContentInfo, wraps it as kind 9, then hands that wrapper to K.f_2.
     */
    override fun build(): K.f_2 = K.f_2(
        CompatWrapper((target as ContentInfo.Builder).build()),
    )

    /**
     * Returns null for every id.
     */
    fun getLinkAt(id: Int): L.g? = null

    override fun onMethodCall(call: q3.n, result: q3.p_2) {
        when {
            "check" == call.a -> {
                // The target is itself a wrapper, so the ConnectivityManager sits two levels down.
                val manager = (target as CompatWrapper).target as ConnectivityManager
                val names = transportNames(
                    manager.getNetworkCapabilities(
                        manager.activeNetwork,
                    ),
                )
                (result as p3.l_2).b(names)
            }

            else -> (result as p3.l_2).a()
        }
    }

    /**
     * Returns null for every id.
     */
    fun getFallbackLink(id: Int): L.g? = null

    fun currentState(): R.i0_2? {
        // Reads the raw stored value through the static q accessor, not through the flow's own
        // getter.
        val stored = X3.q_2.q.get(target as X3.q_2)
        // The flow keeps a placeholder object in place of null.
        return (if (stored === Y3.k_2.a) null else stored) as R.i0_2?
    }

    override fun b(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        // When r rejects the view, the view is left untouched and false is returned.
        if (behavior.r(view)) {
            val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val direction = behavior.c
            // Slides the view a full width off screen: direction 0 in RTL or direction 1 in LTR
            // moves it by -width, and every other case moves it by +width.
            view.offsetLeftAndRight(
                if (direction == 0 && isRtl || direction == 1 && !isRtl) {
                    -view.width
                } else {
                    view.width
                },
            )
            view.alpha = 0.0f
            // The dismiss listener is optional; the view is still hidden when b is null.
            behavior.b?.onDismiss(view)
        } else {
            return false
        }
        return true
    }

    override fun setExtras(bundle: Bundle?) {
        (target as ContentInfo.Builder).setExtras(bundle)
    }

    override fun f(uri: Uri) {
        (target as ContentInfo.Builder).setLinkUri(uri)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun updateData(transform: suspend (Any?) -> Any?): Any? =
        (target as DataStore<Any?>).updateData(U.c_2(transform, null))

    override val data: Flow<Any?>
        get() = (target as DataStore<*>).data

    /**
     * c, getWebkitToCompatConverter and getStatics all read the same kind's WebView provider
     * factory; the latter two cast the boundary objects through the reflection util.
     */
    override fun c(): Array<String> = (target as WebViewProviderFactoryBoundaryInterface).supportedFeatures

    @Throws(IOException::class)
    override fun v(uri: Uri, input: l0.j_2): Any? {
        try {
            // A fresh parser is made on each call from the factory the kind-only constructor
            // created.
            val parser: XmlPullParser = (target as XmlPullParserFactory).newPullParser()
            parser.setInput(input, null)
            return C0.h_2(uri.toString()).e(parser)
        } catch (e: XmlPullParserException) {
            val detail = e.detail
            // An IOException carried inside the parse error is rethrown unchanged, so callers see
            // I/O failures as IOException; all other parse errors go through g0.F.b.
            if (detail is IOException) {
                throw detail
            }
            throw g0.F.b(null, e)
        }
    }

    override fun e(): ContentInfo = target as ContentInfo

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
        WebkitToCompatConverterBoundaryInterface::class.java,
        (target as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter,
    ) as WebkitToCompatConverterBoundaryInterface

    override fun h(): Int = (target as ContentInfo).source

    override fun getStatics(): StaticsBoundaryInterface = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
        StaticsBoundaryInterface::class.java,
        (target as WebViewProviderFactoryBoundaryInterface).statics,
    ) as StaticsBoundaryInterface

    override fun a(): ClipData = (target as ContentInfo).clip

    fun onAction(
        id: Int,
        action: Int,
        arguments: Bundle?,
    ): Boolean = false

    /**
     * Only kind 9 gets the ContentInfoCompat text; other kinds keep the default.
     */
    override fun toString(): String = if (kind != 9) {
        super.toString()
    } else {
        "ContentInfoCompat{${target as ContentInfo}}"
    }

    fun updateState(
        newState: R.i0_2,
    ) {
        val flow = target as X3.q_2
        // Compare-and-set loop: if another writer changes the stored value between read and write,
        // flow.a fails and the decision is recomputed from the new value.
        do {
            val stored = X3.q_2.q.get(flow)
            val current = (if (stored === Y3.k_2.a) null else stored) as R.i0_2?
            val state: R.i0_2 = when {
                // An R.a0_2 or the initial R.j0_2.b is always replaced; an R.c_2 keeps whichever
                // has the larger a (current 3, new 5 gives new; new 2 or 3 keeps current); an
                // R.Y_2 is never replaced.
                current is R.a0_2 || current == R.j0_2.b -> newState
                current is R.c_2 -> if (newState.a > current.a) newState else current
                current is R.Y_2 -> current
                else -> throw NoWhenBranchMatchedException()
            }
        } while (!flow.a(stored ?: Y3.k_2.a, state))
    }

    fun setPaymentEnabled(enabled: Boolean) =
        (target as WebSettingsBoundaryInterface).setPaymentRequestEnabled(enabled)

    constructor(kind: Int) : this(target = null, kind = kind) {
        // Kind 2 leaves target null, and any kind without its own branch gets an
        // XmlPullParserFactory.
        when (kind) {
            2 -> {}
            3 -> target = h3.i_2(3)
            10 -> target = if (Build.VERSION.SDK_INT >= 26) {
                // Passes this wrapper to L.i_2 on API 26 and up, or to L.h_2 below.
                L.i_2(this)
            } else {
                L.h_2(this)
            }

            15 -> target = AtomicInteger(0)
            // Starts at R.j0_2.b, which updateState treats as replaceable by any new state.
            17 -> target = X3.q_2(R.j0_2.b)
            else -> target = try {
                XmlPullParserFactory.newInstance()
            } catch (e: XmlPullParserException) {
                // Factory creation failure surfaces as an unchecked RuntimeException that keeps
                // the cause.
                throw RuntimeException(
                    "Couldn't create XmlPullParserFactory " +
                        "instance",
                    e,
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun transportNames(networkCapabilities: NetworkCapabilities?): ArrayList<String> {
            val value = ArrayList<String>()
            when {
                networkCapabilities == null -> value.add("none")
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                    ) {
                        value.add("wifi")
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        value.add("ethernet")
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        value.add("vpn")
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        value.add("mobile")
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                        value.add("bluetooth")
                    }
                    // Internet is already known here, so a network with none of the listed
                    // transports gives ["other"].
                    if (value.isEmpty() && networkCapabilities.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_INTERNET,
                        )
                    ) {
                        value.add("other")
                    }
                    if (value.isEmpty()) {
                        value.add("none")
                    }
                }

                else -> value.add("none")
            }
            return value
        }
    }
}
