/*
 * Drives the leaderboard school search screen. obtainIntent routes each intent to a handler that
 * either updates State or launches a coroutine. These coroutines call the four interactors and
 * emit one-off Actions such as navigation, messages and keyboard focus. Loading all data seeds
 * invitation input, queries schools, reads the user's current school and collects the school list
 * flow; once the user's school is read, any pending invitation is checked against it. Searches
 * share one parent job so a newer query cancels the older one, and school assignment runs through
 * doNetworkOperation, which shows a blocking dialog only for slow calls.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard.school_search

import androidx.lifecycle.viewModelScope
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.leaderboard.school_search.LeaderboardSchoolSearchListDataFlowInteractor
import de.obviza.shared.domain.interactor.leaderboard.school_search.LeaderboardSchoolSearchListDataLoaderInteractor
import de.obviza.shared.domain.interactor.leaderboard.school_search.LeaderboardSchoolSearchUserSchoolGetInteractor
import de.obviza.shared.domain.interactor.leaderboard.school_search.LeaderboardSchoolSearchUserSchoolSetInteractor
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolSearchModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.util.DEBOUNCE_DELAY_IN_MILLIS
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract.Action
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract.AlreadyInSchoolDialogBundle
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract.BlockingLoadingDialogBundle
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract.Intent
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract.SchoolInvitationDialogBundle
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract.SchoolSelectionDialogBundle
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract.State
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LeaderboardSchoolSearchViewModel(
  private val schoolSearchListDataFlowInteractor: LeaderboardSchoolSearchListDataFlowInteractor,
  private val schoolSearchListDataLoaderInteractor: LeaderboardSchoolSearchListDataLoaderInteractor,
  private val schoolSearchUserSchoolSetInteractor: LeaderboardSchoolSearchUserSchoolSetInteractor,
  private val schoolSearchUserSchoolGetInteractor: LeaderboardSchoolSearchUserSchoolGetInteractor,
  dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(State(), dispatcherProvider) {

  /**
   * Parent of every search launch, so cancelChildren can stop an earlier query, including its
   * debounce delay, before a newer one starts. It is a child of viewModelScope, which ends when the
   * view model's store clears it, not of vmScope, whose children the node cancels each time it
   * leaves the screen.
   */
  private val searchQueryParentJob: CompletableJob = Job(viewModelScope.coroutineContext[Job])

  override fun obtainIntent(intent: Intent) {
    super.obtainIntent(intent)
    when (intent) {
      is Intent.LoadAllData -> {
        // initialize receives state.loading as forceRun, and its block seeds the invitation fields
        // and starts a school query. The user-school read and list collection below are dispatched
        // on every LoadAllData, outside that block.
        initialize(
          forceRun = state.loading,
          block = {
            obtainIntent(
              Intent.InternalSetInputData(
                invitationSchoolId = intent.invitationSchoolId,
                invitationSchoolName = intent.invitationSchoolName,
                referralId = intent.referralId,
              )
            )
            obtainIntent(Intent.InternalLoadSchoolsData)
          }
        )
        obtainIntent(Intent.InternalLoadUserSchool)
        // Collecting the list flow is what clears loading and fills data; the loader's success
        // branch in loadSchoolsData leaves loading set.
        obtainIntent(Intent.InternalCollectSchoolsData)
      }

      is Intent.ClickDismissSchoolSelectionDialog -> clickDismissSetSchoolSchoolSelectionDialog()
      is Intent.ClickCancelSchoolSelectionDialog -> obtainIntent(Intent.ClickDismissSchoolSelectionDialog)

      is Intent.ClickDismissAlreadyInSchoolDialog -> obtainIntent(Intent.ClickCancelAlreadyInSchoolDialog)
      is Intent.ClickCancelAlreadyInSchoolDialog -> clickCancelAlreadyInSchoolDialog()

      is Intent.ClickDismissSchoolInvitationDialog -> obtainIntent(Intent.ClickCancelSchoolInvitationDialog)
      is Intent.ClickCancelSchoolInvitationDialog -> clickCancelSchoolInvitationDialog()

      is Intent.ClickSetSchoolSchoolSelectionDialog -> clickSetSchoolSchoolSelectionDialog(
        schoolId = intent.schoolId,
        schoolName = intent.schoolName,
      )

      is Intent.ClickAcceptSchoolInvitationDialog -> clickAcceptSchoolInvitationDialog(
        schoolId = intent.schoolId,
        schoolName = intent.schoolName,
      )


      is Intent.ClickSchoolItem -> clickSelectSchool(intent.school)
      is Intent.ClickBack -> clickBack()
      is Intent.ClickRetryAgain -> clickRetryAgain()
      is Intent.UpdateSearchQuery -> loadSchoolsData(intent.searchQuery)
      is Intent.InternalCollectSchoolsData -> collectSchoolsData()
      is Intent.InternalLoadSchoolsData -> loadSchoolsData()
      is Intent.InternalSetInputData -> setInputData(
        invitationSchoolId = intent.invitationSchoolId,
        invitationSchoolName = intent.invitationSchoolName,
        referralId = intent.referralId,
      )

      is Intent.InternalStartSearch -> startSearch()
      is Intent.InternalLoadUserSchool -> loadUserSchool()
      is Intent.InternalCheckSchoolInvitation -> checkSchoolInvitation()
    }
  }

  private fun clickCancelAlreadyInSchoolDialog(): Job = vmScope.launch {
    updateState {
      copy(alreadyInSchoolDialogBundle = null)
    }
  }

  private fun clickCancelSchoolInvitationDialog(): Job = vmScope.launch {
    updateState {
      copy(schoolInvitationDialogBundle = null)
    }
  }

  /**
   * Clears the invitation dialog first, so only the blocking loading dialog can appear while the
   * assignment runs, then suspends until setUserSchool has finished.
   */
  private fun clickAcceptSchoolInvitationDialog(
    schoolId: Int,
    schoolName: String,
  ): Job = vmScope.launch {
    updateState {
      copy(schoolInvitationDialogBundle = null)
    }
    setUserSchool(schoolId = schoolId, schoolName = schoolName)
  }

  /**
   * Reached only from loadUserSchool after its read returns, so userSchoolId reflects that read
   * when the comparison runs.
   */
  private fun checkSchoolInvitation(): Job = vmScope.launch {
    val schoolId = state.invitationSchoolId
    val schoolName = state.invitationSchoolName

    // Both invitation values are needed; if either is null, no dialog opens and the screen only
    // asks for the keyboard.
    if (schoolId != null && schoolName != null) {
      // Searching by the invited school's name queries the list for that school while its dialog
      // is shown.
      obtainIntent(Intent.UpdateSearchQuery(schoolName))
      updateState {
        // If user school 7 is compared with invitation 7, the already-in-school dialog opens; a
        // null or different user school, such as null versus 7, opens the invitation dialog.
        if (state.userSchoolId == state.invitationSchoolId) {
          copy(
            alreadyInSchoolDialogBundle = AlreadyInSchoolDialogBundle(
              subTitle = TextRes.LeaderboardSchoolSearchAlreadyInSchoolDialogSubtitle(schoolName),
            )
          )
        } else {
          copy(
            schoolInvitationDialogBundle = SchoolInvitationDialogBundle(
              subTitle = TextRes.LeaderboardSchoolSearchSchoolInvitationDialogSubtitle(schoolName),
              schoolName = schoolName,
              schoolId = schoolId,
            )
          )
        }
      }
    } else {
      obtainIntent(Intent.InternalStartSearch)
    }
  }

  /**
   * The invitation check is dispatched whether or not the read succeeds; on failure the
   * user-school fields keep their previous values.
   */
  private fun loadUserSchool(): Job = vmScope.launch(context = dispatcherProvider.io) {
    schoolSearchUserSchoolGetInteractor.exec().onSuccess { (userSchoolId, userSchoolName) ->
      updateState {
        copy(
          userSchoolId = userSchoolId,
          userSchoolName = userSchoolName,
        )
      }
    }
    obtainIntent(Intent.InternalCheckSchoolInvitation)
  }

  private fun startSearch(): Job = vmScope.launch {
    emitAction(Action.ShowKeyboard)
  }

  private fun clickRetryAgain(): Job = vmScope.launch {
    obtainIntent(Intent.InternalLoadSchoolsData)
  }

  private fun clickDismissSetSchoolSchoolSelectionDialog(): Job = vmScope.launch {
    updateState {
      copy(schoolSelectionDialogBundle = null)
    }
  }

  private fun clickSelectSchool(
    school: LeaderboardSchoolSearchModel
  ): Job = vmScope.launch {
    updateState {
      val userSchoolName = state.userSchoolName
      // Any known current school name blocks a new choice. The dialog then names the user's
      // existing school rather than the tapped one, and no selection dialog opens.
      if (userSchoolName != null) {
        copy(
          alreadyInSchoolDialogBundle = AlreadyInSchoolDialogBundle(
            subTitle = TextRes.LeaderboardSchoolSearchAlreadyInSchoolDialogSubtitle(userSchoolName),
          )
        )
      } else {
        copy(
          schoolSelectionDialogBundle = SchoolSelectionDialogBundle(
            subTitle = TextRes.LeaderboardSchoolSearchSelectSchoolDialogSubtitle(school.schoolName),
            schoolId = school.schoolId,
            schoolName = school.schoolName,
          )
        )
      }
    }
  }

  /**
   * Wraps the assignment in doNetworkOperation, so the call runs on the io dispatcher and the
   * blocking dialog appears only if it is slow.
   */
  private suspend fun setUserSchool(
    schoolId: Int,
    schoolName: String,
  ) = doNetworkOperation {
    schoolSearchUserSchoolSetInteractor.exec(
      schoolId = schoolId,
      schoolName = schoolName,
    ).onSuccess {
      // The success value of the set call is shown unchanged as the message, and navigation back
      // happens only on success.
      emitAction(Action.ShowMessage(it))
      emitAction(Action.NavigateBack)
    }.onFailure {
      // Only an error-message callback is supplied, so a failure can show a message but never
      // navigates.
      handleError(it, handleErrorMessage = {
        emitAction(Action.ShowMessage(it))
      })
    }
  }

  private fun clickSetSchoolSchoolSelectionDialog(
    schoolId: Int,
    schoolName: String,
  ): Job = vmScope.launch {
    updateState {
      copy(schoolSelectionDialogBundle = null)
    }
    setUserSchool(schoolId = schoolId, schoolName = schoolName)
  }

  /**
   * Only the two invitation fields go into State, where checkSchoolInvitation later reads them.
   */
  private fun setInputData(
    invitationSchoolId: Int?,
    invitationSchoolName: String?,
    referralId: Int?,
  ) = updateState {
    copy(
      invitationSchoolId = invitationSchoolId,
      invitationSchoolName = invitationSchoolName,
    )
  }

  /**
   * The default argument reuses the stored query, so retry and the initial load repeat the last
   * search text.
   */
  private fun loadSchoolsData(
    searchQuery: String = state.searchQuery,
  ) {
    // loading and the query are written before any delay, so State shows the new query at once
    // even while the request waits.
    updateState {
      copy(
        loading = true,
        searchQuery = searchQuery,
      )
    }
    // Cancels a pending or running earlier search. For example, typing "ab" within
    // DEBOUNCE_DELAY_IN_MILLIS of "a" cancels the "a" launch during its delay, so only "ab"
    // reaches the loader.
    searchQueryParentJob.cancelChildren()
    // A Job in the launch context replaces vmScope's job as parent, which is what ties this
    // coroutine to searchQueryParentJob.
    vmScope.launch(context = dispatcherProvider.default + searchQueryParentJob) {
      // debounce typed queries; an empty query loads right away
      if (searchQuery.isNotBlank()) {
        delay(DEBOUNCE_DELAY_IN_MILLIS)
      }

      schoolSearchListDataLoaderInteractor.exec(
        query = searchQuery,
      ).onSuccess {
        // Success clears both error flags but keeps loading true; loading turns false when the
        // collected flow emits.
        updateState {
          copy(
            unknownError = false,
            noConnectionError = false,
          )
        }
        emitAction(Action.ResetScrollToTop)
      }.onFailure {
        // Exactly one error flag ends up true: a network error sets noConnectionError, and any
        // other error sets unknownError.
        handleError(it, onError = { isNetworkError ->
          updateState {
            copy(
              loading = false,
              unknownError = !isNetworkError,
              noConnectionError = isNetworkError,
            )
          }
        })
      }
    }
  }

  /**
   * Each emission from the flow replaces data with its value and ends loading, regardless of which
   * query triggered it.
   */
  private fun collectSchoolsData(): Job = vmScope.launch(context = dispatcherProvider.io) {
    schoolSearchListDataFlowInteractor.exec().collect {
      updateState {
        copy(
          loading = false,
          data = it.value,
        )
      }
    }
  }

  private fun clickBack(): Job = vmScope.launch {
    emitAction(Action.NavigateBack)
  }

  // Runs op and shows the blocking loading dialog only if op is still running after animThreshold ms
  private suspend fun doNetworkOperation(
    animThreshold: Long = 150L,
    opDispatcher: CoroutineDispatcher = dispatcherProvider.io,
    onPassThreshold: () -> Unit = {
      updateState {
        copy(
          blockingLoadingDialogBundle = BlockingLoadingDialogBundle(),
        )
      }
    },
    onCompletion: () -> Unit = {
      updateState {
        copy(
          blockingLoadingDialogBundle = null,
        )
      }
    },
    op: suspend () -> Unit,
  ) {
    // loadingJob is declared first so that op's completion can cancel the threshold timer. If op
    // ends before loadingJob is assigned, the cancel does nothing, but the timer then finds
    // operationJob inactive and shows nothing.
    var loadingJob: Job? = null
    val operationJob = vmScope.launch(context = opDispatcher) {
      op()
      loadingJob?.cancel()
    }
    loadingJob = vmScope.launch {
      delay(animThreshold)
      // With the default 150 ms, an op taking 100 ms finishes before this check and no dialog
      // appears; one taking 400 ms shows the dialog at 150 ms until completion.
      if (operationJob.isActive) onPassThreshold()
    }
    // The caller suspends until op ends, and onCompletion then clears the dialog whether or not it
    // was ever shown.
    operationJob.join()
    onCompletion()
  }
}
