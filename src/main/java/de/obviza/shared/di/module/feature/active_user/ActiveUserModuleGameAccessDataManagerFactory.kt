/*
 * Assembles a GameAccessDataManager from four dependencies taken out of the Koin scope: two DAOs,
 * the user settings manager and the date-time manager. All four lookups run on every invoke before
 * construction, and the caller's parameters are ignored.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.game.GameAccessDataManager
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.PracticeStarRewardDao
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleGameAccessDataManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The declared types select what scope.get resolves, and a lookup with no definition fails
        // before anything is built.
        val cardDao: CardDao = scope.get()
        val starRewardDao: PracticeStarRewardDao = scope.get()
        val userSettingsManager: UserSettingsManager = scope.get()
        val dateTimeManager: DateTimeManager = scope.get()

        // The arguments are named, so their order here does not need to match the constructor's.
        return GameAccessDataManager(
            practiceStarRewardDao = starRewardDao,
            cardDao = cardDao,
            userSettingsManager = userSettingsManager,
            dateTimeManager = dateTimeManager
        )
    }
}
