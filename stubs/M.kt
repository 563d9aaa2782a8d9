// Stand-in for the outside input content info holder (API 25+).
package M

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

class g(contentUri: Uri, description: ClipDescription, linkUri: Uri?) {
    val a = InputContentInfo(contentUri, description, linkUri)
}
