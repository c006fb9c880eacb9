package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable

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
) : @Composable () -> Unit {
    /**
     * Compose calls this when the scope must recompose; the Compose compiler supplies the composer
     * and flags. The argument order must match ContentView exactly, because same-typed flags,
     * texts and callbacks would swap silently if reordered.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        node.ContentView(
            this.flag1, this.text1, this.flag2, this.text2, this.text3,
            this.text4, this.flag3, this.flag4, this.text5, this.action1 as () -> Unit,
            this.action2 as () -> Unit, this.callback1 as (String) -> Unit, this.callback2 as (Boolean) -> Unit,
            this.callback3 as (String) -> Unit, this.callback4 as (String) -> Unit, this.callback5 as (String) -> Unit,
            this.callback6 as (String) -> Unit, this.callback7 as (Boolean) -> Unit, this.callback8 as (Boolean) -> Unit,
        )
    }
}
