/*
 * Display state wrapping the list of onboarding slider items.
 */
package de.obviza.shared.presentation.model.onboarding

data class OnboardingUi(
    val items: List<OnboardingSliderItemUi>
)
