// Stand-in for an outside suspend function type.
package N3

typealias p_2 = suspend (Any?) -> Any?
