/*
 * Groups the state, intents and actions of an email settings view contract, each built on its
 * matching Base type.
 */
package de.obviza.shared.presentation.viewmodel.settings.email

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.TextRes

object MyEmailViewContract {

    /**
     * The defaults give a loading state with no email and empty texts, so a fresh State counts as
     * loading until it is replaced.
     */
    data class State(
        override val loading: Boolean = true,
        val email: String = emptyString(),
        val isUnconfirmedUser: Boolean = false,
        val isAnonymous: Boolean = false,
        val description: TextRes = TextRes.empty,
        val buttonActionText: TextRes = TextRes.empty,
        val blockingLoadingDialogBundle: BlockingLoadingDialogBundle? = null
    ) : BaseState

    sealed class Intent : BaseIntent {
        object LoadAllData : Intent()
        /**
         * Internal intents are visible only inside this module, so outside callers can send only
         * the public ones.
         */
        internal object InternalLoadUserData : Intent()
        internal object InternalCollectUserData : Intent()
        object ClickBack : Intent()
        object ClickAction : Intent()
        class UpdateEmail(val email: String) : Intent()
    }

    sealed class Action : BaseAction {
        class ShowMessage(val message: MessageInfo) : Action()
        object NavigateBack : Action()
    }

    /**
     * Has no fields; in State, only whether it is null or not carries meaning.
     */
    class BlockingLoadingDialogBundle
}
