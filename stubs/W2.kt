// Stand-in for an outside holder of an event sink.
package W2

class c_2 {
    var a: q3.h_2? = null
}
