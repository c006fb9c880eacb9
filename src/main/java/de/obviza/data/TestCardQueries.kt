/*
 * Runs SQL against the testCardEntity table through a SqlDriver and maps cursor rows to
 * TestCardEntity or to a type the caller supplies. Reads return SQLDelight Query objects, which
 * run only when results are requested. The two filtered reads are inner classes that bind testId
 * and listen on the table. Every write runs its statement and then calls notifyQueries with the
 * table name, which tells those listeners to query again.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class TestCardQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Columns are read by position 0 to 3, so the mapper's argument order relies on SELECT *
     * returning id, cardId, cardOwnerId and testId in that order. Each !! throws if that column is
     * null.
     */
    public fun <T : Any> selectAll(mapper: (
        id: String,
        cardId: String,
        cardOwnerId: String,
        testId: String,
    ) -> T): Query<T> = Query(1_497_309_739, arrayOf("testCardEntity"), driver, "TestCard.sq",
            "selectAll", "SELECT * FROM testCardEntity") { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!
        )
    }

    public fun selectAll(): Query<TestCardEntity> = selectAll { id, cardId, cardOwnerId, testId ->
        TestCardEntity(
            id,
            cardId,
            cardOwnerId,
            testId
        )
    }

    /**
     * Returns only cardId for rows whose testId matches. An unknown testId gives an empty result,
     * not an error.
     */
    public fun selectTestCardIds(testId: String): Query<String> = SelectTestCardIdsQuery(testId) {
            cursor ->
        cursor.getString(0)!!
    }

    public fun <T : Any> getTestCards(testId: String, mapper: (
        id: String,
        cardId: String,
        cardOwnerId: String,
        testId: String,
    ) -> T): Query<T> = GetTestCardsQuery(testId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!
        )
    }

    /**
     * The lambda names the fourth value cardTestId, but it is still the row's testId column.
     */
    public fun getTestCards(testId: String): Query<TestCardEntity> = getTestCards(testId) { id,
            cardId, cardOwnerId, cardTestId ->
        TestCardEntity(
            id,
            cardId,
            cardOwnerId,
            cardTestId
        )
    }

    /**
     * With OR REPLACE, a row that conflicts on a uniqueness constraint is deleted and replaced
     * instead of raising an error.
     */
    public fun insert(testCardEntity: TestCardEntity) {
        driver.execute(623_197_523,
            """INSERT OR REPLACE INTO testCardEntity (id, cardId, cardOwnerId, testId) VALUES (?, ?, ?, ?)""",
            4) {
                bindString(0, testCardEntity.id)
                bindString(1, testCardEntity.cardId)
                bindString(2, testCardEntity.cardOwnerId)
                bindString(3, testCardEntity.testId)
            }
        // Emitting the table name after the write reaches listeners of selectTestCardIds and
        // getTestCards. Without it, those queries would keep showing stale rows.
        notifyQueries(623_197_523) { emit ->
            emit("testCardEntity")
        }
    }

    public fun deleteAll() {
        // The parameter count is 0 because nothing is bound, and the statement clears every row.
        driver.execute(-1_440_391_396, """DELETE FROM testCardEntity""", 0)
        notifyQueries(-1_440_391_396) { emit ->
            emit("testCardEntity")
        }
    }

    public fun deleteByTestId(testId: String) {
        driver.execute(629_726_185, """DELETE FROM testCardEntity WHERE testId = ?""", 1) {
                bindString(0, testId)
            }
        notifyQueries(629_726_185) { emit ->
            emit("testCardEntity")
        }
    }

    public fun deleteByTestCardId(cardId: String) {
        // Removes every row that references this card across all tests, not just one test's link
        // to it.
        driver.execute(843_364_377, """DELETE FROM testCardEntity WHERE cardId = ?""", 1) {
                bindString(0, cardId)
            }
        notifyQueries(843_364_377) { emit ->
            emit("testCardEntity")
        }
    }

    private inner class SelectTestCardIdsQuery<out T : Any>(
        public val testId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Registering under the table name ties this query to notifyQueries calls that emit
         * testCardEntity.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("testCardEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("testCardEntity", listener = listener)
        }

        /**
         * Runs each time results are requested and binds the testId captured when the query was
         * built.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-1_416_170_720,
                """SELECT cardId FROM testCardEntity WHERE testId = ?""", mapper, 1) {
                    bindString(0, testId)
                }

        override fun toString(): String = "TestCard.sq:selectTestCardIds"
    }

    private inner class GetTestCardsQuery<out T : Any>(
        public val testId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("testCardEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("testCardEntity", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(385_076_821,
                """SELECT * FROM testCardEntity WHERE testId = ?""", mapper, 1) {
                    bindString(0, testId)
                }

        override fun toString(): String = "TestCard.sq:getTestCards"
    }
}
