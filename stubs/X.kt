// Stand-in for an outside text view holder.
package X

import android.widget.TextView

class g(val a: TextView)
