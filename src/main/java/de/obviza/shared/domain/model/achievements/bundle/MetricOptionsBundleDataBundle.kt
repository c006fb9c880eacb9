/*
 * Wraps a list of achievements user metrics with an integer order, as a DataBundle.
 */
package de.obviza.shared.domain.model.achievements.bundle

import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.shared.domain.model.common.bundle.DataBundle

data class MetricOptionsBundleDataBundle(
  val metrics: List<AchievementsUserMetricModel>,
  val order: Int
) : DataBundle()
