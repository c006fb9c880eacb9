/*
 * Supplies a fixed list of three onboarding intro pages. Each page pairs a Rive image resource
 * with title and subtitle text resources, and a new list is built on every call.
 */
package de.obviza.shared.data.data_manager.onboarding

import de.obviza.shared.domain.model.onboarding.OnboardingIntroPageInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class OnboardingIntroPageInfoDataManager() {

    /**
     * The list order is the page order, matching the page 1, 2 and 3 numbering of the text
     * resources, so moving an entry changes the order callers receive.
     */
    fun getData(): List<OnboardingIntroPageInfoModel> {
        return listOf(
            OnboardingIntroPageInfoModel(
                image = ImageRes.RiveOnboardingMonsterHands,
                title = TextRes.OnboardingIntroPage1Title,
                subTile = TextRes.OnboardingIntroPage1Subtitle
            ),
            OnboardingIntroPageInfoModel(
                image = ImageRes.RiveOnboardingMonsterRead,
                title = TextRes.OnboardingIntroPage2Title,
                subTile = TextRes.OnboardingIntroPage2Subtitle
            ),
            OnboardingIntroPageInfoModel(
                image = ImageRes.RiveOnboardingMonsterWrite,
                title = TextRes.OnboardingIntroPage3Title,
                subTile = TextRes.OnboardingIntroPage3Subtitle
            )
        )
    }
}
