// Stand-in for the outside boundary helper; hands on to androidx.webkit's.
package p4

import java.lang.reflect.InvocationHandler
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

object a_2 {
    fun c(type: Class<*>, handler: InvocationHandler?): Any? = BoundaryInterfaceReflectionUtil.castToSuppLibClass(type, handler)
}
