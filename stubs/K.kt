// Stand-ins for the outside content info compat types.
package K

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

/** Builder. */
interface c_2 {
    fun j(flags: Int)

    fun setExtras(bundle: Bundle?)

    fun f(uri: Uri)

    fun build(): f_2
}

/** Content info: flags, source, clip, platform value. */
interface e_2 {
    fun d(): Int

    fun h(): Int

    fun a(): ClipData

    fun e(): ContentInfo
}

class f_2(@JvmField val a: e_2)
