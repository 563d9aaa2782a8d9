// Stand-ins for the outside flow internals: the null placeholder and the safe collector.
package Y3

import kotlin.coroutines.CoroutineContext

object k_2 {
    @JvmField
    val a = Any()
}

/** Forwards emissions to the collector until n() releases it. */
class m_2(private var collector: X3.e_2?, val context: CoroutineContext) : X3.e_2 {
    override suspend fun emit(value: Any?) {
        (collector ?: throw IllegalStateException("Emission after release")).emit(value)
    }

    fun n() {
        collector = null
    }
}
