// Stand-in for the outside parser class (tika-core's has no such member): feeds a process's stdin.
package org.apache.tika.parser.external

import java.io.InputStream

object ExternalParser {
    /** Writes the stream to the process's stdin, then closes it. */
    @JvmStatic
    fun b(process: Process, input: InputStream) {
        process.outputStream.use { input.copyTo(it) }
    }
}
