package com.teltetec.digipenlibrary.core

import kotlin.comparisons.compareValuesBy

/**
 * Represents a Semantic Version (SemVer) of the form: major.minor.patch.
 *
 * This data class supports parsing version numbers from arbitrary firmware version strings
 * such as: `2.8.4.DP-bluecore-0-ge539c51`, extracting only the numeric SemVer part (`2.8.4`),
 * and ignoring any trailing build metadata or commit hashes (`.DP-bluecore-0-ge539c51`).
 *
 * Comparisons between [SemVer] instances follow standard numeric precedence:
 * [major] > [minor] > [patch].
 *
 * Typical usage:
 * ```kotlin
 * val v1 = SemVer.fromString("2.8.4.DP-bluecore-0-ge539c51")
 * val v2 = SemVer.fromString("3.0.0")
 * val isOlder = v1 < v2 // true
 * ```
 *
 * @property major The major version component (breaking changes).
 * @property minor The minor version component (backward-compatible features).
 * @property patch The patch version component (backward-compatible fixes).
 */
data class SemVer(
    val major: Int,
    val minor: Int,
    val patch: Int
) : Comparable<SemVer> {

    /**
     * Fields are compared numerically in order major, minor, patch, so 2.10.0 is greater than
     * 2.9.9, unlike a string comparison.
     */
    override fun compareTo(other: SemVer): Int =
        compareValuesBy(this, other, SemVer::major, SemVer::minor, SemVer::patch)

    companion object {
        /**
         * Regular expression for extracting a numeric SemVer pattern.
         * Matches the first occurrence of `X.Y.Z` bounded by word boundaries.
         */
        private val versionRegex = Regex("""\b(\d+)\.(\d+)\.(\d+)\b""")

        /**
         * Parses a [SemVer] from a raw string.
         *
         * The input may contain additional text or commit metadata.
         * Only the first valid `major.minor.patch` pattern is extracted.
         *
         * @param input The full version string, e.g. `"2.8.4.DP-bluecore-0-ge539c51"`.
         * @return A [SemVer] object representing the parsed version.
         * @throws IllegalStateException if no valid SemVer pattern can be found in the string.
         */
        fun fromString(input: String): SemVer {
            val (major, minor, patch) = versionRegex.find(input)
                ?.destructured
                ?: error("No SemVer found in: $input")

            // The groups hold only digits, but a component beyond Int range makes toInt throw
            // NumberFormatException.
            return SemVer(major.toInt(), minor.toInt(), patch.toInt())
        }
    }
}
