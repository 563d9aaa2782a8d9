// Stand-in for the outside web view provider adapter interface.
package F0

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

interface e_2 {
    fun c(): Array<String>

    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface

    fun getStatics(): StaticsBoundaryInterface
}
