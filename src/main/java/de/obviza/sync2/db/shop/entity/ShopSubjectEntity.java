/*
 * Reads the purchasable_subject table through ShopSubjectDao, adding a purchase flag, an
 * expiration date and an audio flag to the inherited columns.
 */
package de.obviza.sync2.db.shop.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.shop.ShopSubjectDao;

import java.util.Date;

@DatabaseTable(tableName = PurchasableSubjectEntity.TABLE_NAME, daoClass = ShopSubjectDao.class)
public class ShopSubjectEntity extends PurchasableSubjectEntity {
   @DatabaseField(columnName = IS_PURCHASED)
   protected Boolean isPurchased;

   @DatabaseField(columnName = "expirationDate")
   protected Date expirationDate;

   /**
    * Hides the superclass hasAudio field: getHasAudio returns this Boolean, while the inherited
    * withAudio returns the superclass boolean.
    */
   @DatabaseField(columnName = WITH_AUDIO)
   protected Boolean hasAudio;

   public Boolean getPurchase() {
      return isPurchased;
   }

   public Date getExpirationDate() {
      return expirationDate;
   }

   public Boolean getHasAudio() {
      return hasAudio;
   }
}
