package de.obviza.shared.domain.model.message

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Display time defaults to DISPLAY_TIME_LONG (3 seconds). Title and subtitle may be null but have
 * no default, so callers must always pass them.
 */
open class MessageInfo(
    val title: TextRes?,
    val subtitle: TextRes?,
    val text: TextRes? = null,
    val ico: ImageResType,
    val type: Type,
    val displayTimeSeconds: Int = DISPLAY_TIME_LONG
) {

    enum class Type {
        DEFAULT,
        ACHIEVEMENT_AVATAR,
        ERROR,
        AUDIO_INPUT_ERROR,
        NEED_PLUS,
        SUCCESS
    }

    companion object {
        /**
         * Used when we need longer display time for [MessageInfo]
         */
        const val DISPLAY_TIME_LONG = 3

        /**
         * Used when we need shorter display time for [MessageInfo]
         */
        const val DISPLAY_TIME_SHORT = 1
    }
}
