/*
 * Empty DataBundle subclass; it holds no state and takes no constructor arguments.
 */
package de.obviza.shared.domain.model.settings.general.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class GeneralSettingsRedownloadPurchasesComponentDataBundle : DataBundle()
