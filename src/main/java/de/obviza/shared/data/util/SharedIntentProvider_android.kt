/*
 * Holds separate iOS and Android dependency bundles and inherits its behaviour from
 * BaseSharedIntentProvider.
 */
package de.obviza.shared.data.util

class SharedIntentProvider constructor(
    val sharedIntentProviderDataIOS: ShareIntentProviderDataIOS,
    val sharedIntentProviderDataAndroid: SharedIntentProviderDataAndroid,
) : BaseSharedIntentProvider()
