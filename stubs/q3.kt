// Stand-ins for the outside platform channel types: event sink, handlers, method call, result.
package q3

fun interface h_2 {
    fun send(event: Any?)
}

interface i_2 {
    fun onCancel()

    fun k(events: h_2)
}

interface o_2 {
    fun onMethodCall(call: n, result: p_2)
}

/** A method call: a is the method name. */
class n(@JvmField val a: String)

interface p_2
