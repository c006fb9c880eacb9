/*
 * A fixed, closed set of survey answer options, each a singleton that pairs a
 * UserSourceSurveyOptionId with the TextRes used as its title. Because the class is sealed, a when
 * over it can be exhaustive without an else branch, and each data object gets a readable toString
 * and singleton equality.
 */
package de.obviza.shared.domain.model.user_source_survey

import de.obviza.shared.domain.model.enums.UserSourceSurveyOptionId
import de.obviza.shared.domain.res.TextRes

/**
 * A sealed class's constructor is protected, so only the declared subclasses supply these two
 * values, and each sets them once.
 */
sealed class UserSourceSurveyOptionModel(
    val optionId: UserSourceSurveyOptionId,
    val optionTitle: TextRes
) {
    data object AppStores : UserSourceSurveyOptionModel(
        UserSourceSurveyOptionId.APP_STORES,
        TextRes.UserSourceSurveyOptionAppStores
    )

    data object TVAndRadio : UserSourceSurveyOptionModel(
        UserSourceSurveyOptionId.TV_N_RADIO,
        TextRes.UserSourceSurveyOptionTvNRadio
    )

    data object FriendsAndFamily : UserSourceSurveyOptionModel(
        UserSourceSurveyOptionId.FRIENDS_N_FAMILY,
        TextRes.UserSourceSurveyOptionFamilyNFriends
    )

    data object SearchEngine : UserSourceSurveyOptionModel(
        UserSourceSurveyOptionId.SEARCH_ENGINE,
        TextRes.UserSourceSurveyOptionSearchEngine
    )

    data object School : UserSourceSurveyOptionModel(
        UserSourceSurveyOptionId.SCHOOL,
        TextRes.UserSourceSurveyOptionSchool
    )

    data object SocialMedia : UserSourceSurveyOptionModel(
        UserSourceSurveyOptionId.SOCIAL_MEDIA,
        TextRes.UserSourceSurveyOptionSocialMedia
    )

    data object PrintMedia : UserSourceSurveyOptionModel(
        UserSourceSurveyOptionId.PRINT_MEDIA,
        TextRes.UserSourceSurveyOptionPrintMedia
    )

    data object Other : UserSourceSurveyOptionModel(
        UserSourceSurveyOptionId.OTHER,
        TextRes.UserSourceSurveyOptionOther
    )

    /**
     * Declining to answer is modelled as one more option, not as a null or absent choice.
     */
    data object DoNotParticipate : UserSourceSurveyOptionModel(
        UserSourceSurveyOptionId.DO_NOT_PARTICIPATE,
        TextRes.UserSourceSurveyOptionDoNotParticipate
    )
}
