// Stand-in for the outside text change flow.
package B2

import android.widget.EditText

/** Emits the edit text's text. */
class n(private val input: EditText, val capacity: Int) : X3.d_2 {
    override suspend fun g(collector: X3.e_2) = collector.emit(input.text.toString())
}
