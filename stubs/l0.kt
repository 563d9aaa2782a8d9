// Stand-in for the outside input stream wrapper.
package l0

import java.io.FilterInputStream
import java.io.InputStream

class j_2(input: InputStream) : FilterInputStream(input)
