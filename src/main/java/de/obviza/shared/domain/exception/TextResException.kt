/*
 * Deprecated RuntimeException pairing a TextRes with an id that defaults to -1.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.res.TextRes

@Deprecated("Deprecated since the BDSM arch")
class TextResException(
    val id: Int = -1,
    val text: TextRes,
) : RuntimeException()
