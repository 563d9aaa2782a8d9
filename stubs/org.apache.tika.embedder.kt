// Stand-in for the outside embedder class (tika-core's has no such member): copies a stream.
package org.apache.tika.embedder

import java.io.InputStream
import java.io.OutputStream

object ExternalEmbedder {
    @JvmStatic
    fun a(input: InputStream, output: OutputStream) {
        input.copyTo(output)
    }
}
