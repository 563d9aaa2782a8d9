// Stand-in for the outside precondition helper.
package android.support.v4.media.session

object b_2 {
    @JvmStatic
    fun p(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }
}
