/*
 * Wraps one read-only value of any type T, nullable types included.
 */
package de.obviza.shared.domain.model.common

class FlowDataHolder<T>(
    val value: T
)
