// Stand-in for an outside suspend function type.
package I3

typealias h_2 = suspend (Any?) -> Any?
