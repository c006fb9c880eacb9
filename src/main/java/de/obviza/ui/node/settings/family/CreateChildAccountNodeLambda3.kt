package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composer

// Restart lambda: re-invokes the node's content with the captured arguments and the given change flags
class CreateChildAccountNodeLambda3(
    val node: CreateChildAccountNode,
    val flag1: Boolean,
    val text1: String,
    val flag2: Boolean,
    val text2: String,
    val text3: String,
    val text4: String,
    val flag3: Boolean,
    val flag4: Boolean,
    val text5: String,
    val action1: Function0<*>,
    val action2: Function0<*>,
    val callback1: Function1<*, *>,
    val callback2: Function1<*, *>,
    val callback3: Function1<*, *>,
    val callback4: Function1<*, *>,
    val callback5: Function1<*, *>,
    val callback6: Function1<*, *>,
    val callback7: Function1<*, *>,
    val callback8: Function1<*, *>,
    val changed: Int,
    val changed1: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Compose calls this when the scope must recompose. The argument order must match
     * renderContent exactly, because same-typed flags, texts and callbacks would swap silently if
     * reordered.
     */
    override fun invoke(composer: Composer, flags: Int) {
        // The changed masks are the ones captured at creation; only flags comes from the caller.
        CreateChildAccountNode.renderContent(
            this.node, this.flag1, this.text1, this.flag2, this.text2, this.text3,
            this.text4, this.flag3, this.flag4, this.text5, this.action1,
            this.action2, this.callback1, this.callback2, this.callback3,
            this.callback4, this.callback5, this.callback6, this.callback7,
            this.callback8, this.changed, this.changed1, composer, flags
        )
    }
}
