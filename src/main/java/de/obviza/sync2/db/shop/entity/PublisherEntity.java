/*
 * Maps a publisher row through ORMLite and offers it as a shop filter. The label and the logo are
 * both derived from the id: the label through PublisherUtil.PUBLISHER_MAP and the logo through
 * ImageUtils with the application context. The stored name and imageName columns are therefore not
 * read by these getters, and the sort order is exposed for callers that order publishers.
 */
package de.obviza.sync2.db.shop.entity;

import android.graphics.drawable.Drawable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.shop.PublisherDao;
import de.obviza.util.ImageUtils;
import de.obviza.util.PublisherUtil;
import de.obviza.vtrainer.ApplicationTrainer;

@DatabaseTable(tableName = PublisherEntity.TABLE_NAME, daoClass = PublisherDao.class)
public class PublisherEntity implements IShopFilter {

   public static final String TABLE_NAME = "publisher";

   public static final String PUBLISHER_SORT_ORDER = "publisherSortOrder";

   @DatabaseField(columnName = ID, id = true)
   private String id;

   @DatabaseField(columnName = NAME)
   private String name;

   @DatabaseField(columnName = IMAGE_NAME)
   private String imageName;

   @DatabaseField(columnName = PUBLISHER_SORT_ORDER)
   private int publisherSortOrder;

   @Override
   public String getId() {
      return id;
   }

   @Override
   public String getName() {
      return PublisherUtil.PUBLISHER_MAP.get(id);
   }

   @Override
   public Drawable getImageDrawable() {
      return ImageUtils.getPublisherLogo(id, ApplicationTrainer.getAppContext());
   }

   public int getPublisherSortOrder() {
      return publisherSortOrder;
   }
}
