/*
 * Maps Int values to a Long column. Decoding uses toInt, which keeps only the low 32 bits of
 * values outside Int range.
 */
package de.obviza.shared.data.db.adapters

import app.cash.sqldelight.ColumnAdapter

internal class IntToLongColumnAdapter : ColumnAdapter<Int, Long> {

    override fun decode(databaseValue: Long): Int {
        return databaseValue.toInt()
    }

    override fun encode(value: Int): Long {
        return value.toLong()
    }
}
