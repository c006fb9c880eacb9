/*
 * Holds a notification panel's title and subtitle text, icon resource and Type category, with
 * value equality and copy from data class.
 */
package de.obviza.shared.domain.model.notification

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class NotificationPanelInfoModel(
    val title: TextRes,
    val subtitle: TextRes,
    val ico: ImageRes,
    val type: Type
) {

    enum class Type {
        DEFAULT,
        ERROR,
        ERROR_2,
        NEED_PLUS,
        SUCCESS
    }
}
