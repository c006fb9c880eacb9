/*
 * Single-field wrapper whose inAppId may be null, so callers must handle absence.
 */
package de.obviza.data

data class GetInAppIdBySubjectId(
    val inAppId: String?
)
