/*
 * Copies users, app settings, per-user settings and per-user content into the shared storage,
 * reporting progress and recording a switch event afterwards. migrate runs the whole sequence on
 * the IO dispatcher through tryMigration. The user DB and app settings are written first. Then,
 * for each user, a per-user DI scope is opened to write that user's settings and the output of
 * each content provider. Every successful write advances a counter that is reported as a fraction
 * of a step count computed up front. The first failure turns into an Error result, and the result
 * chooses which event interactor runs.
 */
package de.obviza.shared.domain.transfer.transfer_manager

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.di.module.feature.transfer.dsl.dataTransferModuleScope
import de.obviza.shared.domain.interactor.transfer.AppSettingsTransferSetInteractor
import de.obviza.shared.domain.interactor.transfer.ContentTransferSetInteractor
import de.obviza.shared.domain.interactor.transfer.SwitchToKmpEventSetInteractor
import de.obviza.shared.domain.interactor.transfer.SwitchToKmpFailedEventSetInteractor
import de.obviza.shared.domain.interactor.transfer.UserDbTransferSetInteractor
import de.obviza.shared.domain.interactor.transfer.UserSettingsTransferSetInteractor
import de.obviza.shared.domain.transfer.transfer_manager.helper.MigrationResult
import de.obviza.shared.domain.transfer.transfer_manager.helper.TransferProgressListener
import de.obviza.shared.domain.transfer.transfer_manager.helper.TransferProviderLocator

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

import org.koin.core.component.get

class TransferManager(
    private val userDbTransferSetInteractor: UserDbTransferSetInteractor,
    private val appSettingsTransferSetInteractor: AppSettingsTransferSetInteractor,
    private val switchToKmpEventSetInteractor: SwitchToKmpEventSetInteractor,
    private val switchToKmpFailedEventSetInteractor: SwitchToKmpFailedEventSetInteractor,
    private val dispatcherProvider: DispatcherProvider
) {

    /**
     * Expected number of progress steps, recomputed at the start of each migrate call and used as
     * the divisor in updateProgress.
     */
    private var migrationSteps = 0
    /**
     * Number of completed steps; it is reset to 0 for each migration before any write happens.
     */
    private var progressTracker = 0

    suspend fun migrate(
        transferProviderLocator: TransferProviderLocator,
        progressListener: TransferProgressListener
    ): MigrationResult = tryMigration(dispatcherProvider.io) {
        val userTransferModels = transferProviderLocator.userTransferModelProvider.provide()
        val userContentProvidersOrdered = transferProviderLocator.userContentProvidersOrdered

        // This is computed before the first write so that every reported fraction uses the full
        // total.
        migrationSteps = getMigrationStepsCount(
            userTransferModels.size,
            userContentProvidersOrdered.size
        )
        progressTracker = 0

        // getOrThrow turns a failed result into an exception that tryMigration catches, so none of
        // the later steps run.
        userDbTransferSetInteractor.exec(userTransferModels).onSuccess {
            updateProgress(progressListener)
        }.getOrThrow()

        val appSettings = transferProviderLocator.appSettingsTransferProvider.provide()
        appSettingsTransferSetInteractor.exec(appSettings)
            .onSuccess { updateProgress(progressListener) }
            .getOrThrow()

        for (userModel in userTransferModels) {
            progressListener.onUserDataTransferStarted(userModel.userDnsId)

            // Both interactors are resolved inside the scope for this userDnsId, so each user's
            // writes use instances bound to that user's scope.
            dataTransferModuleScope(userModel.userDnsId) {
                val userSettingsTransferSetInteractor =
                    _DiInjectorCore.shared.get<UserSettingsTransferSetInteractor>()
                val contentTransferSetInteractor =
                    _DiInjectorCore.shared.get<ContentTransferSetInteractor>()

                val userSettings = transferProviderLocator.userSettingsTransferProvider.provide(userModel)
                userSettingsTransferSetInteractor.exec(userSettings).onSuccess {
                    updateProgress(progressListener)
                }.getOrThrow()

                // Providers run in list order, and each provider counts as one step even when it
                // returns an empty list.
                for (provider in userContentProvidersOrdered) {
                    val transferModelList = provider.provide(userModel.userDnsId)
                    contentTransferSetInteractor.exec(transferModelList).onSuccess {
                        updateProgress(progressListener)
                    }.getOrThrow()
                }
                progressListener.onUserDataTransferFinished()
            }
        }
    }.also {
        // This runs after tryMigration returns, on the caller's context, and it records exactly
        // one of the two events for every migration.
        when (it) {
            is MigrationResult.Success -> {
                switchToKmpEventSetInteractor.exec()
            }
            is MigrationResult.Error -> {
                switchToKmpFailedEventSetInteractor.exec()
            }
        }
    }

    // Runs the operation on the given context, mapping any exception to an error result and logging the duration
    private suspend inline fun tryMigration(
        coroutineContext: CoroutineContext,
        crossinline migrationOp: suspend () -> Unit
    ): MigrationResult = withContext(coroutineContext) {
        // The start time is taken inside withContext, so the logged duration covers only the
        // migration work.
        val migrationStart = Clock.System.now()
        try {
            migrationOp()
            MigrationResult.Success
        } catch (e: Exception) {
            // The exception is converted into a result instead of being rethrown, so callers of
            // migrate never see it thrown.
            debugPrint(TAG) { "migration failed with cause \n ${e.stackTraceToString()}" }
            MigrationResult.Error(e)
        } finally {
            // The finally block logs the duration on both success and failure.
            debugPrint(TAG) { "migration took ${Clock.System.now() - migrationStart}" }
        }
    }

    private suspend fun updateProgress(progressListener: TransferProgressListener) {
        // Example: with 2 users and 3 providers there are (3+1)*2+2 = 10 steps; the user DB write
        // reports 0.1, and the last content write reports 1.0. With no users there are 2 steps,
        // giving 0.5 and then 1.0.
        val progress = ++progressTracker / migrationSteps.toFloat()
        progressListener.onProgressChanged(progress)
    }

    /**
     * Each user adds one settings step plus one step per provider, and the app-level steps are
     * added once.
     */
    private fun getMigrationStepsCount(usersCount: Int, userContentProvidersCount: Int) =
        (userContentProvidersCount + 1) * usersCount + APP_LVL_MIGRATION_STEPS_COUNT

    companion object {
        /**
         * These are the user DB write and the app settings write, which happen once per migration.
         */
        private const val APP_LVL_MIGRATION_STEPS_COUNT = 2
        private const val TAG = "TransferManager"
    }
}
