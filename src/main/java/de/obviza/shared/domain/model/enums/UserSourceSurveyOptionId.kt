/*
 * Maps each survey answer to its optionId string, which can differ from the entry name; for
 * example, APP_STORES maps to "app_store".
 */
package de.obviza.shared.domain.model.enums

/**
 * Option IDs of the user source survey
 */
enum class UserSourceSurveyOptionId(val optionId: String) {
    APP_STORES("app_store"),
    FRIENDS_N_FAMILY("friends_family"),
    SOCIAL_MEDIA("social_media"),
    TV_N_RADIO("tv_radio"),
    SEARCH_ENGINE("search_engine"),
    PRINT_MEDIA("print_media"),
    SCHOOL("school"),
    OTHER("other"),
    DO_NOT_PARTICIPATE("dont_participate")
}
