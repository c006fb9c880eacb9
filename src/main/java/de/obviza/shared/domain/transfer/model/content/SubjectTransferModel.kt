/*
 * Data class with a subject's id, name, optional language, image and in-app ids, and two Boolean
 * flags.
 */
package de.obviza.shared.domain.transfer.model.content

data class SubjectTransferModel(
    val id: String,
    val name: String,
    val primaryLang: String?,
    val secondaryLang: String?,
    val imageId: String?,
    val inAppId: String?,
    val modifiedOn: Long?,
    val ownerId: String,
    val relentless: Boolean,
    val verbTraining: Boolean
)
