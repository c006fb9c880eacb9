/*
 * Drives an avatar and theme picker screen by routing each intent from obtainIntent to a private
 * handler that launches a coroutine in vmScope. Loader interactors only trigger fetching. The
 * matching flow interactors are collected for as long as the scope lives, so avatarGroups, themes
 * and userData in the state follow whatever those flows emit. Selection handlers call set
 * interactors, then either change avatarOptionsBundle or emit one-shot actions such as
 * ShowMessage, CurrentThemeChanged or NavigateBack. Init has to arrive first, because it is the
 * only path that starts the collectors and the first loads.
 */
package de.obviza.shared.presentation.viewmodel.avatars

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.avatars.AvatarsAvatarGroupsListDataFlowInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsAvatarGroupsListDataLoaderInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsListDataGetInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsSelectAvatarGroupSetInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsSelectAvatarSetInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsSelectThemeSetInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsTabsListGetInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsThemesListDataFlowInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsThemesListDataLoaderInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsUserAvatarFlowInteractor
import de.obviza.shared.domain.model.AvatarsTabType
import de.obviza.shared.domain.model.avatars.AppThemeModel
import de.obviza.shared.domain.model.avatars.AvatarGroupModel
import de.obviza.shared.domain.model.avatars.AvatarModel
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.launch

/**
 * The state begins as a default State(). dispatcherProvider is a plain constructor parameter
 * handed to the base class, so the dispatcherProvider.io used by the handlers below is the base
 * class's member.
 */
