// Stand-in for the outside manifest parser interface.
package H1

import android.net.Uri
import java.io.IOException

interface n {
    @Throws(IOException::class)
    fun v(uri: Uri, input: l0.j_2): Any?
}
