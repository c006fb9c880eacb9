/*
 * Constructs a CardActivationStatusDao over the ContentDb held in the Koin scope, which is the
 * DAO's only dependency.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.db.content.ContentDb
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DatabaseCardActivationStatusDaoSingle : Function2<Scope, ParametersHolder, CardActivationStatusDao> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardActivationStatusDao {
        // A new DAO object is created on each invoke; how often invoke runs depends on the
        // definition it is registered under.
        return CardActivationStatusDao(
            contentDb = scope.get<ContentDb>(),
        )
    }
}
