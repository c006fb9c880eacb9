// Stand-in for com.radusalagean.infobarcompose.InfoBarSlideEffect (InfoBar Compose, not served).
package com.radusalagean.infobarcompose

enum class InfoBarSlideEffect {
    NONE, FROM_TOP, FROM_BOTTOM
}
