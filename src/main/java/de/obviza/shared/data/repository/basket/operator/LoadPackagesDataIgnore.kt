/*
 * A two-argument callback that ignores its inputs and always returns null.
 */
package de.obviza.shared.data.repository.basket.operator

internal val LoadPackagesDataIgnore: (String, Boolean) -> Nothing? = { _, _ -> null }
