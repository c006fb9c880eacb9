/*
 * Saves a batch of transferred card annotations: each model is mapped to a database entity and the
 * list goes to the DAO in one ContentDb transaction on the IO context, whose outcome comes back as
 * a Result.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import app.cash.sqldelight.Transacter
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.CardAnnotationTransferMapper
import de.obviza.shared.domain.transfer.model.content.CardAnnotationTransferModel
import kotlin.coroutines.CoroutineContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class CardAnnotationTransferDataManager(
    private val cardAnnotationDao: CardAnnotationDao,
    private val cardAnnotationTransferMapper: CardAnnotationTransferMapper,
) {
    suspend fun store(annotations: List<CardAnnotationTransferModel>): Result<Unit> {
        // Resolve from the component's own scope, or from Koin's root scope
        val dbComponent = _DiInjectorCore.shared as KoinComponent
        // ContentDb is looked up on each call, not injected; the cast above throws if the shared
        // injector is no KoinComponent.
        val contentDb: Transacter = (if (dbComponent is KoinScopeComponent) dbComponent.scope
            else dbComponent.getKoin().scopeRegistry.rootScope)
            .get<ContentDb>(ContentDb::class, null, null)
        val dispatcherComponent = _DiInjectorCore.shared as KoinComponent
        // Same scope choice, here yielding the IO context the transaction runs with.
        val io: CoroutineContext = (if (dispatcherComponent is KoinScopeComponent) dispatcherComponent.scope
            else dispatcherComponent.getKoin().scopeRegistry.rootScope)
            .get<DispatcherProvider>(DispatcherProvider::class, null, null).io
        return tryTransactionWithContext(contentDb, io) {
            cardAnnotationDao.saveAnnotations(annotations.map {
                cardAnnotationTransferMapper.toEntity(it)
            })
            // These log only after commit or rollback; the count is the input list size, not rows
            // confirmed by the DAO.
            afterCommit { debugPrint { "${annotations.size} annotations where inserted " } }
            afterRollback { debugPrint { " insert annotations failed " } }
        }
    }
}
