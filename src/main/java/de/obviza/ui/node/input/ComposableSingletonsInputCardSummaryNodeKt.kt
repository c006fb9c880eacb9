/*
 * Builds, once when the object loads, the single shared composable lambda for the card summary
 * toolbar title, so every composition reuses that one instance.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.functions.Function2

@Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
object `ComposableSingletons$InputCardSummaryNodeKt` {
    internal val `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-206512911, false, ComposableSingletonsInputCardSummaryNodeKt1) as Function2<Composer, Int, Unit>
}
