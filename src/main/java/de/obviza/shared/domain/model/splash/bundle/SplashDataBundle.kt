package de.obviza.shared.domain.model.splash.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

// region [Bundles]
class SplashDataBundle : DataBundle()
// endregion
