/*
 * Persists a card's learning progress as JSON text in a string column using the default Json
 * instance, so the stored text follows CardLearningProgressDto's serialized form. Malformed text
 * throws when it is read.
 */
package de.obviza.shared.data.db.adapters

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.data.net.user.dto.common.CardLearningProgressDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class LearningProgressToStringColumnAdapter : ColumnAdapter<CardLearningProgressDto, String> {

    override fun decode(databaseValue: String): CardLearningProgressDto {
        return Json.decodeFromString<CardLearningProgressDto>(string = databaseValue)
    }

    override fun encode(value: CardLearningProgressDto): String {
        return Json.encodeToString<CardLearningProgressDto>(value = value)
    }
}
