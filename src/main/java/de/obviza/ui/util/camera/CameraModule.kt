/*
 * Lets a component receive the CameraController whose frames it will use.
 */
package de.obviza.ui.util.camera

interface CameraModule {
    fun bind(controller: CameraController)
}
