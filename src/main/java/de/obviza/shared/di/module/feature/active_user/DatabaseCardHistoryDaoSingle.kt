/*
 * Supplies a CardHistoryDao backed by the ContentDb taken from the Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.db.content.ContentDb
import de.obviza.shared.data.db.content.dao.CardHistoryDao
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DatabaseCardHistoryDaoSingle : Function2<Scope, ParametersHolder, CardHistoryDao> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardHistoryDao {
        // The DAO receives only the database handle; CardHistoryDataManagerFactory and
        // CardDataManagerFactory later resolve this DAO type from the scope.
        return CardHistoryDao(
            contentDb = scope.get<ContentDb>()
        )
    }
}
