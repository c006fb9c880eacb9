/*
 * Persists card metadata as a JSON string using the default Json instance. Reading text that is
 * not valid JSON for CardMetadataDto throws a serialization exception.
 */
package de.obviza.shared.data.db.adapters

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class CardMetadataToStringColumnAdapter : ColumnAdapter<CardMetadataDto, String> {

    override fun decode(databaseValue: String): CardMetadataDto {
        return Json.decodeFromString<CardMetadataDto>(string = databaseValue)
    }

    override fun encode(value: CardMetadataDto): String {
        return Json.encodeToString<CardMetadataDto>(value = value)
    }
}
