// Stand-in for the outside store transform wrapper.
package U

class c_2(private val transform: suspend (Any?) -> Any?, private val extra: Any?) : suspend (Any?) -> Any? {
    override suspend fun invoke(value: Any?): Any? = transform(value)
}
