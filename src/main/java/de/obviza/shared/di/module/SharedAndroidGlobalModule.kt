/*
 * Provides a Koin module that exposes the given Application and its application Context as
 * singletons, which platform definitions resolve through get<Application>() and get<Context>().
 */
package de.obviza.shared.di.module

import android.app.Application
import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import org.koin.core.module.Module

class SharedAndroidGlobalModule(private val application: Application) : GlobalModuleDefinition() {

    override fun get(): Module {
        return buildModule({
            single { application }
            single { application.applicationContext }
        })
    }
}