class AvatarsViewModel(
    private val avatarsAvatarGroupsListDataFlowInteractor: AvatarsAvatarGroupsListDataFlowInteractor,
    private val avatarsAvatarGroupsListDataLoaderInteractor: AvatarsAvatarGroupsListDataLoaderInteractor,
    private val avatarsSelectAvatarGroupSetInteractor: AvatarsSelectAvatarGroupSetInteractor,
    private val avatarsSelectAvatarSetInteractor: AvatarsSelectAvatarSetInteractor,
    private val avatarsSelectThemeSetInteractor: AvatarsSelectThemeSetInteractor,
    private val avatarsThemesListDataFlowInteractor: AvatarsThemesListDataFlowInteractor,
    private val avatarsThemesListDataLoaderInteractor: AvatarsThemesListDataLoaderInteractor,
    private val avatarsUserAvatarFlowInteractor: AvatarsUserAvatarFlowInteractor,
    private val avatarsListDataGetInteractor: AvatarsListDataGetInteractor,
    private val avatarsTabsListGetInteractor: AvatarsTabsListGetInteractor,

    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<AvatarsViewContract.State, AvatarsViewContract.Intent, AvatarsViewContract.Action>(
    AvatarsViewContract.State(),
    dispatcherProvider
) {

    /**
     * super.obtainIntent runs for every intent before the dispatch below. Nested calls re-enter
     * this method, so Init passes through it three times, for example Init, then LoadAllData, then
     * each Internal intent.
     */
    override fun obtainIntent(intent: AvatarsViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is AvatarsViewContract.Intent.Init -> obtainIntent(AvatarsViewContract.Intent.LoadAllData)
            is AvatarsViewContract.Intent.LoadAllData -> {
                // Only the tab and avatar loads go through initialize, and whatever rule
                // initialize applies covers just them. The three collectors below are started
                // directly on each LoadAllData. The themes loader is not started here: it runs
                // only when loadTabData or clickTabItem finds a THEMES tab.
                initialize {
                    obtainIntent(AvatarsViewContract.Intent.InternalLoadTabData)
                    obtainIntent(AvatarsViewContract.Intent.InternalLoadAvatarsData)
                }
                obtainIntent(AvatarsViewContract.Intent.InternalCollectUserData)
                obtainIntent(AvatarsViewContract.Intent.InternalCollectAvatarsData)
                obtainIntent(AvatarsViewContract.Intent.InternalCollectThemesData)
            }

            is AvatarsViewContract.Intent.InternalCollectAvatarsData -> collectAvatarGroupsData()
            is AvatarsViewContract.Intent.InternalLoadThemesData -> loadThemesData()
            is AvatarsViewContract.Intent.InternalLoadTabData -> loadTabData()
            is AvatarsViewContract.Intent.InternalCollectUserData -> collectUserData()
            is AvatarsViewContract.Intent.InternalCollectThemesData -> collectThemesData()
            is AvatarsViewContract.Intent.InternalLoadAvatarsData -> loadAvatarGroupsData()

            is AvatarsViewContract.Intent.ClickAppThemeItem -> clickAppThemeItem(intent.item)
            is AvatarsViewContract.Intent.ClickTabItem -> clickTabItem(intent.index)
            is AvatarsViewContract.Intent.ClickBack -> clickBack()
            is AvatarsViewContract.Intent.ClickAvatarGroupItem -> clickAvatarGroupItem(intent.item)
            is AvatarsViewContract.Intent.ClickUserAvatar -> clickUserAvatar()
            is AvatarsViewContract.Intent.ClickAvatarItemOption -> clickAvatarItemOption(intent.item)
            is AvatarsViewContract.Intent.CloseAvatarOptions -> closeAvatarOptions()
        }
    }

    /**
     * Runs on vmScope's default dispatcher, not io, because it only clears the bundle in state.
     */
    private fun closeAvatarOptions() = vmScope.launch {
        updateState {
            copy(avatarOptionsBundle = null)
        }
    }

    /**
     * The bundle is cleared on success and on failure, so the options sheet closes either way. On
     * failure the error also goes to handleError, and the callback turns its message info into a
     * ShowMessage action.
     */
    private fun clickAvatarItemOption(item: AvatarModel) = vmScope.launch(dispatcherProvider.io) {
         avatarsSelectAvatarSetInteractor.exec(item)
             .onSuccess {
                 updateState {
                     copy(avatarOptionsBundle = null)
                 }
             }
             .onFailure { e ->
                 updateState { copy(avatarOptionsBundle = null) }
                 handleError(e, handleErrorMessage = { info ->
                     emitAction(AvatarsViewContract.Action.ShowMessage(info))
                 })
             }
    }

    /**
     * Opens the options bundle with the full avatar list returned by the interactor. On failure
     * the bundle keeps its previous value and only a message is emitted.
     */
    private fun clickUserAvatar() = vmScope.launch(dispatcherProvider.io) {
        avatarsListDataGetInteractor.exec()
            .onSuccess { list ->
                updateState {
                    copy(avatarOptionsBundle = AvatarsViewContract.AvatarOptionsBundle(list))
                }
            }
            .onFailure { e ->
                handleError(e, handleErrorMessage = { info ->
                    emitAction(AvatarsViewContract.Action.ShowMessage(info))
                })
            }
    }

    /**
     * Success changes no state and only emits CurrentThemeChanged for the screen to react to.
     */
    private fun clickAppThemeItem(item: AppThemeModel) = vmScope.launch(dispatcherProvider.io) {
        avatarsSelectThemeSetInteractor.exec(item)
            .onSuccess {
                emitAction(AvatarsViewContract.Action.CurrentThemeChanged)
            }
            .onFailure { e ->
                handleError(e, handleErrorMessage = { info ->
                    emitAction(AvatarsViewContract.Action.ShowMessage(info))
                })
            }
    }

    /**
     * The list returned for the chosen group becomes the options bundle, so picking a group opens
     * its avatars for selection.
     */
    private fun clickAvatarGroupItem(item: AvatarGroupModel) = vmScope.launch(dispatcherProvider.io) {
        avatarsSelectAvatarGroupSetInteractor.exec(item)
            .onSuccess { list ->
                updateState {
                    copy(avatarOptionsBundle = AvatarsViewContract.AvatarOptionsBundle(list))
                }
            }
            .onFailure { e ->
                handleError(e, handleErrorMessage = { info ->
                    emitAction(AvatarsViewContract.Action.ShowMessage(info))
                })
            }
    }

    /**
     * The exec result is discarded. Avatar groups reach the state only through
     * collectAvatarGroupsData.
     */
    private fun loadAvatarGroupsData() = vmScope.launch(dispatcherProvider.io) {
        avatarsAvatarGroupsListDataLoaderInteractor.exec()
    }

    private fun loadThemesData() = vmScope.launch(dispatcherProvider.io) {
        avatarsThemesListDataLoaderInteractor.exec()
    }

    /**
     * collect suspends for as long as the flow runs, so this coroutine stays alive and rewrites
     * userData on every emission.
     */
    private fun collectUserData() = vmScope.launch(dispatcherProvider.io) {
        avatarsUserAvatarFlowInteractor.exec().collect { user ->
            updateState { copy(userData = user) }
        }
    }

    /**
     * Whichever collector, themes or avatar groups, emits first clears loading, and the other one
     * leaves it false.
     */
    private fun collectThemesData() = vmScope.launch(dispatcherProvider.io) {
        avatarsThemesListDataFlowInteractor.exec().collect { list ->
            updateState { copy(loading = false, themes = list) }
        }
    }

    /**
     * Each emission replaces avatarGroups wholesale and also sets loading to false.
     */
    private fun collectAvatarGroupsData() = vmScope.launch(dispatcherProvider.io) {
        avatarsAvatarGroupsListDataFlowInteractor.exec().collect { groups ->
            updateState { copy(loading = false, avatarGroups = groups) }
        }
    }

    /**
     * Tabs are written to state before the active tab's type is read, and the loader for that type
     * is then requested. This needs activeTabIndex to be below list.size. An empty list throws
     * inside onSuccess, and that exception is not routed to onFailure.
     */
    private fun loadTabData() = vmScope.launch(dispatcherProvider.io) {
        avatarsTabsListGetInteractor.exec().onSuccess { list ->
            updateState { copy(tabs = list) }
            when (list[state.activeTabIndex].tabType) {
                AvatarsTabType.AVATARS -> obtainIntent(AvatarsViewContract.Intent.InternalLoadAvatarsData)
                AvatarsTabType.THEMES -> obtainIntent(AvatarsViewContract.Intent.InternalLoadThemesData)
            }
        }.onFailure { e ->
            handleError(e, handleErrorMessage = { info ->
                emitAction(AvatarsViewContract.Action.ShowMessage(info))
            })
        }
    }

    /**
     * index has to be valid for state.tabs, which loadTabData fills. Every click, including on the
     * tab that is already active, requests that tab's loader again. For example, clicking a THEMES
     * tab twice runs the themes loader twice.
     */
    private fun clickTabItem(index: Int) = vmScope.launch {
        updateState { copy(activeTabIndex = index) }
        when (state.tabs[index].tabType) {
            AvatarsTabType.AVATARS -> obtainIntent(AvatarsViewContract.Intent.InternalLoadAvatarsData)
            AvatarsTabType.THEMES -> obtainIntent(AvatarsViewContract.Intent.InternalLoadThemesData)
        }
    }

    /**
     * Only emits NavigateBack, and the observer of the action performs the navigation.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(AvatarsViewContract.Action.NavigateBack)
    }
}
