package de.obviza.shared.data.extension

import org.koin.core.Koin

/**
 * Resolves T from this container on first access.
 */
inline fun <reified T : Any> Koin.lazyRetrieve(): Lazy<T> = inject<T>()
