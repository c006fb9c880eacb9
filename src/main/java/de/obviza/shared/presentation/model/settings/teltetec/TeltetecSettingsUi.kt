package de.obviza.shared.presentation.model.settings.teltetec

import de.obviza.shared.presentation.model.teltetec.TeltetecUi

/**
 * teltetecUi is required even when isTeltetecActive is false; only teltetecInfoUi may be null.
 */
data class TeltetecSettingsUi(
    val isTeltetecActive: Boolean,
    val teltetecUi: TeltetecUi,
    val teltetecInfoUi: TeltetecInfoUi?
)
