package de.obviza.ui.extension

import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree

/**
 * Extension to compose [Modifier] adding support for
 * Autofill framework.
 *
 * @param autofillTypes A [List] of [AutofillType] for which this component is responsible.
 * @param onFill Callback function triggered when a value needs to be autofilled.
 *
 * @return Configured Compose [Modifier].
 **/
fun Modifier.autofill(
    autofillTypes: List<AutofillType>,
    onFill: ((String) -> Unit),
) = composed {
    val autofill = LocalAutofill.current
    val autofillNode = AutofillNode(autofillTypes = autofillTypes, onFill = onFill)
    val autofillTree = LocalAutofillTree.current

    autofillTree += autofillNode

    Modifier
        .onGloballyPositioned {
            // requestAutofillForNode relies on these window bounds, so the node must be positioned
            // before it gets focus.
            autofillNode.boundingBox = it.boundsInWindow()
        }
        .onFocusChanged { focusState ->
            autofill?.run {
                // Losing focus cancels the pending request, so suggestions don't stay attached to
                // a field the user has left.
                when {
                    focusState.isFocused -> {
                        autofill.requestAutofillForNode(autofillNode)
                    }

                    else -> {
                        autofill.cancelAutofillForNode(autofillNode)
                    }
                }
            }
        }
}
