// Stand-in for the outside parser exception.
package g0

import java.io.IOException

class F(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        fun b(message: String?, cause: Throwable): F = F(message, cause)
    }
}
