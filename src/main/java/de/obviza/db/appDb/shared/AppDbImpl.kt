/*
 * Implements the user database on a single SqlDriver: the constructor builds both query objects on
 * the same driver that TransacterImpl uses for transactions. The nested Schema object builds both
 * tables at version 4 for a new database. migrate brings an older database forward by calling
 * migrateInternal over version ranges, and stops after each requested version to run that
 * version's callback on the partly migrated database before carrying on.
 */
package de.obviza.db.appDb.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import de.obviza.data.UserAvatarQueries
import de.obviza.data.UserEntity
import de.obviza.data.UserQueries
import de.obviza.db.appDb.AppDb
import kotlin.Unit

internal class AppDbImpl(
    driver: SqlDriver,
    userEntityAdapter: UserEntity.Adapter
) : TransacterImpl(driver), AppDb {
    /**
     * Only UserQueries takes the adapter; both query objects share the driver passed to
     * TransacterImpl, so their statements can run inside one transaction opened on this instance.
     */
    override val userQueries: UserQueries = UserQueries(driver, userEntityAdapter)
    override val userAvatarQueries: UserAvatarQueries = UserAvatarQueries(driver)

    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        // This is the version that create produces directly; migrateInternal has steps only for
        // moving from 2 to 3 and from 3 to 4.
        override val version: Long
            get() = 4

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // create already includes the p6pSessionToken and gdprStatus columns and the
            // userAvatarEntity table that migrateInternal adds, so running those steps on a
            // freshly created database would fail, because SQLite rejects adding an existing
            // column or creating an existing table.
            driver.execute(
                identifier = null,
                sql = """
                    CREATE TABLE userEntity (
                        userDnsId TEXT NOT NULL PRIMARY KEY,
                        email TEXT NOT NULL,
                        firstName TEXT NOT NULL,
                        lastName TEXT,
                        jossoSessionId TEXT NOT NULL,
                        lastSyncRevision TEXT NOT NULL DEFAULT '0',
                        password TEXT NOT NULL,
                        roles TEXT NOT NULL,
                        savePassword INTEGER DEFAULT 0 NOT NULL,
                        shopFreeContentsCount INTEGER DEFAULT 0 NOT NULL,
                        premiumExpirationDate INTEGER DEFAULT 0 NOT NULL,
                        p6pSessionToken TEXT,
                        gdprStatus TEXT
                    )
                """.trimIndent(),
                parameters = 0
            )
            driver.execute(
                identifier = null,
                sql = """
                    CREATE TABLE userAvatarEntity (
                        userDnsId TEXT NOT NULL PRIMARY KEY,
                        avatarId TEXT NOT NULL,
                        mediaId TEXT
                    )
                """.trimIndent(),
                parameters = 0
            )
            return QueryResult.Unit
        }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion
        ): QueryResult.Value<Unit> {
            // Migrate step by step up to each callback's version, run the callback, then finish the rest
            var lastVersion = oldVersion
            // Only callbacks whose afterVersion runs from oldVersion to newVersion minus 1 are
            // kept; for oldVersion 2 and newVersion 4, callbacks at 2 or 3 run and all others are
            // ignored.
            callbacks.filter {
                it.afterVersion in oldVersion until newVersion
            }.sortedBy {
                it.afterVersion
            }.forEach {
                // Worked case: with oldVersion 2, newVersion 4 and one callback at 2, this calls
                // migrateInternal(2, 3) to add the two columns, then runs the callback and sets
                // lastVersion to 3. The final call migrateInternal(3, 4) then creates
                // userAvatarEntity.
                migrateInternal(driver, lastVersion, version = it.afterVersion + 1)
                it.block(driver)
                // A second callback with the same afterVersion then calls migrateInternal with
                // equal old and new versions, which matches no step, so only its block runs.
                lastVersion = it.afterVersion + 1
            }

            // This is skipped when the last callback was at newVersion minus 1, because
            // lastVersion already equals newVersion.
            if (lastVersion < newVersion) {
                migrateInternal(driver, oldVersion = lastVersion, newVersion)
            }
            return QueryResult.Unit
        }

        private fun migrateInternal(driver: SqlDriver, oldVersion: Long, version: Long): QueryResult.Value<Unit> {
            // Each block runs when the range from oldVersion to version crosses its boundary, so
            // one call from 1 or 2 up to 4 applies both blocks in order.
            if(oldVersion <= 2 && version > 2){
                driver.execute(null, """
                    ALTER TABLE userEntity ADD COLUMN p6pSessionToken TEXT
                """.trimIndent(), 0)

                driver.execute(null, """
                    ALTER TABLE userEntity ADD COLUMN gdprStatus TEXT
                """.trimIndent(), 0)
            }

            if (oldVersion <= 3 && version > 3){
                driver.execute(
                    identifier = null,
                    sql = """
                    CREATE TABLE userAvatarEntity (
                        userDnsId TEXT NOT NULL PRIMARY KEY,
                        avatarId TEXT NOT NULL,
                        mediaId TEXT
                    )
                """.trimIndent(),
                    parameters = 0
                )
            }
            return QueryResult.Unit
        }
    }
}
