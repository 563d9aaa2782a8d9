// Stand-in for the host's method result: keeps the answer or the not-implemented mark.
package p3

class l_2 : q3.p_2 {
    var answer: Any? = null
    var notImplemented = false

    fun b(result: Any?) {
        answer = result
    }

    fun a() {
        notImplemented = true
    }
}
