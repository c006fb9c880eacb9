package de.obviza.shared.domain.model.practice.practice

import de.obviza.shared.domain.extension.emptyString

/**
 * Every field has a default, so PracticeTeltetecMetadata() has HIDDEN status and zero battery.
 */
data class PracticeTeltetecMetadata(
    internal val id : String = emptyString(),
    internal val battery: Int = 0,
    val teltetecPenStatus: TeltetecPenStatus = TeltetecPenStatus.HIDDEN
)
