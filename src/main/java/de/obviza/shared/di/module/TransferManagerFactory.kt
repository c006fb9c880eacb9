/*
 * Koin definition that assembles a TransferManager from five scope lookups, four transfer and
 * event interactors plus a DispatcherProvider, and passes them to its constructor.
 */
package de.obviza.shared.di.module

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.domain.interactor.transfer.AppSettingsTransferSetInteractor
import de.obviza.shared.domain.interactor.transfer.SwitchToKmpEventSetInteractor
import de.obviza.shared.domain.interactor.transfer.SwitchToKmpFailedEventSetInteractor
import de.obviza.shared.domain.interactor.transfer.UserDbTransferSetInteractor
import de.obviza.shared.domain.transfer.transfer_manager.TransferManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TransferManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Each lookup resolves by the declared variable type, so every one of these types must be
        // resolvable from this scope or building the TransferManager fails here.
        val userDbTransferSetInteractor: UserDbTransferSetInteractor = scope.get()
        val appSettingsTransferSetInteractor: AppSettingsTransferSetInteractor = scope.get()
        val switchToKmpEventSetInteractor: SwitchToKmpEventSetInteractor = scope.get()
        val switchToKmpFailedEventSetInteractor: SwitchToKmpFailedEventSetInteractor = scope.get()
        val dispatcherProvider: DispatcherProvider = scope.get()

        // Arguments are passed by position, so this order must match the TransferManager
        // constructor's parameter order.
        return TransferManager(
            userDbTransferSetInteractor,
            appSettingsTransferSetInteractor,
            switchToKmpEventSetInteractor,
            switchToKmpFailedEventSetInteractor,
            dispatcherProvider
        )
    }
}
