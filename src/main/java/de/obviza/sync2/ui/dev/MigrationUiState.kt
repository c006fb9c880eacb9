package de.obviza.sync2.ui.dev

/**
 * The steps of the move to the new app: waiting for the user to start, moving the data, failed.
 */
enum class MigrationUiState {
    Pending,
    Migrating,
    Failed
}
