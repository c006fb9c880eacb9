/*
 * Wraps a DataBundle in a no-argument function that yields a LeaderboardModule typed as a
 * ModuleDefinition.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.leaderboard.LeaderboardModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LeaderboardModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Every call receives the same stored bundle.
     */
    override fun invoke(): ModuleDefinition {
        return LeaderboardModule(bundle)
    }
}
