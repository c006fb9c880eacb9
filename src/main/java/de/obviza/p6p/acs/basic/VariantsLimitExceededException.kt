/*
 * Signals that a VariantsList is full and carries that list, so callers keep its partial results.
 */
package de.obviza.p6p.acs.basic

class VariantsLimitExceededException(
    message: String, val variants: VariantsList
) : RuntimeException(message)
