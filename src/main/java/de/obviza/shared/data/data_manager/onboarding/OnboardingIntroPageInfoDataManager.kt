package de.obviza.shared.data.data_manager.onboarding

import de.obviza.shared.domain.model.onboarding.OnboardingIntroPageInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class OnboardingIntroPageInfoDataManager() {

    /**
     * Builds a new list on every call: three intro pages, each pairing a Rive animation with a
     * title and subtitle text resource, in this fixed order.
     */
    fun getData(): List<OnboardingIntroPageInfoModel> {
        return listOf(
            OnboardingIntroPageInfoModel(
                riveAnimation = ImageRes.RiveOnboardingMonsterHands,
                title = TextRes.OnboardingIntroPage1Title,
                subtitle = TextRes.OnboardingIntroPage1Subtitle
            ),
            OnboardingIntroPageInfoModel(
                riveAnimation = ImageRes.RiveOnboardingMonsterRead,
                title = TextRes.OnboardingIntroPage2Title,
                subtitle = TextRes.OnboardingIntroPage2Subtitle
            ),
            OnboardingIntroPageInfoModel(
                riveAnimation = ImageRes.RiveOnboardingMonsterWrite,
                title = TextRes.OnboardingIntroPage3Title,
                subtitle = TextRes.OnboardingIntroPage3Subtitle
            )
        )
    }
}
