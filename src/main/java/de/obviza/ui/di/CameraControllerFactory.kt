/*
 * Supplies Koin with a CameraController made through its no-argument constructor, so nothing is
 * pulled from the scope.
 */
package de.obviza.ui.di

import de.obviza.ui.util.camera.CameraController

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CameraControllerFactory : Function2<Scope, ParametersHolder, CameraController> {
    override fun invoke(scope: Scope, params: ParametersHolder): CameraController {
        return CameraController()
    }
}
