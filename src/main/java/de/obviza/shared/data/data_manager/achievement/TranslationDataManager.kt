/*
 * Builds translation entities for an achievement's name, description and state by delegating to
 * the translation factory. Each method passes the achievement id and translation map, plus its own
 * fixed suffix. The result pair is whatever the factory returns.
 */
package de.obviza.shared.data.data_manager.achievement

import de.obviza.data.TranslationEntity
import de.obviza.shared.data.db.factory.TranslationFactory

class TranslationDataManager(
    private val translationFactory: TranslationFactory,
) {

    fun generateTranslationForAchievementName(
        achievementId: String,
        translations: Map<String, String>
    ): Pair<String, List<TranslationEntity>> {
        // The three methods differ only in the suffix passed here, so the factory receives the
        // same id and map with a different suffix for each text field.
        return translationFactory.generateTranslationForAchievement(
            achievementId,
            translations,
            ACHIEVEMENT_NAME_ID_SUFFIX
        )
    }

    fun generateTranslationForAchievementDescription(
        achievementId: String,
        translations: Map<String, String>
    ): Pair<String, List<TranslationEntity>> {
        return translationFactory.generateTranslationForAchievement(
            achievementId,
            translations,
            ACHIEVEMENT_DESCRIPTION_ID_SUFFIX
        )
    }

    fun generateTranslationForAchievementState(
        achievementId: String,
        translations: Map<String, String>
    ): Pair<String, List<TranslationEntity>> {
        return translationFactory.generateTranslationForAchievement(
            achievementId,
            translations,
            ACHIEVEMENT_STATE_ID_SUFFIX
        )
    }

    /**
     * The suffixes are distinct, so the three fields of one achievement are passed to the factory
     * with different values.
     */
    companion object {
        private const val ACHIEVEMENT_NAME_ID_SUFFIX = "name"
        private const val ACHIEVEMENT_DESCRIPTION_ID_SUFFIX = "description"
        private const val ACHIEVEMENT_STATE_ID_SUFFIX = "state"
    }
}
