/*
 * Declares a DataBundle subtype with no fields, carrying no data of its own.
 */
package de.obviza.shared.domain.model.options.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class MoreOptionsClientFeedbackComponentDataBundle : DataBundle()
