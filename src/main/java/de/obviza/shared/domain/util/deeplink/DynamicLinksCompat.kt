/*
 * Suspending contract that resolves a given URL, or a fingerprint-based lookup, into a
 * DynamicLinkCompat.
 */
package de.obviza.shared.domain.util.deeplink

interface DynamicLinksCompat {
    suspend fun handleUniversalLink(url: String): DynamicLinkCompat
    suspend fun retrieveLongLinkByFingerprintIfExists(): DynamicLinkCompat
}
