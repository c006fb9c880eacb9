/*
 * Wraps one nullable clientFeedbackLink string in a DataBundle, so null is a permitted value.
 */
package de.obviza.shared.domain.model.settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class OldAppDataBundle(
    val clientFeedbackLink: String?
) : DataBundle()
