/*
 * Wraps a DataBundle in a no-argument function that yields a LeaderboardSchoolSearchModule typed
 * as a ModuleDefinition for the loader.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.leaderboard.LeaderboardSchoolSearchModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LeaderboardSchoolSearchModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Every call receives the same stored bundle.
     */
    override fun invoke(): ModuleDefinition {
        return LeaderboardSchoolSearchModule(bundle)
    }
}
