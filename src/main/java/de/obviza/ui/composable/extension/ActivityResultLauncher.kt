/*
 * Suspends to switch to the given dispatcher, main by default, then launches a contract that takes
 * no input, passing optional activity options.
 */
package de.obviza.ui.composable.extension

import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ActivityResultLauncher<Unit>.launch(
    dispatcher: CoroutineDispatcher = Dispatchers.Main, options: ActivityOptionsCompat? = null
) = withContext(dispatcher) {
    // The labeled receiver calls the launcher's own launch(input, options) instead of this
    // extension.
    this@launch.launch(Unit, options)
}
