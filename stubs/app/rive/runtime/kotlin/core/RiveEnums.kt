// Stand-in for the Rive animation settings (app.rive:rive-android), for the stand-in RiveAnimationView.
package app.rive.runtime.kotlin.core

enum class Fit { CONTAIN, COVER, FIT_HEIGHT }

enum class Alignment { CENTER }

enum class Loop { AUTO }
