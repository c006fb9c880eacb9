package de.obviza.shared.data.db.factory

import de.obviza.data.TranslationEntity

/**
 * Expands a language-to-text map into one row per language, all under a single group id.
 */
class TranslationFactory {

    /**
     * Generates an entity with provided data
     * @param achievementId - ID of the achievement
     * @param translations - Translation data
     * @param type - Type appended to the achievement ID to form the translation group ID
     */
    fun generateTranslationForAchievement(
        achievementId: String,
        translations: Map<String, String>,
        type: String
    ): Pair<String, List<TranslationEntity>> {
        // For example, achievementId "a1" and type "title" give "a1_title".
        val translationGroupId = "${achievementId}_$type"

        // Every row shares translationGroupId as its id and differs only by language. Map keys are
        // unique, so each language appears once.
        val entities = translations.map {
            TranslationEntity(
                id = translationGroupId,
                languageIsoCode = it.key,
                translation = it.value
            )
        }.toList()

        // An empty map still returns the group id, paired with an empty list.
        return Pair(translationGroupId, entities)
    }
}
