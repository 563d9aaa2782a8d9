// Stand-ins for the outside accessibility node provider types.
package L

interface q_2

class g

class h_2(@JvmField val a: q_2)

class i_2(@JvmField val a: q_2)
