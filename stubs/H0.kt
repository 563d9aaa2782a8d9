// Stand-in for an outside accessibility action interface.
package H0

import android.view.View

interface t_2 {
    fun b(view: View): Boolean
}
