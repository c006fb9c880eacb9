/*
 * Maps a numeric code to its ErrorCode entry, falling back to UNKNOWN for codes that are not
 * listed.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.enums.ErrorCode

fun ErrorCode.Companion.fromCode(code: Int): ErrorCode =
    ErrorCode.entries.firstOrNull { it.code == code } ?: ErrorCode.UNKNOWN
