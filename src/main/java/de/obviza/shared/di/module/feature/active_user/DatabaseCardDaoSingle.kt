/*
 * Builds the CardDao from the ContentDb and a DispatcherProvider found in the Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardDao
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DatabaseCardDaoSingle : Function2<Scope, ParametersHolder, CardDao> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardDao {
        // Unlike the other DAO definitions in this package, CardDao also takes a
        // DispatcherProvider, so both types need definitions in the scope.
        return CardDao(
            contentDb = scope.get<ContentDb>(),
            dispatcherProvider = scope.get<DispatcherProvider>()
        )
    }
}
