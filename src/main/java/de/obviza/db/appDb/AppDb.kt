/*
 * Gives callers the user database: invoke builds it from a SqlDriver and a UserEntity adapter,
 * Schema supplies its tables for creation or migration, and the two query groups can be combined
 * inside the Transacter transactions it inherits.
 */
package de.obviza.db.appDb

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import de.obviza.data.UserAvatarQueries
import de.obviza.data.UserEntity
import de.obviza.data.UserQueries
import de.obviza.db.appDb.shared.newInstance
import de.obviza.db.appDb.shared.schema
import kotlin.Unit

interface AppDb: Transacter {
    companion object {

        val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = AppDb::class.schema

        operator fun invoke(
            driver: SqlDriver,
            userEntityAdapter: UserEntity.Adapter
        ): AppDb {
            return AppDb::class.newInstance(driver, userEntityAdapter)
        }
    }
    val userAvatarQueries: UserAvatarQueries
    val userQueries: UserQueries
}
