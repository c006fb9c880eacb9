package de.obviza.ui.node.input

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.functions.Function2

@Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
object `ComposableSingletons$InputCropImageNodeKt` {
    /**
     * Passing false leaves the lambda untracked, because its block is a fixed object that never
     * gets replaced.
     */
    internal val `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(596934737, false, ComposableSingletonsInputCropImageNodeKt1) as Function2<Composer, Int, Unit>
    internal val `lambda-2`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1688153530, false, ComposableSingletonsInputCropImageNodeKt2) as Function2<Composer, Int, Unit>
}
