// Stand-in for an outside holder of an event sink.
package U2

class c_2 {
    var t: q3.h_2? = null
}
