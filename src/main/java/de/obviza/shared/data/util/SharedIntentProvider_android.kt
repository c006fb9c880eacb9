package de.obviza.shared.data.util

/**
 * The shared constructor takes both platform holders, so Android also receives the iOS one.
 */
actual class SharedIntentProvider actual constructor(
    actual val sharedIntentProviderDataIOS: ShareIntentProviderDataIOS,
    actual val sharedIntentProviderDataAndroid: SharedIntentProviderDataAndroid,
) : BaseSharedIntentProvider()
