/*
 * Queries and builds sets of GDPR consent types, serialises a set to a dash-joined string, and
 * counts an optional category as active only when REQUIRED is also present.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.enums.GdprStatusType

fun Set<GdprStatusType>.isAllAnalyticsActive(): Boolean = containsAll(GdprStatusType.entries)

// Only the required consent is left
fun Set<GdprStatusType>.isAllAnalyticsDenied(): Boolean =
    contains(GdprStatusType.REQUIRED) && (size == 1)

fun Set<GdprStatusType>.isAnalyticsActive(): Boolean =
    containsAll(setOf(GdprStatusType.REQUIRED, GdprStatusType.ANALYTICS))

fun Set<GdprStatusType>.isMarketingAnalyticsActive(): Boolean =
    containsAll(setOf(GdprStatusType.REQUIRED, GdprStatusType.MARKETING))

fun Set<GdprStatusType>.isSocialAnalyticsActive(): Boolean =
    containsAll(setOf(GdprStatusType.REQUIRED, GdprStatusType.SOCIAL))

/**
 * Copies the receiver into a fresh set before applying op, so the original set is never changed.
 */
fun Set<GdprStatusType>.edit(op: MutableSet<GdprStatusType>.() -> Unit): Set<GdprStatusType> =
    buildSet {
        addAll(this@edit)
        op()
    }

/**
 * The receiver is ignored, and the result is always the full set of entries.
 */
fun Set<GdprStatusType>.doAllAllowed() = GdprStatusType.entries.toSet()

/**
 * The receiver is ignored, and the result holds REQUIRED alone.
 */
fun Set<GdprStatusType>.doAllDenied() = setOf(GdprStatusType.REQUIRED)

/**
 * Iterates the enum entries rather than the set, so the output follows declaration order no matter
 * how the set was filled.
 */
fun Set<GdprStatusType>.toRawGDPR(): String = GdprStatusType
    .entries
    .filter { this@toRawGDPR.contains(it) }
    .map(GdprStatusType::status)
    .joinToString(separator = "-")
