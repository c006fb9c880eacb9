/*
 * Builds and edits a list of developer settings: which entry of each of four server lists (main,
 * grammar tutor, shop, deeplink) is selected, and whether sync logs are on. The list is filled
 * from ServerUrlProvider and AppSettingsManager on the first getSettingsFlow call and exposed
 * through dataFlow. handleSettingsDataUpdate routes an edit by its type to one handler, which
 * persists the value and replaces the matching entry; server handlers also log the current user
 * out and announce the type on the item action flow. emitData then republishes the list. Handlers
 * find entries by type, so the list order is not relied on here.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.domain.data_store.settings.ServerDevSettingsDataStore
import de.obviza.shared.domain.manager.notification.ReminderManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.ServerDevSettingType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.util.ServerUrlProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

class ServerDevSettingsDataStoreImpl(
    private val appSettingsManager: AppSettingsManager,
    private val serverUrlProvider: ServerUrlProvider,
    private val syncRunnerManager: SyncRunnerManager,
    private val reminderManager: ReminderManager
) : ServerDevSettingsDataStore {

    companion object {
        private const val PROTOCOL_END = "//"
    }

    /**
     * Filled once by fillListData with ten entries: a header plus one entry for each of the four
     * servers and for sync logs. After that, handlers only replace entries at their found index
     * and never add or remove any.
     */
    private val data: MutableList<SettingsDataModel> = mutableListOf()
    private val dataFlow: MutableStateFlow<SettingsDataHolder> =
        MutableStateFlow(value = SettingsDataHolder(_data = data))
    /**
     * Created with no replay and no buffer, so emit suspends until every current collector takes
     * the value, and a value emitted while nobody collects is dropped.
     */
    private val itemActionEvents: MutableSharedFlow<ServerDevSettingType?> =
        MutableSharedFlow()

    /**
     * The emptiness check makes the fill happen once. Later calls return the same StateFlow
     * without rebuilding the list. Filling does not call emitData.
     */
    override fun getSettingsFlow(): Flow<SettingsDataHolder> {
        return dataFlow.also {
            if (data.isEmpty()) {
                fillListData()
            }
        }
    }

    /**
     * runCatching turns any thrown exception into a failed Result, including the require checks
     * and casts in the handlers. The list is republished only when the handler succeeded. Types
     * without a handler, such as the headers, and types with no list entry change nothing, yet
     * still lead to emitData.
     */
    override suspend fun handleSettingsDataUpdate(
        model: SettingsDataModel.Update<*>
    ): Result<Unit> = runCatching {
        when (model.type) {
            ServerDevSettingType.MAIN_SERVER -> handleMainServerUpdate(model)
            ServerDevSettingType.GRAMMAR_TUTOR_SERVER -> handleGrammarTutorServerUpdate(model)
            ServerDevSettingType.SHOP_SERVER -> handleShopServerUpdate(model)
            ServerDevSettingType.DEEPLINK_SERVER -> handleDeeplinkServerUpdate(model)
            ServerDevSettingType.SYNC_LOGS -> handleSyncLogsUpdate(model)
            else -> Unit
        }
    }.mapCatching {
        emitData()
    }

    /**
     * Nulls are filtered out so collectors get a non-null type. Only server handlers emit here,
     * each once per successful selection change.
     */
    override fun getItemActionFlow(): Flow<ServerDevSettingType> = itemActionEvents.filterNotNull()

    /**
     * Order matters: the new index is stored first, then logout and the event happen, and the list
     * entry is replaced last. So if logout or the emit throws, the setting is already saved but
     * the shown entry keeps its old selection.
     */
    private suspend fun handleMainServerUpdate(model: SettingsDataModel.Update<*>) {
        data.firstOrNull { it.type == model.type }?.also { server ->
            val index = data.indexOf(server)
            // A MAIN_SERVER entry that is not a SelectOne makes this cast throw, and the caller
            // turns that into a failed Result.
            server as SettingsDataModel.SelectOne

            // Only Int updates are accepted. Any other kind throws IllegalArgumentException before
            // anything is stored. The value is not range-checked against the server list.
            require(model is SettingsDataModel.Update.Int)
            val updatedSelectedIndex = model.value

            appSettingsManager.setMainServerIndex(index = updatedSelectedIndex)
            handleServerChangedClick(ServerDevSettingType.MAIN_SERVER)

            // The entry is replaced with a copy, not mutated, so the holder built by emitData
            // contains the new SelectOne object.
            data[index] = server.copy(selectedIndex = updatedSelectedIndex)
        }
    }

    /**
     * Same steps and order as the main server handler, but it stores the shop server index and
     * emits SHOP_SERVER.
     */
    private suspend fun handleShopServerUpdate(model: SettingsDataModel.Update<*>) {
        data.firstOrNull { it.type == model.type }?.also { server ->
            val index = data.indexOf(server)
            server as SettingsDataModel.SelectOne

            require(model is SettingsDataModel.Update.Int)
            val updatedSelectedIndex = model.value

            appSettingsManager.setShopServerIndex(index = updatedSelectedIndex)
            handleServerChangedClick(ServerDevSettingType.SHOP_SERVER)

            data[index] = server.copy(selectedIndex = updatedSelectedIndex)
        }
    }

    /**
     * Same steps and order as the main server handler, but it stores the deeplink server index and
     * emits DEEPLINK_SERVER.
     */
    private suspend fun handleDeeplinkServerUpdate(model: SettingsDataModel.Update<*>) {
        data.firstOrNull { it.type == model.type }?.also { server ->
            val index = data.indexOf(server)
            server as SettingsDataModel.SelectOne

            require(model is SettingsDataModel.Update.Int)
            val updatedSelectedIndex = model.value

            appSettingsManager.setDeeplinkServerIndex(index = updatedSelectedIndex)
            handleServerChangedClick(ServerDevSettingType.DEEPLINK_SERVER)

            data[index] = server.copy(selectedIndex = updatedSelectedIndex)
        }
    }

    /**
     * Same steps and order as the main server handler, but it stores the grammar tutor server
     * index and emits GRAMMAR_TUTOR_SERVER.
     */
    private suspend fun handleGrammarTutorServerUpdate(model: SettingsDataModel.Update<*>) {
        data.firstOrNull { it.type == model.type }?.also { server ->
            val index = data.indexOf(server)
            server as SettingsDataModel.SelectOne

            require(model is SettingsDataModel.Update.Int)
            val updatedSelectedIndex = model.value

            appSettingsManager.setGrammarTutorServerIndex(updatedSelectedIndex)
            handleServerChangedClick(ServerDevSettingType.GRAMMAR_TUTOR_SERVER)

            data[index] = server.copy(selectedIndex = updatedSelectedIndex)
        }
    }

    /**
     * Appends, in order, a header plus a selection entry for the main, grammar tutor, shop and
     * deeplink servers, then a header plus a switch for sync logs. Each initial selection and
     * switch state is read from AppSettingsManager at fill time.
     */
    private fun fillListData() {
        data.add(
            SettingsDataModel.HeaderLabel(
                type = ServerDevSettingType.MAIN_SERVER_HEADER,
                text = TextRes.ServerDevSettingsItemMainServerHeader
            )
        )
        // Item positions match positions in mainServerList, so the stored index selects the same
        // server in both.
        serverUrlProvider.mainServerList
            .map { TextRes.Raw(it.substringAfter(PROTOCOL_END)) }
            .let { servers ->
                val selectedIndex = appSettingsManager.getMainServerIndex()
                data.add(
                    SettingsDataModel.SelectOne(
                        type = ServerDevSettingType.MAIN_SERVER,
                        items = servers,
                        selectedIndex = selectedIndex,
                        null,
                        false,
                        null
                    )
                )
            }

        data.add(
            SettingsDataModel.HeaderLabel(
                type = ServerDevSettingType.GRAMMAR_TUTOR_SERVER_HEADER,
                text = TextRes.ServerDevSettingsItemGrammarTutorServerHeader
            )
        )
        serverUrlProvider.grammarTutorServerList
            .map { TextRes.Raw(it.substringAfter(PROTOCOL_END)) }
            .let { servers ->
                val selectedIndex = appSettingsManager.getGrammarTutorServerIndex()
                data.add(
                    SettingsDataModel.SelectOne(
                        type = ServerDevSettingType.GRAMMAR_TUTOR_SERVER,
                        items = servers,
                        selectedIndex = selectedIndex,
                        null,
                        false,
                        null
                    )
                )
            }

        data.add(
            SettingsDataModel.HeaderLabel(
                type = ServerDevSettingType.SHOP_SERVER_HEADER,
                text = TextRes.ServerDevSettingsItemShopServerHeader
            )
        )
        serverUrlProvider.shopServerList
            .map { TextRes.Raw(it.substringAfter(PROTOCOL_END)) }
            .let { servers ->
                val selectedIndex = appSettingsManager.getShopServerIndex()
                data.add(
                    SettingsDataModel.SelectOne(
                        type = ServerDevSettingType.SHOP_SERVER,
                        items = servers,
                        selectedIndex = selectedIndex,
                        null,
                        false,
                        null
                    )
                )
            }

        data.add(
            SettingsDataModel.HeaderLabel(
                type = ServerDevSettingType.DEEPLINK_SERVER_HEADER,
                text = TextRes.ServerDevSettingsItemDeeplinkServerHeader
            )
        )
        serverUrlProvider.deeplinkServerList
            .map { TextRes.Raw(it.substringAfter(PROTOCOL_END)) }
            .let { servers ->
                val selectedIndex = appSettingsManager.getDeeplinkServerIndex()
                data.add(
                    SettingsDataModel.SelectOne(
                        type = ServerDevSettingType.DEEPLINK_SERVER,
                        items = servers,
                        selectedIndex = selectedIndex,
                        null,
                        false,
                        null
                    )
                )
            }

        data.add(
            SettingsDataModel.HeaderLabel(
                type = ServerDevSettingType.SYNC_LOGS_HEADER,
                text = TextRes.ServerDevSettingsItemSyncLogsHeader
            )
        )
        // Unlike the server entries, this is an on/off State entry. Its handler does not log out
        // or emit an item action.
        data.add(
            SettingsDataModel.State(
                type = ServerDevSettingType.SYNC_LOGS,
                title = TextRes.ServerDevSettingsItemSyncLogsTitle,
                state = appSettingsManager.isSyncLogsEnabled(),
                null,
                false,
                null
            )
        )
    }

    // Switching a server logs the current user out before the change is announced.
    private suspend fun handleServerChangedClick(type: ServerDevSettingType) {
        logoutCurrentUser()
        // The suspend happens here: it waits for all collectors of getItemActionFlow, and the
        // caller's list update runs only after that.
        itemActionEvents.emit(type)
    }

    private fun emitData() {
        // A new holder is built on each call, so every successful edit yields a fresh value for
        // StateFlow collectors.
        dataFlow.update { SettingsDataHolder(_data = data) }
    }

    /**
     * The steps run in sequence: stop sync, then stop reminders, then clear the user id.
     * mapCatching skips the later steps once one throws, and the failure is returned as a Result
     * instead of being thrown.
     */
    private suspend fun logoutCurrentUser(): Result<Unit> = kotlin.runCatching {
        syncRunnerManager.stop()
    }.mapCatching {
        reminderManager.stopReminders()
    }.mapCatching {
        appSettingsManager.clearCurrentUserId()
    }

    /**
     * Same lookup, cast and require pattern as the server handlers. It needs a Boolean update, and
     * it saves the flag before replacing the entry.
     */
    private fun handleSyncLogsUpdate(model: SettingsDataModel.Update<*>) {
        data.firstOrNull { it.type == model.type }?.also { syncLogs ->
            val index = data.indexOf(syncLogs)
            syncLogs as SettingsDataModel.State

            require(model is SettingsDataModel.Update.Boolean)
            val enabled = model.value

            appSettingsManager.setSyncLogsEnabled(enabled)
            data[index] = syncLogs.copy(enabled = enabled)
        }
    }
}
