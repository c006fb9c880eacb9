/*
 * Runs SQLDelight transactions on a given coroutine context and hands back a Result rather than
 * throwing. The Transacter extension does the work and reports failures to the crash manager. The
 * plain function forwards to it, and runInTransaction fetches the transacter and dispatchers from
 * DiInjector and runs on the io dispatcher.
 */
package de.obviza.shared.data.db.util

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.TransactionWithoutReturn
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.di.provider.DiInjector
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

suspend fun Transacter.tryTransactionWithContext(
    coroutineContext: CoroutineContext,
    noEnclosing: Boolean = false,
    crashlyticsManager: Lazy<CrashlyticsManager> = DiInjector.lazyRetrieve(),
    body: TransactionWithoutReturn.() -> Unit,
) = withContext(coroutineContext) {
    // A throw inside the transaction makes SQLDelight roll back and rethrow, and runCatching turns
    // that into a failed Result for the caller.
    val executionStatus = runCatching {
        transaction(noEnclosing = noEnclosing) {
            body()
            afterCommit {}
            afterRollback {}
        }
    }
    // The lazy crash manager is only read on failure, so it is resolved from DI only when
    // something went wrong.
    executionStatus.exceptionOrNull()?.let {
        /** collect error here **/
        crashlyticsManager.value.obtainEvent(firebaseCrashlyticsEvent(it))
    }
    return@withContext executionStatus
}

/**
 * Same as [Transacter.tryTransactionWithContext], for callers that pass the transacter as an argument.
 */
suspend fun tryTransactionWithContext(
    transacter: Transacter,
    coroutineContext: CoroutineContext,
    inTransaction: TransactionWithoutReturn.() -> Unit,
) = transacter.tryTransactionWithContext(coroutineContext, body = inTransaction)

suspend inline fun <reified T : Transacter> runInTransaction(
    noinline afterCommit: () -> Unit = {},
    noinline afterRollback: () -> Unit = {},
    noinline body: () -> Unit,
): Result<Unit> {
    // T is looked up by its reified type, so it must be registered in DiInjector.
    val transacter: T = DiInjector.get()
    val dispatchers: DispatcherProvider = DiInjector.get()
    return transacter.tryTransactionWithContext(
        coroutineContext = dispatchers.io,
        body = {
            body()
            afterCommit { afterCommit() }
            afterRollback { afterRollback() }
        }
    )
}
