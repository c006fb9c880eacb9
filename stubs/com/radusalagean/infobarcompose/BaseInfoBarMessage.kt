// Stand-in for com.radusalagean.infobarcompose.BaseInfoBarMessage (InfoBar Compose, not served).
package com.radusalagean.infobarcompose

abstract class BaseInfoBarMessage {
    /** Seconds the message stays on screen; null keeps it until another message replaces it. */
    open val displayTimeSeconds: Int? = 4
    open val containsControls: Boolean = false
}
