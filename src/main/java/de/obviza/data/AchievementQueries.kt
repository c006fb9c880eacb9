/*
 * Runs the achievement SQL through a SQLDelight driver. Each read method returns a Query whose
 * mapper turns cursor columns into values, using the entity adapter to decode stored achievement
 * types and rewards, and each overload without a mapper wraps the result in a row class. Reads
 * that take arguments are private inner query classes that bind those arguments on every execute
 * and attach listeners to each table their SQL reads. The three writes run a statement and then
 * call notifyQueries for achievementEntity, which makes those listeners fire so observed queries
 * run again.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.AchievementType

/**
 * The adapter is shared by reads and writes, so the same encoding of achievementType, reward and
 * sortOrder must be used in both directions for stored values to decode back.
 */
public class AchievementQueries(
  driver: SqlDriver,
  private val achievementEntityAdapter: AchievementEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Reads the stored modifiedOn for one id; an unknown id gives no row, and a NULL modifiedOn
   * would throw at the non-null assertion.
   */
  public fun getModificationDateById(id: String): Query<Long> = GetModificationDateByIdQuery(id) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The three text ids are asserted non-null, so a NULL in any of those columns throws while
   * mapping instead of reaching the mapper.
   */
  public fun <T : Any> selectAchievementGroupTextIds(id: String,
      mapper: (
    nameTextId: String,
    descriptionTextId: String,
    stateTextId: String
  ) -> T): Query<T> = SelectAchievementGroupTextIdsQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public fun selectAchievementGroupTextIds(id: String): Query<SelectAchievementGroupTextIds> =
      selectAchievementGroupTextIds(id) { nameTextId, descriptionTextId, stateTextId ->
    SelectAchievementGroupTextIds(
      nameTextId,
      descriptionTextId,
      stateTextId
    )
  }

  /**
   * Column positions in this mapper follow the outer SELECT list in AchievementsDataQuery;
   * reordering either side without the other shifts every argument.
   */
  public fun <T : Any> achievementsData(languageIsoCode: String,
      mapper: (
    id: String,
    groupId: String,
    achievementType: AchievementType,
    groupNameText: String?,
    nameText: String?,
    descriptionText: String?,
    stateText: String?,
    isAchieved: Boolean,
    isActive: Boolean,
    progress: Double,
    deeplink: String?,
    iconMediaId: String?
  ) -> T): Query<T> = AchievementsDataQuery(languageIsoCode) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      achievementEntityAdapter.achievementTypeAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getBoolean(7)!!,
      cursor.getBoolean(8)!!,
      cursor.getDouble(9)!!,
      cursor.getString(10),
      cursor.getString(11)
    )
  }

  public fun achievementsData(languageIsoCode: String): Query<AchievementsData> =
      achievementsData(languageIsoCode) { id, groupId, achievementType, groupNameText, nameText,
      descriptionText, stateText, isAchieved, isActive, progress, deeplink, iconMediaId ->
    AchievementsData(
      id,
      groupId,
      achievementType,
      groupNameText,
      nameText,
      descriptionText,
      stateText,
      isAchieved,
      isActive,
      progress,
      deeplink,
      iconMediaId
    )
  }

  /**
   * True only when an achieved and active row carries the given reward; a null reward matches rows
   * whose reward is NULL.
   */
  public fun isAchievementRewardGranted(reward: AchievementReward?): Query<Boolean> =
      IsAchievementRewardGrantedQuery(reward) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * COUNT(*) != 0 yields 0 or 1, so the Boolean read is never null, including for an empty table.
   */
  public fun achievementsExist(): Query<Boolean> = Query(-265664992, arrayOf("achievementEntity"),
      driver, "Achievement.sq", "achievementsExist",
      "SELECT COUNT(*) != 0 FROM achievementEntity") { cursor ->
    cursor.getBoolean(0)!!
  }

  public fun avatarAchievementsExist(achievementType: AchievementType): Query<Boolean> =
      AvatarAchievementsExistQuery(achievementType) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * The WHERE clause already excludes NULL rewards, but the decode stays null-safe because the
   * mapper parameter is nullable.
   */
  public fun <T : Any> selectAchievementRewards(mapper: (reward: AchievementReward?) -> T):
      Query<T> = Query(-350026108, arrayOf("achievementEntity"), driver, "Achievement.sq",
      "selectAchievementRewards",
      "SELECT reward FROM achievementEntity WHERE reward NOT NULL AND isAchieved == 1 AND isActive == 1"
      ) { cursor ->
    mapper(
      cursor.getString(0)?.let { achievementEntityAdapter.rewardAdapter.decode(it) }
    )
  }

  public fun selectAchievementRewards(): Query<SelectAchievementRewards> =
      selectAchievementRewards { reward ->
    SelectAchievementRewards(
      reward
    )
  }

  /**
   * Selects by reward and isActive only, without checking isAchieved, and returns at most one row
   * because of LIMIT 1.
   */
  public fun <T : Any> rewardAchievementData(
    languageIsoCode: String,
    reward: AchievementReward?,
    mapper: (
      achievementType: AchievementType,
      nameText: String?,
      descriptionText: String?,
      stateText: String?,
      iconMediaId: String?
    ) -> T
  ): Query<T> = RewardAchievementDataQuery(languageIsoCode, reward) { cursor ->
    mapper(
      achievementEntityAdapter.achievementTypeAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4)
    )
  }

  public fun rewardAchievementData(languageIsoCode: String, reward: AchievementReward?):
      Query<RewardAchievementData> = rewardAchievementData(languageIsoCode, reward) { achievementType,
      nameText, descriptionText, stateText, iconMediaId ->
    RewardAchievementData(
      achievementType,
      nameText,
      descriptionText,
      stateText,
      iconMediaId
    )
  }

  /**
   * Returns no row when the id is missing or the achievement is inactive.
   */
  public fun <T : Any> achievementData(
    languageIsoCode: String,
    achievementId: String,
    mapper: (
      achievementType: AchievementType,
      nameText: String?,
      descriptionText: String?,
      stateText: String?,
      iconMediaId: String?
    ) -> T
  ): Query<T> = AchievementDataQuery(languageIsoCode, achievementId) { cursor ->
    mapper(
      achievementEntityAdapter.achievementTypeAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4)
    )
  }

  public fun achievementData(languageIsoCode: String, achievementId: String):
      Query<AchievementData> = achievementData(languageIsoCode, achievementId) { achievementType,
      nameText, descriptionText, stateText, iconMediaId ->
    AchievementData(
      achievementType,
      nameText,
      descriptionText,
      stateText,
      iconMediaId
    )
  }

  public fun isAchievementAchievedAndActive(achievementId: String): Query<Boolean> =
      IsAchievementAchievedAndActiveQuery(achievementId) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * The bind indexes 0 to 13 follow the column list in the statement, so a column added or moved
   * there needs its bind moved to match.
   */
  public fun insert(achievementEntity: AchievementEntity): Unit {
    // INSERT OR REPLACE makes a row that conflicts on a unique constraint be replaced instead of
    // failing the insert.
    driver.execute(-567760660,
    "INSERT OR REPLACE INTO achievementEntity (id, groupId, achievementType, isActive, isAchieved, nameTextId, descriptionTextId, stateTextId, iconId, percentProgress, deeplink, sortOrder, modifiedOn, reward) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
    14) {
          bindString(0, achievementEntity.id)
          bindString(1, achievementEntity.groupId)
          bindString(2, achievementEntityAdapter.achievementTypeAdapter.encode(achievementEntity.achievementType))
          bindBoolean(3, achievementEntity.isActive)
          bindBoolean(4, achievementEntity.isAchieved)
          bindString(5, achievementEntity.nameTextId)
          bindString(6, achievementEntity.descriptionTextId)
          bindString(7, achievementEntity.stateTextId)
          bindString(8, achievementEntity.iconId)
          bindDouble(9, achievementEntity.percentProgress)
          bindString(10, achievementEntity.deeplink)
          bindLong(11, achievementEntityAdapter.sortOrderAdapter.encode(achievementEntity.sortOrder))
          bindLong(12, achievementEntity.modifiedOn)
          // A null reward binds SQL NULL, and a non-null one is stored in the adapter's encoded
          // form.
          bindString(13, achievementEntity.reward?.let {
              achievementEntityAdapter.rewardAdapter.encode(it) })
        }
    // Without this notify, queries listening on achievementEntity would not see the new or
    // replaced row.
    notifyQueries(-567760660) { emit ->
      emit("achievementEntity")
    }
  }

  public fun deleteById(id: String): Unit {
    driver.execute(105454800, "DELETE FROM achievementEntity WHERE id = ?", 1) {
          bindString(0, id)
        }
    notifyQueries(105454800) { emit ->
      emit("achievementEntity")
    }
  }

  /**
   * Marks every active row with the given reward as achieved; inactive rows are left unchanged.
   */
  public fun setAchievementAchievedByReward(reward: AchievementReward?): Unit {
    // The SQL text changes with the argument, so no statement identifier is passed. SQL "reward =
    // NULL" never matches a row, so a null reward switches to "IS": for example, a null reward
    // gives "reward IS ?" bound to NULL, which matches rows without a reward.
    driver.execute(null,
    "UPDATE achievementEntity SET isAchieved = 1 WHERE isActive == 1 AND reward ${if (reward == null) "IS" else "="} ?",
    1) {
          bindString(0, reward?.let { achievementEntityAdapter.rewardAdapter.encode(it) })
        }
    notifyQueries(-334398343) { emit ->
      emit("achievementEntity")
    }
  }

  /**
   * Inner so it can reach the enclosing driver; it listens only on achievementEntity because that
   * is the only table its SELECT reads.
   */
  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("achievementEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("achievementEntity", listener = listener)
    }

    /**
     * The id is bound again on each execute, so a re-run after a notification reads fresh data
     * with the same argument.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1520519937, """SELECT modifiedOn FROM achievementEntity WHERE id = ?""", mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Achievement.sq:getModificationDateById"
  }

  private inner class SelectAchievementGroupTextIdsQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("achievementEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("achievementEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1344307348,
        """SELECT nameTextId, descriptionTextId, stateTextId FROM achievementEntity WHERE id = ?""",
        mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Achievement.sq:selectAchievementGroupTextIds"
  }

  /**
   * Listens on all four tables the SQL touches, so a change to translations, media or groups also
   * re-runs it.
   */
  private inner class AchievementsDataQuery<out T : Any>(
    public val languageIsoCode: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("translationEntity", "achievementEntity", "achievementMediaEntity", "achievementGroupEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("translationEntity", "achievementEntity", "achievementMediaEntity", "achievementGroupEntity", listener = listener)
    }

    /**
     * The percentage is divided by a REAL 100, which forces floating-point division: a
     * percentProgress of 75 gives 0.75 rather than an integer result of 0. The INNER JOIN drops
     * achievements whose groupId matches no group row. Rows are ordered by group sortOrder first,
     * then by achievement sortOrder inside each group.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1948284063, """
    |SELECT
    |a.id,
    |groupId,
    |achievementType,
    |(SELECT translation FROM translationEntity WHERE id == ag.nameTextId AND languageIsoCode = ?) AS groupNameText,
    |nameText,
    |descriptionText,
    |stateText,
    |isAchieved,
    |isActive,
    |progress,
    |deeplink,
    |iconMediaId
    |FROM achievementGroupEntity AS ag INNER JOIN (
    |    SELECT
    |        id,
    |        groupId,
    |        achievementType,
    |        (SELECT translation FROM translationEntity WHERE id == a.nameTextId AND languageIsoCode = ?) AS nameText,
    |        (SELECT translation FROM translationEntity WHERE id == a.descriptionTextId AND languageIsoCode = ?) AS descriptionText,
    |        (SELECT translation FROM translationEntity WHERE id == a.stateTextId AND languageIsoCode = ?) AS stateText,
    |        isAchieved,
    |        isActive,
    |        percentProgress / CAST(100 AS REAL) AS progress,
    |        deeplink,
    |        (SELECT mediaId FROM achievementMediaEntity WHERE id = a.iconId ORDER BY sortOrder LIMIT 1) AS iconMediaId,
    |        sortOrder
    |    FROM achievementEntity AS a
    |) AS a ON ag.id == a.groupId ORDER BY ag.sortOrder, a.sortOrder
    """.trimMargin(), mapper, 4) {
      // The four placeholders, in text order, are the group name, name, description and state
      // translations, and each gets the same language code.
      bindString(0, languageIsoCode)
      bindString(1, languageIsoCode)
      bindString(2, languageIsoCode)
      bindString(3, languageIsoCode)
    }

    override fun toString(): String = "Achievement.sq:achievementsData"
  }

  private inner class AvatarAchievementsExistQuery<out T : Any>(
    public val achievementType: AchievementType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("achievementEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("achievementEntity", listener = listener)
    }

    /**
     * The type is encoded with the same adapter that insert uses, so the comparison matches the
     * stored text.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1347544057,
        """SELECT COUNT(*) != 0 FROM achievementEntity WHERE achievementType = ?""", mapper, 1) {
      bindString(0, achievementEntityAdapter.achievementTypeAdapter.encode(achievementType))
    }

    override fun toString(): String = "Achievement.sq:avatarAchievementsExist"
  }

  private inner class IsAchievementRewardGrantedQuery<out T : Any>(
    public val reward: AchievementReward?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("achievementEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("achievementEntity", listener = listener)
    }

    /**
     * No identifier is passed because the IS or = choice makes the SQL text vary with the
     * argument.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        "SELECT COUNT(*) != 0 FROM achievementEntity WHERE reward ${if (reward == null) "IS" else "="} ? AND isAchieved == 1 AND isActive == 1",
        mapper, 1) {
      bindString(0, reward?.let { achievementEntityAdapter.rewardAdapter.encode(it) })
    }

    override fun toString(): String = "Achievement.sq:isAchievementRewardGranted"
  }

  private inner class RewardAchievementDataQuery<out T : Any>(
    public val languageIsoCode: String,
    public val reward: AchievementReward?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("translationEntity", "achievementMediaEntity", "achievementEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("translationEntity", "achievementMediaEntity", "achievementEntity", listener = listener)
    }

    /**
     * The icon subquery takes the lowest-sortOrder media row for iconId, and gives NULL when there
     * is none.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT
    |    achievementType,
    |    (SELECT translation FROM translationEntity WHERE id == nameTextId AND languageIsoCode = ?) AS nameText,
    |    (SELECT translation FROM translationEntity WHERE id == descriptionTextId AND languageIsoCode = ?) AS descriptionText,
    |    (SELECT translation FROM translationEntity WHERE id == stateTextId AND languageIsoCode = ?) AS stateText,
    |    (SELECT mediaId FROM achievementMediaEntity WHERE id = iconId ORDER BY sortOrder LIMIT 1) AS iconMediaId
    |FROM achievementEntity
    |  WHERE reward ${if (reward == null) "IS" else "="} ? AND isActive == 1
    |  LIMIT 1
    """.trimMargin(), mapper, 4) {
      // The three language binds fill the translation subqueries, and the fourth placeholder, in
      // the WHERE clause, takes the encoded reward or NULL.
      bindString(0, languageIsoCode)
      bindString(1, languageIsoCode)
      bindString(2, languageIsoCode)
      bindString(3, reward?.let { achievementEntityAdapter.rewardAdapter.encode(it) })
    }

    override fun toString(): String = "Achievement.sq:rewardAchievementData"
  }

  private inner class AchievementDataQuery<out T : Any>(
    public val languageIsoCode: String,
    public val achievementId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("translationEntity", "achievementMediaEntity", "achievementEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("translationEntity", "achievementMediaEntity", "achievementEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(74327718, """
    |SELECT
    |  achievementType,
    |  (SELECT translation FROM translationEntity WHERE id == nameTextId AND languageIsoCode = ?) AS nameText,
    |  (SELECT translation FROM translationEntity WHERE id == descriptionTextId AND languageIsoCode = ?) AS descriptionText,
    |  (SELECT translation FROM translationEntity WHERE id == stateTextId AND languageIsoCode = ?) AS stateText,
    |  (SELECT mediaId FROM achievementMediaEntity WHERE id = iconId ORDER BY sortOrder LIMIT 1) AS iconMediaId
    |FROM achievementEntity
    |WHERE id = ? AND isActive == 1
    |LIMIT 1
    """.trimMargin(), mapper, 4) {
      // The achievement id is the last placeholder because the WHERE clause comes after the three
      // translation subqueries in the text.
      bindString(0, languageIsoCode)
      bindString(1, languageIsoCode)
      bindString(2, languageIsoCode)
      bindString(3, achievementId)
    }

    override fun toString(): String = "Achievement.sq:achievementData"
  }

  private inner class IsAchievementAchievedAndActiveQuery<out T : Any>(
    public val achievementId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("achievementEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("achievementEntity", listener = listener)
    }

    /**
     * COUNT(id) == 1 is true only when exactly one matching row is counted: no match gives 0, and
     * two matching rows would give false as well.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-32456488,
        """SELECT COUNT(id) == 1 FROM achievementEntity WHERE id = ? AND isAchieved == 1 AND isActive == 1""",
        mapper, 1) {
      bindString(0, achievementId)
    }

    override fun toString(): String = "Achievement.sq:isAchievementAchievedAndActive"
  }
}
