// Stand-in for the outside exception thrown on an unknown state.
package B1

class c_2 : RuntimeException()
