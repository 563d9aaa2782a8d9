// Stand-in for the Material swipe-dismiss behaviour, which no registry here serves.
package com.google.android.material.behavior

import android.view.View

open class SwipeDismissBehavior<V : View> {
    /** The swipe direction: 0 start to end, 1 end to start. */
    @JvmField
    var c: Int = 0

    /** Told when the view is dismissed. */
    @JvmField
    var b: OnDismissListener? = null

    /** Whether the view may be dismissed. */
    open fun r(view: View): Boolean = true

    fun interface OnDismissListener {
        fun onDismiss(view: View)
    }
}
