package de.obviza.ui.node.input

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.functions.Function2

@Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
object `ComposableSingletons$InputHomeNodeKt` {
    /**
     * Both instances are created once, when this object is first used. Each key matches the key
     * its block passes to traceEventStart.
     */
    internal val `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1830530863, false, ComposableSingletonsInputHomeNodeKt1) as Function2<Composer, Int, Unit>
    internal val `lambda-2`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(783329482, false, ComposableSingletonsInputHomeNodeKt2) as Function2<Composer, Int, Unit>
}
