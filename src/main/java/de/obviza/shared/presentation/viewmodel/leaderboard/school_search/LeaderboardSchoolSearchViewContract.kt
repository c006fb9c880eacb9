/*
 * Describes a school-search leaderboard screen as a contract of three parts: an immutable State
 * snapshot, the Intents that can be sent, and the one-off Actions that can be emitted. Intents
 * meant for the screen are public, while the Internal ones are visible only inside the module.
 * Each dialog's content travels as its own nullable bundle field in State.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard.school_search

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolSearchModel
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.TextRes

class LeaderboardSchoolSearchViewContract {

    /**
     * Because loading defaults to true, a freshly built State starts out loading. As a data class,
     * it can be updated with copy().
     */
    data class State(
        override val loading: Boolean = true,
        val searchQuery: String = emptyString(),
        val data: List<LeaderboardSchoolSearchModel> = emptyList(),
        val unknownError: Boolean = false,
        val noConnectionError: Boolean = false,
        val schoolSelectionDialogBundle: SchoolSelectionDialogBundle? = null,
        val alreadyInSchoolDialogBundle: AlreadyInSchoolDialogBundle? = null,
        val schoolInvitationDialogBundle: SchoolInvitationDialogBundle? = null,
        val blockingLoadingDialogBundle: BlockingLoadingDialogBundle? = null,
        val invitationSchoolId: Int? = null,
        val invitationSchoolName: String? = null,
        val userSchoolId: Int? = null,
        val userSchoolName: String? = null
    ) : BaseState

    sealed class Intent : BaseIntent {
        /**
         * Takes the same three nullable inputs as InternalSetInputData. Note that referralId has
         * no matching field in State.
         */
        class LoadAllData(
            val invitationSchoolId: Int?,
            val invitationSchoolName: String?,
            val referralId: Int?,
        ) : Intent()

        /**
         * Being internal, this intent can only be constructed by code in the same module.
         */
        internal class InternalSetInputData(
            val invitationSchoolId: Int?,
            val invitationSchoolName: String?,
            val referralId: Int?,
        ) : Intent()

        internal data object InternalLoadUserSchool : Intent()
        internal data object InternalCheckSchoolInvitation : Intent()
        internal data object InternalCollectSchoolsData : Intent()

        internal data object InternalLoadSchoolsData : Intent()
        internal data object InternalStartSearch : Intent()

        data object ClickBack : Intent()
        data object ClickRetryAgain : Intent()
        class UpdateSearchQuery(val searchQuery: String) : Intent()
        class ClickSchoolItem(val school: LeaderboardSchoolSearchModel) : Intent()
        data object ClickDismissSchoolSelectionDialog : Intent()
        data object ClickCancelSchoolSelectionDialog : Intent()
        /**
         * Carries the same id and name pair that SchoolSelectionDialogBundle holds.
         */
        class ClickSetSchoolSchoolSelectionDialog(val schoolId: Int, val schoolName: String) :
            Intent()

        data object ClickDismissAlreadyInSchoolDialog : Intent()
        data object ClickCancelAlreadyInSchoolDialog : Intent()

        data object ClickCancelSchoolInvitationDialog : Intent()
        data object ClickDismissSchoolInvitationDialog : Intent()

        /**
         * Mirrors the schoolId and schoolName fields of SchoolInvitationDialogBundle.
         */
        class ClickAcceptSchoolInvitationDialog(val schoolId: Int, val schoolName: String) :
            Intent()
    }

    /**
     * Actions are separate from State, so they describe events such as navigation or messages
     * rather than data to render.
     */
    sealed class Action : BaseAction {
        data object ShowKeyboard : Action()
        data object NavigateBack : Action()
        data object ResetScrollToTop : Action()
        class ShowMessage(val message: MessageInfo) : Action()
    }

    data class SchoolSelectionDialogBundle(
        val subTitle: TextRes,
        val schoolId: Int,
        val schoolName: String
    )

    data class AlreadyInSchoolDialogBundle(
        val subTitle: TextRes
    )

    data class SchoolInvitationDialogBundle(
        val subTitle: TextRes,
        val schoolName: String,
        val schoolId: Int,
    )

    /**
     * Has no fields, so whether State holds an instance is the only information it carries.
     */
    class BlockingLoadingDialogBundle
}
