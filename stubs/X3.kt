// Stand-in for the outside flow state cell.
package X3

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** A state cell; null is stored as the placeholder Y3.k_2.a. */
class q_2(initial: Any?) {
    @Volatile
    @JvmField
    var b: Any? = initial ?: Y3.k_2.a

    fun a(expect: Any?, update: Any?): Boolean = q.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val q: AtomicReferenceFieldUpdater<q_2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(q_2::class.java, Any::class.java, "b")
    }
}
