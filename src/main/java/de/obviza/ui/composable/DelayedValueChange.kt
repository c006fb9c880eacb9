package de.obviza.ui.composable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Reports the value after a 300 ms pause.
fun CoroutineScope.delayedValueChange(onValueChanged: (Float) -> Unit, value: Float) {
    // Earlier calls are not cancelled; each value arrives 300 ms later.
    launch {
        delay(300)
        onValueChanged.invoke(value)
    }
}
