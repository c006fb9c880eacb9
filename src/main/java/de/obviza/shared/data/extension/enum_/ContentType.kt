/*
 * Finds the ContentType whose contentName equals the given string, or UNKNOWN; the first match in
 * declaration order wins.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.enums.ContentType

fun ContentType.Companion.getByName(contentName: String): ContentType =
    ContentType.entries.find { it.contentName == contentName } ?: ContentType.UNKNOWN
