/*
 * Carries no data for the delete-cards component; as a plain class rather than a data class, its
 * instances compare by identity.
 */
package de.obviza.shared.domain.model.library.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class LibraryDeleteCardsComponentDataBundle : DataBundle()
