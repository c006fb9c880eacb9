/*
 * Stores a string list as one comma-joined value and splits it on commas when read. An empty
 * column value decodes to an empty list.
 */
package de.obviza.shared.data.db.adapters

import app.cash.sqldelight.ColumnAdapter

internal class StringListToStringColumnAdapter : ColumnAdapter<List<String>, String> {

    override fun decode(databaseValue: String): List<String> {
        return databaseValue.takeIf { it.isNotEmpty() }?.split(",") ?: emptyList()
    }

    override fun encode(value: List<String>): String {
        return value.joinToString(",")
    }
}
