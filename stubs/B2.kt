// Stand-in for the outside text change flow.
package B2

import android.widget.EditText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the edit text's text. */
class n(private val input: EditText, val capacity: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) = collector.emit(input.text.toString())
}
