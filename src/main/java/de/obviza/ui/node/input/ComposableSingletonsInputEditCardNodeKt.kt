package de.obviza.ui.node.input

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import de.obviza.shared.domain.res.ImageRes
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4

@Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
object `ComposableSingletons$InputEditCardNodeKt` {
    /**
     * This one is typed as Function4 because the scope and the ImageRes come first, ahead of the
     * Composer and the changed int.
     */
    internal val `lambda-1`: Function4<AnimatedContentScope, ImageRes, Composer, Int, Unit> =
        composableLambdaInstance(669758008, false, ComposableSingletonsInputEditCardNodeKt1) as Function4<AnimatedContentScope, ImageRes, Composer, Int, Unit>
    /**
     * The two icon lambdas take no arguments of their own, so Function2 covers just the Composer
     * and the changed int.
     */
    internal val `lambda-2`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(2124206049, false, ComposableSingletonsInputEditCardNodeKt2) as Function2<Composer, Int, Unit>
    internal val `lambda-3`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1140638872, false, ComposableSingletonsInputEditCardNodeKt3) as Function2<Composer, Int, Unit>
}
