/*
 * Pairs a position label with its record, both as text resources.
 */
package de.obviza.shared.domain.model.games

import de.obviza.shared.domain.res.TextRes

data class GameScoreRecordModel(
    val position: TextRes,
    val record: TextRes
)
