// Stand-in for the Rive animation view (app.rive:rive-android). The real one renders through a native
// library that no host machine here can load; this view keeps the settings it is given and draws nothing.
package app.rive.runtime.kotlin

import android.content.Context
import android.view.View
import app.rive.runtime.kotlin.core.Alignment
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.Loop

class RiveAnimationView(context: Context) : View(context) {
    var resourceId: Int = 0
        private set

    fun setRiveResource(
        resId: Int,
        stateMachineName: String? = null,
        autoplay: Boolean = true,
        fit: Fit = Fit.CONTAIN,
        alignment: Alignment = Alignment.CENTER,
        loop: Loop = Loop.AUTO,
    ) {
        resourceId = resId
    }
}
