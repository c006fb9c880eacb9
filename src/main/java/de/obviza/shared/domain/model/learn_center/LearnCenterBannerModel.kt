/*
 * Describes the banners the learn center can show, each tying a LearnCenterBannerId to an optional
 * image, a title, optional text and a closable flag. Fixed banners are data objects, while banners
 * whose title depends on runtime data are data classes that pass that data into a parametrised
 * TextRes title.
 */
package de.obviza.shared.domain.model.learn_center

import de.obviza.shared.domain.model.enums.LearnCenterBannerId
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * text is null for every banner declared here, and image is null only for Welcome; closable is
 * open so a subclass can override it from its own constructor.
 */
sealed class LearnCenterBannerModel(
    val id: LearnCenterBannerId,
    val image: ImageRes?,
    val title: TextRes,
    val text: TextRes?,
    open val closable: Boolean,
) {
    data object Default: LearnCenterBannerModel(
        id = LearnCenterBannerId.DEFAULT,
        image = ImageRes.IcoP6,
        title = TextRes.LearnCenterBannerDefaultTitle,
        text = null,
        closable = false,
    )

    data object ClientFeedback: LearnCenterBannerModel(
        id = LearnCenterBannerId.CLIENT_FEEDBACK,
        image = ImageRes.IcoP6,
        title = TextRes.LearnCenterBannerClientFeedbackTitle,
        text = null,
        closable = true,
    )

    data object AddMail: LearnCenterBannerModel(
        id = LearnCenterBannerId.ADD_MAIL,
        image = ImageRes.IcoMail,
        title = TextRes.LearnCenterBannerAddMailTitle,
        text = null,
        closable = true,
    )

    /**
     * Being a data class, two Welcome banners are equal only when their userName matches.
     */
    data class Welcome(
        val userName: String,
    ): LearnCenterBannerModel(
        id = LearnCenterBannerId.WELCOME,
        image = null,
        title = TextRes.LearnCenterBannerWelcomeTitle(
            userName = userName
        ),
        text = null,
        closable = false,
    )

    data object LearnToday: LearnCenterBannerModel(
        id = LearnCenterBannerId.LEARN_TODAY,
        image = ImageRes.IcoP6,
        title = TextRes.LearnCenterBannerLearnTodayTitle,
        text = null,
        closable = true,
    )

    /**
     * The count only reaches the title, so FreeContent(3) carries a
     * LearnCenterBannerFreeContentTitle built with count 3.
     */
    data class FreeContent(
        val freeContentCount: Int,
    ): LearnCenterBannerModel(
        id = LearnCenterBannerId.FREE_CONTENT,
        image = ImageRes.IcoLibrary,
        title = TextRes.LearnCenterBannerFreeContentTitle(
            count = freeContentCount,
        ),
        text = null,
        closable = true,
    )

    data object FinishFirstPractice: LearnCenterBannerModel(
        id = LearnCenterBannerId.FINISH_FIRST_PRACTICE,
        image = ImageRes.IcoFinish,
        title = TextRes.LearnCenterBannerFinishFirstPracticeTitle,
        text = null,
        closable = false,
    )

    /**
     * daysLeft only feeds the title text; like Default, Welcome and FinishFirstPractice, this
     * banner cannot be closed.
     */
    data class PremiumTrial(
        val daysLeft: Int,
    ): LearnCenterBannerModel(
        id = LearnCenterBannerId.PREMIUM_TRIAL,
        image = ImageRes.IcoPlus,
        title = TextRes.LearnCenterBannerPremiumTrialTitle(
            daysLeft = daysLeft,
        ),
        text = null,
        closable = false,
    )

    data object PremiumExpired: LearnCenterBannerModel(
        id = LearnCenterBannerId.PREMIUM_EXPIRED,
        image = ImageRes.IcoCart,
        title = TextRes.LearnCenterBannerPremiumExpiredTitle,
        text = null,
        closable = true,
    )

    /**
     * Here the caller chooses closability: the constructor's closable overrides the open property
     * and is also forwarded to the superclass.
     */
    data class TeacherReprofile(
        override val closable: Boolean,
    ): LearnCenterBannerModel(
        id = LearnCenterBannerId.TEACHER_REPROFILE,
        image = ImageRes.IcoUser,
        title = TextRes.LearnCenterBannerTeacherReprofileTitle,
        text = null,
        closable = closable,
    )
}
