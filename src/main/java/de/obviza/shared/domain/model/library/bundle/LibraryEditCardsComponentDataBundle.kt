/*
 * Tells the edit-cards component what the current selection holds (publisher content, active
 * cards, paused cards) and whether learned/relearned access is enabled.
 */
package de.obviza.shared.domain.model.library.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class LibraryEditCardsComponentDataBundle(
  val isPublisherContentSelected: Boolean,
  val areActiveCardsSelected: Boolean,
  val arePausedCardsSelected: Boolean,
  val enabledLearnedRelearnedAccess: Boolean
) : DataBundle()
