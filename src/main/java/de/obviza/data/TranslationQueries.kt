/*
 * Inserts and deletes rows of the translationEntity table, notifying listeners on that table after
 * each write; it offers no reads.
 */
package de.obviza.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class TranslationQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun insert(translationEntity: TranslationEntity) {
    // INSERT OR REPLACE replaces a row that conflicts on a key instead of failing; a null
    // translation binds as SQL NULL.
    driver.execute(986386926, """INSERT OR REPLACE INTO translationEntity (id, languageIsoCode, translation) VALUES (?, ?, ?)""", 3) {
          bindString(0, translationEntity.id)
          bindString(1, translationEntity.languageIsoCode)
          bindString(2, translationEntity.translation)
        }
    notifyQueries(986386926) { emit ->
      emit("translationEntity")
    }
  }

  public fun deleteById(id: String) {
    driver.execute(162215122, """DELETE FROM translationEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(162215122) { emit ->
      emit("translationEntity")
    }
  }
}
