/*
 * Creates a CardLearningProgressDao on top of the ContentDb resolved from the Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.db.content.ContentDb
import de.obviza.shared.data.db.content.dao.CardLearningProgressDao
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DatabaseCardLearningProgressDaoSingle : Function2<Scope, ParametersHolder, CardLearningProgressDao> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardLearningProgressDao {
        // LearningProgressDataManagerFactory and CardDataManagerFactory both request this DAO
        // type, so it needs a definition wherever either of them runs.
        return CardLearningProgressDao(
            contentDb = scope.get<ContentDb>(),
        )
    }
}
