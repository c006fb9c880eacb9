package de.obviza.ui.node.settings.app

import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.settings.app.AppSettingsViewContract.Action

/**
 * Maps each App Settings action to its navigator call.
 */
internal fun MoreOptionsNavigatorDelegate.handle(action: Action) = when (action) {
    is Action.NavigateBack -> popBackFromAppSettings()
    is Action.NavigateToGeneralSettings -> navigateToGeneralSettingsFromAppSettings(action.bundle)
    is Action.NavigateToPracticeSettings -> navigateToPracticeSettingsFromAppSettings(action.bundle)
    is Action.NavigateToLanguageSettings -> navigateToLanguageSettingsFromAppSettings(action.bundle)
    is Action.NavigateToTeltetecSettings -> navigateToTeltetecSettingsFromAppSettings(action.bundle)
    is Action.NavigateToDesignSettings -> navigateToDesignSettingsFromAppSettings(action.bundle)
}
