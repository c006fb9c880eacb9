/*
 * Passes the identifier of the subject whose library is to be shown, as a DataBundle.
 */
package de.obviza.shared.domain.model.library.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class LibraryDataBundle(
    val subjectId: String
) : DataBundle()
