// Stand-in for the outside content info builder calls.
package D

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

object e_2 {
    fun j(clip: ClipData, source: Int) = ContentInfo.Builder(clip, source)

    fun t(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }

    fun u(builder: ContentInfo.Builder, uri: Uri) {
        builder.setLinkUri(uri)
    }

    fun v(builder: ContentInfo.Builder, bundle: Bundle?) {
        builder.setExtras(bundle)
    }
}
