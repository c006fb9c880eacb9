/*
 * Creates a CardAnnotationDao bound to the ContentDb resolved from the Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.db.content.ContentDb
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DatabaseCardAnnotationDaoSingle : Function2<Scope, ParametersHolder, CardAnnotationDao> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardAnnotationDao {
        // ContentDb must already have a definition in the scope, otherwise Koin throws before the
        // DAO exists.
        return CardAnnotationDao(
            contentDb = scope.get<ContentDb>(),
        )
    }
}
