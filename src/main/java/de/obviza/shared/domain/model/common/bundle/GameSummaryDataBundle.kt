/*
 * Payload carrying a game type, an optional subject id and a mode flag.
 */
package de.obviza.shared.domain.model.common.bundle

import de.obviza.shared.domain.model.enums.GameType

class GameSummaryDataBundle(
    val gameType: GameType,
    val subjectId: String?,
    val isWordMatchNormalMode: Boolean
) : DataBundle()
