/*
 * Carries one subject record as immutable values; the languages, image id and in-app id may be
 * null.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter

public data class SubjectEntity(
    public val id: String,
    public val name: String,
    public val primaryLang: String?,
    public val secondaryLang: String?,
    public val imageId: String?,
    public val inAppId: String?,
    public val modifiedOn: Long,
    public val ownerId: String,
    public val relentless: Boolean,
    public val verbTraining: Boolean,
    public val classes: List<String>,
) {
    /**
     * Holds the SQLDelight column adapter that stores the classes list as one String database
     * column and reads it back.
     */
    public class Adapter(
        public val classesAdapter: ColumnAdapter<List<String>, String>,
    )
}
