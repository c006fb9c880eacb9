/*
 * Maps a ValidationException with code -5 to a message carrying the annotation-violation title and
 * subtitle. Every other error, including other codes, is returned unchanged inside a failed
 * Result.
 */
package de.obviza.shared.data.exception.mapper.validation

import de.obviza.shared.data.exception.mapper.ExceptionMapper
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.res.TextRes

class InputAnnotationValidationMapper : ExceptionMapper {

    override fun <T> mapError(error: Throwable): Result<T> {
        // error.id is never read here. Only the code decides, so -5 from any field gets the same
        // message.
        return when (error) {
            is ValidationException -> annotationValidation(error.code) ?: error
            else -> error
        }.let {
            Result.failure(it)
        }
    }

    private fun annotationValidation(code: Int): MessageInfoException? {
        return when (code) {
            -5 -> makeMessageInfo(
                title = TextRes.InputCardSummaryAnnotationViolationMsgTitle,
                subtitle = TextRes.InputCardSummaryAnnotationViolationMsgSubtitle
            )
            else -> null
        }?.let {
            MessageInfoException(it)
        }
    }
}
