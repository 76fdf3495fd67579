// Stand-in for SilentUpdate (www.weimu.io.silentupdate, not served): the app's own dialog for the
// download and install tips.
package www.weimu.io.silentupdate.core.dialog

import android.content.Context

interface DialogTipAction {
    fun show(context: Context, updateContent: String, positiveClick: () -> Unit, negativeClick: () -> Unit)
}
