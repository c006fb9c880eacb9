package de.obviza.ui.node.settings.dev

import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate

/** Leaves the dev settings screen. */
internal fun MoreOptionsNavigatorDelegate.navigateBack() = popBackFromDevSettings()
