// Stand-ins for the outside flow internals: the null placeholder and the safe collector.
package Y3

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

object k_2 {
    @JvmField
    val a = Any()
}

/** Forwards emissions to the collector until n() releases it. */
class m_2(private var collector: FlowCollector<Any?>?, val context: CoroutineContext) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        (collector ?: throw IllegalStateException("Emission after release")).emit(value)
    }

    fun n() {
        collector = null
    }
}
