/*
 * Contract for turning a thrown error into a failed Result, plus a helper that builds error-type
 * message infos.
 */
package de.obviza.shared.data.exception.mapper

import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

interface ExceptionMapper {

    /**
     * The type is always ERROR; only the texts and the icon vary, and the icon defaults to the
     * alert icon.
     */
    fun makeMessageInfo(
        title: TextRes? = null,
        subtitle: TextRes? = null,
        ico: ImageRes = ImageRes.IcoAlert
    ) = MessageInfo(title, subtitle, type = MessageInfo.Type.ERROR, ico = ico)

    fun <T> mapError(error: Throwable): Result<T>
}
