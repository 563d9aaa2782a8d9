// Stand-ins for the outside data store types: the store's states and a passing collector.
package R

import kotlinx.coroutines.flow.FlowCollector

/** A state with its version a. */
abstract class i0_2(val a: Int)

/** The read failed. */
class a0_2(a: Int) : i0_2(a)

/** Holds data. */
class c_2(a: Int) : i0_2(a)

/** Final: the store is closed. */
class Y_2(a: Int) : i0_2(a)

class j0_2 private constructor() : i0_2(0) {
    companion object {
        /** Not read yet. */
        val b = j0_2()
    }
}

class s_2(private val collector: FlowCollector<Any?>, val index: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = collector.emit(value)
}
