// Stand-in for an outside holder of a number.
package h3

class i_2(val a: Int)
