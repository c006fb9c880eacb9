package de.obviza.shared.data.util.deeplink.extension

import de.obviza.shared.domain.exception.DeeplinkParameterMissedException
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler

/**
 * Returns parameter [value] if it is not null, otherwise [defValue]; if both are null the deeplinkHandler
 * must crash with an [DeeplinkParameterMissedException]
 */
internal fun <T : Any> DeeplinkHandler.safeParamValue(
    name: String,
    value: T?,
    defValue: T? = null,
): T {
    return value ?: defValue ?: throw DeeplinkParameterMissedException(
        this::class.simpleName ?: "[DeeplinkHandler]",
        missedParam = name,
    )
}
