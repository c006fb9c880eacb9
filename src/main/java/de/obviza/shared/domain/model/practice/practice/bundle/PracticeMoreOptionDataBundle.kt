/*
 * Declares a DataBundle subtype that adds no fields of its own.
 */
package de.obviza.shared.domain.model.practice.practice.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class PracticeMoreOptionDataBundle : DataBundle()
