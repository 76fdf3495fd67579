// Stand-in for SilentUpdate (www.weimu.io.silentupdate, not served): its own FileProvider, so the
// manifest can declare it beside another FileProvider (one class can be declared once).
package www.weimu.io.silentupdate

import android.support.v4.content.FileProvider

class UpdateFileProvider : FileProvider()
