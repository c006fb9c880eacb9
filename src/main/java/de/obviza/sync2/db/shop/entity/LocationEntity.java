/*
 * Maps a location row through ORMLite and offers it as a shop filter with no icon, so
 * getImageDrawable returns null. An instance can be built from a TargetGroup DTO, and then the
 * group string serves as both id and name.
 */
package de.obviza.sync2.db.shop.entity;

import android.graphics.drawable.Drawable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.shop.LocationDao;
import de.obviza.sync2.dto.TargetGroup;

@DatabaseTable(tableName = LocationEntity.TABLE_NAME, daoClass = LocationDao.class)
public class LocationEntity implements IShopFilter {
   public static final String TABLE_NAME = "location";

   @DatabaseField(columnName = ID, id = true)
   private String id;

   @DatabaseField(columnName = NAME)
   private String name;

   public static final String GERMAN_MARKET = "isDE";
   @DatabaseField(columnName = GERMAN_MARKET, defaultValue = "0")
   private Boolean isDE;

   public static final String AUSTRIA_MARKET = "isAT";
   @DatabaseField(columnName = AUSTRIA_MARKET, defaultValue = "0")
   private Boolean isAT;

   public LocationEntity() {
   }

   public LocationEntity(String id, String name) {
      this.id = id;
      this.name = name;
   }

   /**
    * Copies both market flags from the DTO, so a location carries the same German and Austrian
    * availability as its target group.
    */
   public LocationEntity(TargetGroup targetGroup) {
      this.id = targetGroup.getGroup();
      this.name = targetGroup.getGroup();
      this.isAT = targetGroup.isAT();
      this.isDE = targetGroup.isDE();
   }

   @Override
   public String getId() {
      return this.id;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public Drawable getImageDrawable() {
      return null;
   }

   @Override
   public boolean equals(Object obj) {
      // Equality looks only at id, so two locations with id "A" but different names or market
      // flags count as equal, and a set keeps one of them.
      return obj instanceof LocationEntity && id.equals(((LocationEntity)obj).getId());
   }

   @Override
   public int hashCode() {
      // A null id hashes to 0; hashing on id alone keeps this consistent with equals.
      return id == null ? 0 : id.hashCode();
   }

   public Boolean getDE() {
      return isDE;
   }

   public void setDE(Boolean DE) {
      isDE = DE;
   }

   public Boolean getAT() {
      return isAT;
   }

   public void setAT(Boolean AT) {
      isAT = AT;
   }
}
