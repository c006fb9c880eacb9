/*
 * The pen connection view model goes from the search, through "turn on pen", to a ready pen whose
 * battery comes from the injected device. A Koin module binds IDigipen to StandInDigipen with
 * battery 73, and the active user "100001" is loaded before the view model's module. The test
 * sends LoadAllData and then ClickActionButton(true) twice. Before the second click it waits for
 * TurnOnPenStateModel. At the end it waits for PenReadyStateModel with a ready pen reporting 73.
 */
package de.obviza.shared.teltetec

import com.teltetec.kathylib.digipen.interfaces.IDigipen
import com.teltetec.standin.StandInDigipen
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.active_user.ActiveUserModule
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel
import de.obviza.shared.presentation.viewmodel.teltetec.connection.TeltetecPenConnectionViewContract.Intent
import de.obviza.shared.presentation.viewmodel.teltetec.connection.TeltetecPenConnectionViewContract.State
import de.obviza.shared.presentation.viewmodel.teltetec.connection.TeltetecPenConnectionViewModel
import de.obviza.test.AppTest
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/** The pen connection screen's flow, with the stand-in pen behind the app's own SDK wrapper. */
@RunWith(RobolectricTestRunner::class)
class PenConnectionTest : AppTest() {
    /**
     * A global module whose single IDigipen is one shared StandInDigipen instance, reporting a
     * battery level of 73.
     */
    class PenModule : GlobalModuleDefinition() {
        override fun get() = module { single<IDigipen> { StandInDigipen(batteryLevel = 73) } }
    }

    /**
     * The failure message is built lazily from the current state, so a timeout shows where the
     * flow stopped.
     */
    private fun TeltetecPenConnectionViewModel.await(what: String, done: State.() -> Boolean) =
        awaitOnLooper({ "$what: $state" }) { state.done() }

    @Test
    fun searchFindsTheStandInPenAndTheScreenShowsItReadyWithItsBattery() {
        // Both modules are loaded before loadTeltetecPenConnectionModule, so they are in place
        // when the view model is retrieved.
        with(DiModuleLoader.shared) {
            DiModuleLoaderAdvancedAPI.load(PenModule::class) { PenModule() }
            // as Home loads it for the signed-in user
            DiModuleLoaderAdvancedAPI.load(ActiveUserModule::class) { ActiveUserModule("100001") }
        }
        val di = _DiInjectorCore.shared
        di.retrieve<ModuleLoader>().loadTeltetecPenConnectionModule(null)
        val vm = di.retrieve<TeltetecPenConnectionViewModel>()

        vm.obtainIntent(Intent.LoadAllData(SelectedHand.NONE, null))
        vm.obtainIntent(Intent.ClickActionButton(true))
        vm.await("turn on pen") { penConnectionState == PenConnectionStateModel.TurnOnPenStateModel }
        // This click is sent only once the state is TurnOnPenStateModel, so the same intent
        // advances the flow exactly one step.
        vm.obtainIntent(Intent.ClickActionButton(true))
        // Battery 73 matches the value given to StandInDigipen, so the reading passes through
        // unchanged.
        vm.await("pen ready") {
            penConnectionState == PenConnectionStateModel.PenReadyStateModel &&
                teltetecPen?.isReady == true && teltetecPen.battery == 73
        }
    }
}
