/*
 * Declares an achievements bundle type that carries no data beyond DataBundle's own.
 */
package de.obviza.shared.domain.model.achievements.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class AchievementsDataBundle : DataBundle()
