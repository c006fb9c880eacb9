/*
 * Open payload wrapping a throwable; subclasses inherit it and the imprint.
 */
package de.obviza.shared.domain.model.common.bundle

open class ErrorDataBundle(val throwable: Throwable) : DataBundle()
