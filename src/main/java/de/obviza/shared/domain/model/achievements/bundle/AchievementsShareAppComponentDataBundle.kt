/*
 * Pairs a share short-link bundle with a description text for an achievements share-app component.
 */
package de.obviza.shared.domain.model.achievements.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.res.TextRes

/**
 * As a data class, its equality compares both fields.
 */
data class AchievementsShareAppComponentDataBundle(
  val shareAppDataBundle: DeeplinkShareShortLinkDataBundle,
  val description: TextRes
) : DataBundle()
