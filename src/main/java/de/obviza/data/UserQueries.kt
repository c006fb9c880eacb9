/*
 * Wraps SQL statements over the userEntity table, some of which also read userAvatarEntity, as
 * typed read queries and write methods on one shared SqlDriver. Each read builds a Query whose
 * mapper turns cursor columns into a value, either through a caller-supplied lambda or, in the
 * overload without one, into a row class. Parameterised reads use private inner Query subclasses
 * that bind their arguments only when executed and register table listeners through the driver.
 * Every write runs one statement and then calls notifyQueries with "userEntity", so listeners on
 * that table learn of the change. Roles and shopFreeContentsCount pass through userEntityAdapter
 * in both directions, so reads and writes depend on the same adapter.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, so the writes below can be grouped in its transaction calls; the
 * constructor's driver is held by the superclass and reached as driver throughout, while
 * userEntityAdapter converts roles and shopFreeContentsCount between their Kotlin types and their
 * stored String and Long forms.
 */
class UserQueries(
  driver: SqlDriver,
  private val userEntityAdapter: UserEntity.Adapter
) : TransacterImpl(driver) {
  /**
   * Maps every userEntity row by position: SELECT * returns columns in table order, so cursor
   * indices 0 to 12 must match the mapper's parameter order, and a change in the table's column
   * order would feed values into the wrong parameters. Columns read with !! throw if the stored
   * value is null; only lastName, p6pSessionToken and gdprStatus may be null.
   */
  public fun <T : Any> selectAll(mapper: (
    userDnsId: String,
    email: String,
    firstName: String,
    lastName: String?,
    jossoSessionId: String,
    lastSyncRevision: String,
    password: String,
    roles: List<String>,
    savePassword: Boolean,
    shopFreeContentsCount: Int,
    premiumExpirationDate: Long,
    p6pSessionToken: String?,
    gdprStatus: String?
  ) -> T): Query<T> = Query(-1991916862, arrayOf("userEntity"), driver, "User.sq", "selectAll",
      "SELECT * FROM userEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      userEntityAdapter.rolesAdapter.decode(cursor.getString(7)!!),
      cursor.getBoolean(8)!!,
      userEntityAdapter.shopFreeContentsCountAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)!!,
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  /**
   * Passes the positional values straight into UserEntity in the same order the mapper receives
   * them.
   */
  public fun selectAll(): Query<UserEntity> = selectAll { userDnsId, email, firstName, lastName,
      jossoSessionId, lastSyncRevision, password, roles, savePassword, shopFreeContentsCount,
      premiumExpirationDate, p6pSessionToken, gdprStatus ->
    UserEntity(
      userDnsId,
      email,
      firstName,
      lastName,
      jossoSessionId,
      lastSyncRevision,
      password,
      roles,
      savePassword,
      shopFreeContentsCount,
      premiumExpirationDate,
      p6pSessionToken,
      gdprStatus
    )
  }

  /**
   * Uses the same column mapping as selectAll, but through SelectByIdQuery so the id is bound at
   * execution; an unknown id yields no rows rather than an error here.
   */
  public fun <T : Any> selectById(userDnsId: String, mapper: (
    userDnsId: String,
    email: String,
    firstName: String,
    lastName: String?,
    jossoSessionId: String,
    lastSyncRevision: String,
    password: String,
    roles: List<String>,
    savePassword: Boolean,
    shopFreeContentsCount: Int,
    premiumExpirationDate: Long,
    p6pSessionToken: String?,
    gdprStatus: String?
  ) -> T): Query<T> = SelectByIdQuery(userDnsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      userEntityAdapter.rolesAdapter.decode(cursor.getString(7)!!),
      cursor.getBoolean(8)!!,
      userEntityAdapter.shopFreeContentsCountAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)!!,
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  /**
   * The lambda names its first parameter userDnsId_ so it does not shadow the method argument; the
   * row's own value is what reaches UserEntity.
   */
  public fun selectById(userDnsId: String): Query<UserEntity> = selectById(userDnsId) { userDnsId_,
      email, firstName, lastName, jossoSessionId, lastSyncRevision, password, roles, savePassword,
      shopFreeContentsCount, premiumExpirationDate, p6pSessionToken, gdprStatus ->
    UserEntity(
      userDnsId_,
      email,
      firstName,
      lastName,
      jossoSessionId,
      lastSyncRevision,
      password,
      roles,
      savePassword,
      shopFreeContentsCount,
      premiumExpirationDate,
      p6pSessionToken,
      gdprStatus
    )
  }

  /**
   * Reads eight columns in the order of UserDataModelQuery's SELECT; avatarMediaId comes from a
   * subquery and is null when the user has no avatar row.
   */
  public fun <T : Any> userDataModel(userDnsId: String, mapper: (
    userDnsId: String,
    email: String,
    firstName: String,
    lastName: String?,
    roles: List<String>,
    savePassword: Boolean,
    shopFreeContentsCount: Int,
    avatarMediaId: String?
  ) -> T): Query<T> = UserDataModelQuery(userDnsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      userEntityAdapter.rolesAdapter.decode(cursor.getString(4)!!),
      cursor.getBoolean(5)!!,
      userEntityAdapter.shopFreeContentsCountAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7)
    )
  }

  /**
   * Wraps each row in UserDataModel; the trailing underscore again avoids shadowing the userDnsId
   * argument.
   */
  public fun userDataModel(userDnsId: String): Query<UserDataModel> = userDataModel(userDnsId) {
      userDnsId_, email, firstName, lastName, roles, savePassword, shopFreeContentsCount,
      avatarMediaId ->
    UserDataModel(
      userDnsId_,
      email,
      firstName,
      lastName,
      roles,
      savePassword,
      shopFreeContentsCount,
      avatarMediaId
    )
  }

  /**
   * Returns the decoded roles list of one user; a stored null roles value throws at the !!.
   */
  public fun userRoles(userDnsId: String): Query<List<String>> = UserRolesQuery(userDnsId) { cursor
      ->
    userEntityAdapter.rolesAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * The count is stored as a Long and narrowed to Int by shopFreeContentsCountAdapter, the same
   * adapter insertUser uses to encode it.
   */
  public fun freeContentCount(userDnsId: String): Query<Int> = FreeContentCountQuery(userDnsId) {
      cursor ->
    userEntityAdapter.shopFreeContentsCountAdapter.decode(cursor.getLong(0)!!)
  }

  /**
   * Yields no row for an unknown id, and throws if the stored email is null.
   */
  public fun userEmail(userDnsId: String): Query<String> = UserEmailQuery(userDnsId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Reads email and then password, matching the column order in UserEmailAndPasswordQuery's
   * SELECT.
   */
  public fun <T : Any> userEmailAndPassword(userDnsId: String, mapper: (
    email: String,
    password: String
  ) -> T): Query<T> = UserEmailAndPasswordQuery(userDnsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun userEmailAndPassword(userDnsId: String): Query<UserEmailAndPassword> =
      userEmailAndPassword(userDnsId) { email, password ->
    UserEmailAndPassword(
      email,
      password
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so the !! never meets an empty result; an empty table
   * gives 0. Only userEntity is listened to.
   */
  public fun usersCount(): Query<Long> = Query(-1795397686, arrayOf("userEntity"), driver, "User.sq",
      "usersCount", "SELECT COUNT(*) FROM userEntity") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reads all users with no filter, so it may return several rows. It listens on both userEntity
   * and userAvatarEntity because the avatar column comes from a correlated subquery; savePassword
   * is exposed under the name supportsAutoLogin. If a user has several avatar rows, SQLite takes
   * the first row the subquery produces.
   */
  public fun <T : Any> onboardingUserData(mapper: (
    userDnsId: String,
    email: String,
    firstName: String,
    lastName: String?,
    password: String,
    supportsAutoLogin: Boolean,
    avatarMediaId: String?
  ) -> T): Query<T> = Query(-2077016525, arrayOf("userEntity", "userAvatarEntity"), driver,
      "User.sq", "onboardingUserData", """
      |SELECT
      |  u.userDnsId,
      |  u.email,
      |  u.firstName,
      |  u.lastName,
      |  u.password,
      |  u.savePassword AS supportsAutoLogin,
      |  (SELECT mediaId FROM userAvatarEntity WHERE userDnsId = u.userDnsId) AS avatarMediaId
      |  FROM userEntity AS u""".trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getBoolean(5)!!,
      cursor.getString(6)
    )
  }

  public fun onboardingUserData(): Query<OnboardingUserData> = onboardingUserData { userDnsId,
      email, firstName, lastName, password, supportsAutoLogin, avatarMediaId ->
    OnboardingUserData(
      userDnsId,
      email,
      firstName,
      lastName,
      password,
      supportsAutoLogin,
      avatarMediaId
    )
  }

  /**
   * Takes userId but binds it against userEntity.userDnsId; LIMIT 1 in LearnCenterUserDataQuery
   * caps the result at one row.
   */
  public fun <T : Any> learnCenterUserData(userId: String, mapper: (firstName: String,
      avatarMediaId: String?) -> T): Query<T> = LearnCenterUserDataQuery(userId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)
    )
  }

  public fun learnCenterUserData(userId: String): Query<LearnCenterUserData> =
      learnCenterUserData(userId) { firstName, avatarMediaId ->
    LearnCenterUserData(
      firstName,
      avatarMediaId
    )
  }

  /**
   * The token column is nullable, so a row with no token maps to null, while an unknown id gives
   * no row at all.
   */
  public fun <T : Any> selectP6PToken(userDnsId: String, mapper: (p6pSessionToken: String?) -> T):
      Query<T> = SelectP6PTokenQuery(userDnsId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun selectP6PToken(userDnsId: String): Query<SelectP6PToken> =
      selectP6PToken(userDnsId) { p6pSessionToken ->
    SelectP6PToken(
      p6pSessionToken
    )
  }

  /**
   * Returns the raw Long written by insertUser or updatePremiumExpirationDate; no unit conversion
   * happens here.
   */
  public fun selectPremiumExpirationDate(userDnsId: String): Query<Long> =
      SelectPremiumExpirationDateQuery(userDnsId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns the value updateLastSyncRevision overwrites; a null stored revision would throw at the
   * !!.
   */
  public fun getSyncRevisioin(userDnsId: String): Query<String> = GetSyncRevisioinQuery(userDnsId) {
      cursor ->
    cursor.getString(0)!!
  }

  /**
   * Looks a user up by email instead of id; COLLATE NOCASE makes the match ignore ASCII case, so
   * two stored emails differing only in case would both be returned.
   */
  public fun <T : Any> userLoginData(email: String, mapper: (
    userDnsId: String,
    password: String,
    gdprStatus: String?
  ) -> T): Query<T> = UserLoginDataQuery(email) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)
    )
  }

  public fun userLoginData(email: String): Query<UserLoginData> = userLoginData(email) { userDnsId,
      password, gdprStatus ->
    UserLoginData(
      userDnsId,
      password,
      gdprStatus
    )
  }

  /**
   * Yields no row for an unknown id and throws if the stored session id is null.
   */
  public fun selectJossoSessionId(userDnsId: String): Query<String> =
      SelectJossoSessionIdQuery(userDnsId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * A row whose status is null maps to SelectUserGdprStatus(null), which differs from an unknown
   * id yielding no row.
   */
  public fun <T : Any> selectUserGdprStatus(userDnsId: String, mapper: (status: String?) -> T):
      Query<T> = SelectUserGdprStatusQuery(userDnsId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun selectUserGdprStatus(userDnsId: String): Query<SelectUserGdprStatus> =
      selectUserGdprStatus(userDnsId) { status ->
    SelectUserGdprStatus(
      status
    )
  }

  /**
   * Checks all users, not one: true when any row's stored roles text contains value. The aggregate
   * always yields one row, and the 0 or 1 comparison result is read with getBoolean.
   */
  public fun hasAnyUserRole(`value`: String): Query<Boolean> = HasAnyUserRoleQuery(`value`) { cursor
      ->
    cursor.getBoolean(0)!!
  }

  /**
   * Like hasAnyUserRole but limited to one user; userDnsId is bound first and role second,
   * matching placeholder order, and an unknown id gives false rather than an empty result.
   */
  public fun hasUserRole(userDnsId: String, role: String): Query<Boolean> =
      HasUserRoleQuery(userDnsId, role) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * Reads three columns from AvatarsUserDataQuery's LEFT JOIN; avatarMediaId and avatarId are null
   * for a user with no avatar row.
   */
  public fun <T : Any> avatarsUserData(userId: String, mapper: (
    firstName: String,
    avatarMediaId: String?,
    avatarId: String?
  ) -> T): Query<T> = AvatarsUserDataQuery(userId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)
    )
  }

  public fun avatarsUserData(userId: String): Query<AvatarsUserData> = avatarsUserData(userId) {
      firstName, avatarMediaId, avatarId ->
    AvatarsUserData(
      firstName,
      avatarMediaId,
      avatarId
    )
  }

  /**
   * INSERT OR REPLACE means a row that conflicts on a unique or primary key is replaced as a
   * whole, so every column, including those the update methods below set, takes its value from
   * userEntity.
   */
  public fun insertUser(userEntity: UserEntity): Unit {
    driver.execute(1002843655, """
        |INSERT OR REPLACE INTO userEntity (userDnsId, email, firstName, lastName, jossoSessionId, lastSyncRevision, password, roles, savePassword, shopFreeContentsCount, premiumExpirationDate, p6pSessionToken, gdprStatus) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
      // Bind indices start at 0 and follow the column list of the INSERT; the count 13 passed
      // above must equal the number of placeholders.
      bindString(0, userEntity.userDnsId)
      bindString(1, userEntity.email)
      bindString(2, userEntity.firstName)
      // lastName may be null, in which case bindString stores SQL NULL.
      bindString(3, userEntity.lastName)
      bindString(4, userEntity.jossoSessionId)
      bindString(5, userEntity.lastSyncRevision)
      bindString(6, userEntity.password)
      // Roles are stored as the String from rolesAdapter.encode; hasUserRole and hasAnyUserRole
      // search that encoded text.
      bindString(7, userEntityAdapter.rolesAdapter.encode(userEntity.roles))
      bindBoolean(8, userEntity.savePassword)
      // The Int count becomes a Long through the adapter; freeContentCount reverses this with
      // decode.
      bindLong(9, userEntityAdapter.shopFreeContentsCountAdapter.encode(userEntity.shopFreeContentsCount))
      bindLong(10, userEntity.premiumExpirationDate)
      bindString(11, userEntity.p6pSessionToken)
      bindString(12, userEntity.gdprStatus)
    }
    // Uses the same identifier as the execute call above and tells every listener on userEntity
    // that the table changed, so observed reads such as selectAll are notified of the new row.
    notifyQueries(1002843655) { emit ->
      emit("userEntity")
    }
  }

  /**
   * Removes every user row with no parameters, hence the bind count of 0; only userEntity
   * listeners are notified.
   */
  public fun deleteAll(): Unit {
    driver.execute(-634650701, """DELETE FROM userEntity""", 0)
    notifyQueries(-634650701) { emit ->
      emit("userEntity")
    }
  }

  /**
   * A missing id deletes nothing and raises nothing, yet listeners are still notified.
   */
  public fun deleteUserByUserDnsId(userDnsId: String): Unit {
    driver.execute(-1202015543, """DELETE FROM userEntity WHERE userDnsId = ?""", 1) {
      bindString(0, userDnsId)
    }
    notifyQueries(-1202015543) { emit ->
      emit("userEntity")
    }
  }

  /**
   * The new date is bound first and the id second, matching the placeholder order of the UPDATE.
   */
  public fun updatePremiumExpirationDate(premiumExpirationDate: Long, userDnsId: String): Unit {
    driver.execute(1702815336, """
        |UPDATE userEntity
        |SET premiumExpirationDate = ?
        |WHERE userDnsId = ?
        """.trimMargin(), 2) {
      bindLong(0, premiumExpirationDate)
      bindString(1, userDnsId)
    }
    notifyQueries(1702815336) { emit ->
      emit("userEntity")
    }
  }

  /**
   * Replaces the four session-related columns in one statement and leaves email, password, sync
   * revision and the rest unchanged; roles are encoded with the adapter insertUser uses, so
   * userRoles decodes them the same way.
   */
  public fun updateSession(
    jossoSessionId: String,
    p6pSessionToken: String?,
    roles: List<String>,
    gdprStatus: String?,
    userDnsId: String
  ): Unit {
    driver.execute(1070587594, """
        |UPDATE userEntity
        |SET jossoSessionId = ?, p6pSessionToken = ?, roles = ?, gdprStatus = ?
        |WHERE userDnsId = ?
        """.trimMargin(), 5) {
      bindString(0, jossoSessionId)
      // A null token or status binds as SQL NULL and clears any stored value.
      bindString(1, p6pSessionToken)
      bindString(2, userEntityAdapter.rolesAdapter.encode(roles))
      bindString(3, gdprStatus)
      bindString(4, userDnsId)
    }
    notifyQueries(1070587594) { emit ->
      emit("userEntity")
    }
  }

  /**
   * Changes only the savePassword flag, which onboardingUserData exposes as supportsAutoLogin.
   */
  public fun setSavePassword(savePassword: Boolean, userDnsId: String): Unit {
    driver.execute(-80935241, """
        |UPDATE userEntity
        |SET savePassword = ?
        |WHERE userDnsId = ?
        """.trimMargin(), 2) {
      bindBoolean(0, savePassword)
      bindString(1, userDnsId)
    }
    notifyQueries(-80935241) { emit ->
      emit("userEntity")
    }
  }

  /**
   * Overwrites the revision that getSyncRevisioin reads back; an unknown id updates zero rows.
   */
  public fun updateLastSyncRevision(lastSyncRevision: String, userDnsId: String): Unit {
    driver.execute(1504067480, """UPDATE userEntity SET lastSyncRevision = ? WHERE userDnsId = ?""",
        2) {
      bindString(0, lastSyncRevision)
      bindString(1, userDnsId)
    }
    notifyQueries(1504067480) { emit ->
      emit("userEntity")
    }
  }

  /**
   * Passing null clears the status; selectUserGdprStatus then maps that row to null.
   */
  public fun updateUserGdprStatus(gdprStatus: String?, userDnsId: String): Unit {
    driver.execute(1442555880, """UPDATE userEntity SET gdprStatus = ?  WHERE userDnsId = ?""",
        2) {
      bindString(0, gdprStatus)
      bindString(1, userDnsId)
    }
    notifyQueries(1442555880) { emit ->
      emit("userEntity")
    }
  }

  /**
   * Binds its id only inside execute, so each run reads the table as it is then; the listener
   * methods subscribe to userEntity, the only table the SELECT reads.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1619839279, """SELECT * FROM userEntity WHERE userDnsId = ?""", mapper,
        1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:selectById"
  }

  /**
   * Listens on both userAvatarEntity and userEntity because its SELECT reads both, so a change to
   * either notifies observers of this query.
   */
  private inner class UserDataModelQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userAvatarEntity", "userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userAvatarEntity", "userEntity", listener = listener)
    }

    /**
     * Inside the subquery, the bare userDnsId resolves to userAvatarEntity's column and
     * u.userDnsId ties it to the outer row; in the outer WHERE, userDnsId refers to userEntity.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2129567919, """
    |SELECT
    |  userDnsId,
    |  email,
    |  firstName,
    |  lastName,
    |  roles,
    |  savePassword,
    |  shopFreeContentsCount,
    |  (SELECT mediaId FROM userAvatarEntity WHERE userDnsId = u.userDnsId) AS avatarMediaId
    |FROM userEntity AS u WHERE userDnsId = ?
  """.trimMargin(), mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:userDataModel"
  }

  /**
   * Reads only the roles column, which userRoles decodes through rolesAdapter.
   */
  private inner class UserRolesQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(51462511, """SELECT roles FROM userEntity WHERE userDnsId = ?""",
        mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:userRoles"
  }

  /**
   * Reads only shopFreeContentsCount for the bound id, which freeContentCount decodes to Int.
   */
  private inner class FreeContentCountQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(476549701,
        """SELECT shopFreeContentsCount FROM userEntity WHERE userDnsId = ?""", mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:freeContentCount"
  }

  /**
   * Reads only the email column for the bound id.
   */
  private inner class UserEmailQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(39386702, """SELECT email FROM userEntity WHERE userDnsId = ?""",
        mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:userEmail"
  }

  /**
   * Returns email before password; the mapper in userEmailAndPassword depends on that order.
   */
  private inner class UserEmailAndPasswordQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(765206116,
        """SELECT email,password FROM userEntity WHERE userDnsId = ?""", mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:userEmailAndPassword"
  }

  /**
   * Binds userId against u.userDnsId; it listens on both tables because the LEFT JOIN reads both.
   */
  private inner class AvatarsUserDataQuery<out T : Any>(
    public val userId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", "userAvatarEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", "userAvatarEntity", listener = listener)
    }

    /**
     * The LEFT JOIN keeps the user row when no avatar matches, and LIMIT 1 keeps one row when
     * several avatar rows join the same user.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-439628692, """
    |SELECT
    |  u.firstName,
    |  a.mediaId AS avatarMediaId,
    |  a.avatarId
    |FROM userEntity AS u LEFT JOIN userAvatarEntity AS a ON u.userDnsId == a.userDnsId
    |  WHERE u.userDnsId = ?
    |LIMIT 1
  """.trimMargin(), mapper, 1) {
      bindString(0, userId)
    }

    override fun toString(): String = "User.sq:avatarsUserData"
  }

  /**
   * Reads firstName and the avatar subquery for one user; LIMIT 1 caps the result at one row.
   */
  private inner class LearnCenterUserDataQuery<out T : Any>(
    public val userId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", "userAvatarEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", "userAvatarEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(915501163, """
    |SELECT
    |  u.firstName,
    |  (SELECT mediaId FROM userAvatarEntity WHERE userDnsId = u.userDnsId) AS avatarMediaId
    |  FROM userEntity AS u WHERE userDnsId = ?
    |  LIMIT 1
  """.trimMargin(), mapper, 1) {
      bindString(0, userId)
    }

    override fun toString(): String = "User.sq:learnCenterUserData"
  }

  /**
   * LIMIT 1 ensures at most one row even if several rows share the id.
   */
  private inner class SelectP6PTokenQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1816338354, """
    |SELECT p6pSessionToken FROM userEntity
    |WHERE userDnsId = ?
    |LIMIT 1
  """.trimMargin(), mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:selectP6PToken"
  }

  /**
   * Returns the stored Long as it is; selectPremiumExpirationDate reads it with !!.
   */
  private inner class SelectPremiumExpirationDateQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-459696107, """
    |SELECT premiumExpirationDate FROM userEntity
    |WHERE userDnsId = ?
  """.trimMargin(), mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:selectPremiumExpirationDate"
  }

  /**
   * Reads only lastSyncRevision for the bound id.
   */
  private inner class GetSyncRevisioinQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1442913514,
        """SELECT lastSyncRevision FROM userEntity WHERE userDnsId = ?""", mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:getSyncRevisioin"
  }

  private inner class UserLoginDataQuery<out T : Any>(
    public val email: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(825786469,
        """SELECT userDnsId, password, gdprStatus FROM userEntity WHERE email = ? COLLATE NOCASE""",
        mapper, 1) {
      bindString(0, email)
    }

    override fun toString(): String = "User.sq:userLoginData"
  }

  /**
   * Reads only jossoSessionId for the bound id.
   */
  private inner class SelectJossoSessionIdQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(972928774,
        """SELECT jossoSessionId FROM userEntity WHERE userDnsId = ?""", mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:selectJossoSessionId"
  }

  /**
   * Reads only gdprStatus, which may be null.
   */
  private inner class SelectUserGdprStatusQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1623707355,
        """SELECT gdprStatus FROM userEntity WHERE userDnsId = ?""", mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "User.sq:selectUserGdprStatus"
  }

  /**
   * '%' || ? || '%' wraps the bound value in wildcards, so it matches anywhere in the encoded
   * roles text; SQLite's LIKE ignores ASCII case by default, and any % or _ inside value also act
   * as wildcards.
   */
  private inner class HasAnyUserRoleQuery<out T : Any>(
    public val `value`: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1760891818, """
    |SELECT COUNT(*) > 0 AS hasRole
    |FROM userEntity
    |WHERE roles LIKE '%' || ? || '%'
  """.trimMargin(), mapper, 1) {
      bindString(0, value)
    }

    override fun toString(): String = "User.sq:hasAnyUserRole"
  }

  /**
   * Both conditions must hold for a row to count; COUNT(*) > 0 turns the number of matches into 0
   * or 1, e.g. one matching user gives 1, read as true.
   */
  private inner class HasUserRoleQuery<out T : Any>(
    public val userDnsId: String,
    public val role: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("userEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("userEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-551244776, """
    |SELECT COUNT(*) > 0 AS userHasRole
    |FROM userEntity
    |WHERE userDnsId = ? AND roles LIKE '%' || ? || '%'
  """.trimMargin(), mapper, 2) {
      bindString(0, userDnsId)
      bindString(1, role)
    }

    override fun toString(): String = "User.sq:hasUserRole"
  }
}
