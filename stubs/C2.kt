// Stand-in for the outside input content info holder (before API 25).
package C2

import android.content.ClipDescription
import android.net.Uri

class a_2(val a: Uri, val b: ClipDescription, val c: Uri?, val d: Int)
