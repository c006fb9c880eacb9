/*
 * Carries no data for the move-to-phase-zero component; as a plain class, its instances compare by
 * identity.
 */
package de.obviza.shared.domain.model.library.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class LibraryMoveToPhaseZeroComponentDataBundle : DataBundle()
