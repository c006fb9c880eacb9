/*
 * Copies subject fields one-to-one into a SubjectEntity. subjectName becomes name, and the two
 * language ISO codes become primaryLang and secondaryLang. Nothing is derived or defaulted, and
 * nullable values pass through unchanged.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.SubjectEntity

/**
 * Holds no state, so one instance can serve any number of calls.
 */
class SubjectFactory {

    /**
     * Generates an entity with provided data
     */
    fun generateSubject(
        id: String,
        subjectName: String,
        primaryLanguageIso: String?,
        secondaryLanguageIso: String?,
        ownerId: String,
        modifiedOn: Long,
        relentless: Boolean,
        verbTraining: Boolean,
        imageId: String?,
        inAppId: String?,
        classes: List<String>
    ) =
        SubjectEntity(
            id = id,
            name = subjectName,
            primaryLang = primaryLanguageIso,
            secondaryLang = secondaryLanguageIso,
            imageId = imageId,
            inAppId = inAppId,
            ownerId = ownerId,
            modifiedOn = modifiedOn,
            relentless = relentless,
            verbTraining = verbTraining,
            classes = classes,
        )
}
