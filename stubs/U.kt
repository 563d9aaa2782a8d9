// Stand-in for the outside store transform wrapper.
package U

class c_2(private val transform: N3.p_2, private val extra: Any?) : N3.p_2 {
    override suspend fun invoke(value: Any?): Any? = transform(value)
}
