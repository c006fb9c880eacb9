/*
 * Builds a BarCodeAnalyzerModule for Koin; the function shape matches a Koin definition that
 * receives the resolving scope and the call parameters.
 */
package de.obviza.ui.di

import de.obviza.ui.util.camera.BarCodeAnalyzerModule

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BarCodeAnalyzerFactory : Function2<Scope, ParametersHolder, BarCodeAnalyzerModule> {
    override fun invoke(scope: Scope, params: ParametersHolder): BarCodeAnalyzerModule {
        return BarCodeAnalyzerModule()
    }
}
